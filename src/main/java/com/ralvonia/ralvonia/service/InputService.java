/*
 * A background intent worker named InputService whose handler ignores every intent it receives.
 */
package com.ralvonia.ralvonia.service;

import android.app.IntentService;
import android.content.Intent;

public class InputService extends IntentService {

    public InputService() {
        super("InputService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
