/*
 * Shows the emulator layout, and onCreate does nothing beyond inflating it.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;

public class EmulatorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emulator);
    }
}
