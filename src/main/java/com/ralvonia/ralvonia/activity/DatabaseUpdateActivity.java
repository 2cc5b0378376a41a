/*
 * Shows the database-update layout, and onCreate does nothing beyond inflating it.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;

public class DatabaseUpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_update);
    }
}
