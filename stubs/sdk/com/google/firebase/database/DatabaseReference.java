// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the database.
package com.google.firebase.database;

import android.util.Log;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public void setValue(Object value) {
        Log.d("FirebaseDatabase", "set " + path + " = " + value);
    }
}
