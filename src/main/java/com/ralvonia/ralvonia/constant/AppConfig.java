/*
 * Three static checks. isFlagSet and isSharingDisabled both end in FlagChecker, so the two always
 * return the same value.
 */
package com.ralvonia.ralvonia.constant;

import android.content.res.Configuration;

/**
 * Facts about the build and the device that need no activity.
 */
public class AppConfig {

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits of screenLayout, dropping the other flags packed in
        // the same int before the comparison.
        int size = MyContext.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Set on a debuggable build (FlagChecker), which never prompts for a rating.
     */
    public static boolean isFlagSet() {
        return FlagChecker.getFlag();
    }

    // The rate and share menus follow the same flag as the rating prompt.
    public static boolean isSharingDisabled() {
        return isFlagSet();
    }
}
