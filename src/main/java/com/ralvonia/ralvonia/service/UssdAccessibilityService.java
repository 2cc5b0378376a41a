/*
 * Passes the text of each accessibility event it receives to CommonMethods.handleUssdResponse,
 * then broadcasts "ussd_response" inside the app.
 */
package com.ralvonia.ralvonia.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvonia.ralvonia.constant.CommonMethods;

/**
 * Reads the phone's USSD reply window (res/xml/ussd_service.xml) once the user switches this
 * service on in the accessibility settings. The reply is kept for the pending request, and
 * PaymentWaitActivity is told that it came.
 */
public class UssdAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // All text parts of the event are joined with single spaces; the broadcast carries no
        // extras, so receivers read the kept reply instead.
        CommonMethods.handleUssdResponse(TextUtils.join(" ", event.getText()));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ussd_response"));
    }

    @Override
    public void onInterrupt() {
    }
}
