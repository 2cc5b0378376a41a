/*
 * Forces the subject list database to be created on disk by opening it once.
 */
package com.ralvonia.ralvonia.constant;

import android.content.Context;

import app.database.ActivatedSubjectDatabase;

public class SubjectDataLoader {

    /**
     * Opens the subject list database once, which creates the databases folder and the file that
     * the copy from the assets then fills.
     */
    public static void loadSubjectFiles(Context context) {
        // Only the side effect of opening matters, and the returned database object is not used
        // further.
        new ActivatedSubjectDatabase(context).getReadableDatabase();
    }
}
