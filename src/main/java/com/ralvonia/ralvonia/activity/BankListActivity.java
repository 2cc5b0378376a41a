/*
 * Inflates the bank list layout, finds the toolbar, the list, the message card and the included
 * retry and progress views, and hands them all to BankListScreen.loadBankList once in onCreate.
 * Apart from these view references, the activity keeps no state of its own.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;

import app.payment.submit.BankListScreen;

/**
 * Lists the banks to pay by transfer. BankListScreen loads them, and a tap on a bank opens
 * BankDetailActivity.
 */
public class BankListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView bankRecycler;
    private CardView messageCard;
    private TextView messageText;
    private View retryView, progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);

        toolbar = findViewById(R.id.bankListToolbar);
        bankRecycler = findViewById(R.id.bankListRecycler);
        messageCard = findViewById(R.id.bankListMessageCard);
        messageText = findViewById(R.id.bankListMessage);
        retryView = findViewById(R.id.includeRetry);
        progressView = findViewById(R.id.includeProgress);

        setSupportActionBar(toolbar);
        // This must come after setSupportActionBar, which is what gives getSupportActionBar a
        // toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A RecyclerView lays out no rows without a layout manager, so it is set before the list
        // is handed over for loading.
        bankRecycler.setLayoutManager(new LinearLayoutManager(this));

        BankListScreen.loadBankList(BankListActivity.this, retryView, progressView, bankRecycler, messageCard, messageText);
    }
}
