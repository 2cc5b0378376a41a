/*
 * Reads the debuggable bit from the application's flags through MyContext on every call; no value
 * is cached.
 */
package com.ralvonia.ralvonia.constant;

import android.content.pm.ApplicationInfo;

public class FlagChecker {

    /**
     * True when the installed build is debuggable.
     */
    public static boolean getFlag() {
        return (MyContext.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
