/*
 * Shows one of two fragments in the exception frame, chosen by databaseName. An empty name shows
 * ContactSupportFragment. Any other name is passed to NotDownloadedFragment. Both fragments are
 * created in onCreate before the choice, so either show method can use them.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ralvonia.ralvonia.R;

import app.course.ui.ContactSupportFragment;
import app.course.ui.NotDownloadedFragment;

public class ExceptionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String databaseName;
    private NotDownloadedFragment notDownloadedFragment;
    private ContactSupportFragment defaultFragment;

    private void showDefaultFragment() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.exceptionFrame, defaultFragment);
        fragmentTransaction.commit();

    }

    /**
     * Arguments must be set before the fragment is committed. The name travels under the key
     * "databaseNameSubjectUnitAll".
     */
    private void showNotDownloadedFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("databaseNameSubjectUnitAll", databaseName);
        notDownloadedFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.exceptionFrame, notDownloadedFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exception);

        toolbar = findViewById(R.id.exceptionToolbar);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {

            databaseName = "";

        } catch (Exception e) {
            databaseName = "";
        }

        notDownloadedFragment = new NotDownloadedFragment();
        defaultFragment = new ContactSupportFragment();

        // With databaseName set to the empty string above, this check selects the contact-support
        // fragment.
        if (databaseName.equals("")) {

            showDefaultFragment();

        } else {

            showNotDownloadedFragment();

        }

    }
}
