/*
 * Shows the bank-cancel screen through view binding, and its continue button opens
 * PracticeActivity.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.BankCancelBinding;

public class BankCancelActivity extends AppCompatActivity {

    private BankCancelBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BankCancelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BankCancelActivity.this, PracticeActivity.class);
                startActivity(intent);
                // Finishing here keeps back navigation from returning to the cancel screen.
                finish();
            }
        });
    }
}
