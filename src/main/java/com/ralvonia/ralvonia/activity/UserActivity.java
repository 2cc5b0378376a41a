/*
 * Builds five rows from UserServerPrefs and AppSettingsPrefs and shows them through UserAdapter. A
 * tap starts ChangeUserActivity with that row's category and current value. setupUserList fills
 * userRows before the touch listener is added, and the listener reads both userRows and CATEGORIES
 * by the same position.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.model2.DataUser;

import app.adapter.RecyclerTouchListener;
import app.adapter.UserAdapter;
import app.prefs.AppSettingsPrefs;
import app.prefs.UserServerPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Account details: one row per stored field. A tap opens ChangeUserActivity for that field, which
 * comes back here after a successful change.
 */
public class UserActivity extends AppCompatActivity {

    // The category sent to ChangeUserActivity for each row, in row order.
    private static final String[] CATEGORIES = {"name", "phone", "password", "city", "school"};

    private Toolbar toolbar;
    private RecyclerView userRecycler;
    /**
     * Row order must match CATEGORIES: the click handler picks the category by row position, so
     * row 2 sends "password".
     */
    private List<DataUser> userRows;

    /**
     * Reads the signed-in values fresh and replaces both userRows and the adapter; it is called
     * only from onCreate.
     */
    private void setupUserList() {
        UserServerPrefs userSession = new UserServerPrefs();
        AppSettingsPrefs profile = new AppSettingsPrefs();

        userRows = new ArrayList<>();
        userRows.add(new DataUser(R.drawable.account_decrease, "Change Name", userSession.getSignUserName()));
        // The phone value goes through String.valueOf because the row takes text.
        userRows.add(new DataUser(android.R.drawable.ic_menu_call, "Change Phone", String.valueOf(userSession.getSignUserPhone())));
        // UserAdapter masks the detail of the "Change Password" row.
        userRows.add(new DataUser(R.drawable.ic_lock_grey_24dp, "Change Password", userSession.getSignUserPassword()));
        userRows.add(new DataUser(android.R.drawable.ic_dialog_map, "Change City", profile.getSignCity()));
        userRows.add(new DataUser(android.R.drawable.ic_menu_myplaces, "Change School", profile.getSignSchool()));

        UserAdapter adapter = new UserAdapter(this, userRows);
        userRecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        toolbar = findViewById(R.id.userToolbar);
        setSupportActionBar(toolbar);
        // Works only because setSupportActionBar just above made this toolbar the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account_settings);

        userRecycler = findViewById(R.id.userRecycler);
        userRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Five rows are added once and never resized, so a fixed size lets RecyclerView skip
        // measuring the whole list again when an item changes.
        userRecycler.setHasFixedSize(true);

        setupUserList();

        // RecyclerTouchListener turns touches into a row position; only plain clicks act, and long
        // clicks do nothing.
        userRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, userRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(UserActivity.this, ChangeUserActivity.class);
                // position indexes both CATEGORIES and userRows, e.g. position 1 sends "phone"
                // with the phone row's detail; the two stay in step only while setupUserList adds
                // exactly five rows in this order.
                intent.putExtra("category", CATEGORIES[position]);
                intent.putExtra("value", userRows.get(position).getTextDetail());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
