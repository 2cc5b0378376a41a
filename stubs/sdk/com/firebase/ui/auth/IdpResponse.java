// Stand-in for FirebaseUI's IdpResponse: reads a sign-in result. A result Intent whose
// "extra_phone_number" holds the verified number in international form (e.g. "+251911223344")
// signs that number's user in to FirebaseAuth; no Intent or no number means no sign-in.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class IdpResponse {
    private final String phoneNumber;

    private IdpResponse(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || resultIntent.getStringExtra("extra_phone_number") == null) {
            return null;
        }
        IdpResponse response = new IdpResponse(resultIntent.getStringExtra("extra_phone_number"));
        // Signs the user in on reading, where FirebaseUI signs in before the result returns.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(response.phoneNumber));
        return response;
    }
}
