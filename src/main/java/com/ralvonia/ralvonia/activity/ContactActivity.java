/*
 * Shows a fixed list of three contact channels in a RecyclerView through AddressAdapter. A
 * RecyclerTouchListener maps a tapped row position to an action: opening support chat, viewing the
 * Facebook page or composing an email. Row order set in addContactItems must match the switch
 * cases in the click listener.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataAddress;

import app.adapter.AddressAdapter;
import app.adapter.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView addressRecycler;

    /**
     * Adds the rows in Telegram, Facebook, email order. Each row pairs an icon and handle with a
     * response-time label from string resources. The click switch relies on this order, so
     * reordering here changes which action each row triggers.
     */
    private void addContactItems() {
        List<DataAddress> addressList = new ArrayList<>();

        addressList.add(new DataAddress(R.drawable.ic_telegram, "t.me/example_support", getResources().getString(R.string.fast_response_time)));
        addressList.add(new DataAddress(R.drawable.ic_facebook, "facebook.com/exampleprep", getResources().getString(R.string.average_response_time)));
        addressList.add(new DataAddress(R.drawable.ic_email, "contact@exam-prep.example", getResources().getString(R.string.slower_response_time)));

        AddressAdapter addressAdapter = new AddressAdapter(addressList);
        addressRecycler.setAdapter(addressAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);


        TextView aboutText = new TextView(this);

        String text = "The application and its educational content is protected under Ethiopia intellectual property law. " + "Modifying or reverse engineering the app or its educational content without the owner written permission is strictly illegal and may result upto 100,000birr penalty fee.";

        aboutText.setText(text);

        toolbar = findViewById(R.id.aboutToolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CommonMethods.init();

        addressRecycler = findViewById(R.id.aboutAddressRecycler);

        LinearLayoutManager addressLayoutManager = new LinearLayoutManager(this);
        addressRecycler.setLayoutManager(addressLayoutManager);
        addressRecycler.setHasFixedSize(true);

        // Touch handling is attached before the adapter is set. It works on adapter positions, so
        // only taps on the three rows reach the switch.
        addressRecycler.addOnItemTouchListener(new RecyclerTouchListener(ContactActivity.this, addressRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                switch (position) {

                    // Position 0 is the Telegram row. Opening it is delegated to
                    // CommonMethods.openSupportChat.
                    case 0: {

                        CommonMethods.openSupportChat(ContactActivity.this);

                        break;
                    }

                    case 1: {

                        // ACTION_VIEW on the page URL, wrapped in a chooser, lets the user pick a
                        // browser or app each time.
                        Intent facebook = new Intent(Intent.ACTION_VIEW);
                        facebook.setData(Uri.parse("https://facebook.com/exampleprep"));
                        startActivity(Intent.createChooser(facebook, "Select App"));
                        break;
                    }

                    case 2: {

                        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The
                        // subject line is prefilled.
                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@exam-prep.example", null));
                        email.putExtra(Intent.EXTRA_SUBJECT, "App Email");
                        startActivity(Intent.createChooser(email, "Send Email"));
                        break;

                    }

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        addContactItems();

    }

}
