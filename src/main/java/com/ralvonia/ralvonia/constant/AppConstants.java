/*
 * Fixed string tables that other code reads by position, so reordering or inserting an entry
 * changes the meaning of every later index.
 */
package com.ralvonia.ralvonia.constant;

public class AppConstants {

    /**
     * Steps of the signup-payment funnel, in order: name registered, grade registered, subject
     * clicked, trial downloaded, payment screen opened, payment completed. AnalyticsReporter sets
     * the AnalyticsPrefs flag of the same index.
     */
    public static final String[] ACTIVITY_TAGS = {"register_name", "register_grade", "clicked_subject",
            "downloaded_trial", "clicked_payment_activity", "payment_completed"};

    /**
     * Status of a year in SubjectAll: locked, unlocked (ready to download), downloaded.
     */
    public static final String[] UNIT_STATUSES = {"Locked", "Unlocked", "Downloaded"};

    /**
     * The downloaded column of the activated subjects: not, downloading, yes.
     */
    public static final String[] DATABASE_STATES = {"not", "downloading", "yes"};
}
