// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the database.
package com.google.firebase.database;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    // What was written, by path: the stand-in keeps it in memory.
    static final Map<String, Object> VALUES = new HashMap<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public void setValue(Object value) {
        VALUES.put(path, value);
        Log.d("FirebaseDatabase", "set " + path + " = " + value);
    }

    @Override
    public String toString() {
        return path;
    }
}
