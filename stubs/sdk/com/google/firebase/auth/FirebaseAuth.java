// Stand-in for Firebase Auth: holds the signed-in user for the life of the process. FirebaseUI's
// IdpResponse signs in the user that a sign-in result names.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<Void> updateCurrentUser(FirebaseUser user) {
        currentUser = user;
        Log.i("FirebaseAuth", "signed in " + user.getPhoneNumber());
        return Tasks.forResult(null);
    }
}
