/*
 * Maps the stored language choice to a Locale and applies it to both the JVM default and the given
 * context's resources.
 */
package com.ralvonia.ralvonia.constant;

import android.content.Context;
import android.content.res.Configuration;

import app.prefs.UserPrefs;

import java.util.Locale;

public class ActivityHelper {

    /**
     * Switches the context's resources and the default locale to the language the user picked,
     * English or Amharic. Views inflated before the call keep the old language.
     */
    public static void applyLocale(Context context) {
        // Any choice other than English gives Amharic; there is no third case.
        Locale locale = new Locale(UserPrefs.isEnglish() ? "en" : "am");
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        // Setting the field alone has no effect until updateConfiguration below applies the
        // configuration to the resources.
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
