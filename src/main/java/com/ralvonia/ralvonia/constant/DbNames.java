/*
 * Builds names from the course and year selected in SelectedSubjectPrefs and the user's grade.
 * Each call reads the prefs again, so a returned name always follows the current selection.
 */
package com.ralvonia.ralvonia.constant;

import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

/**
 * Names of the database files and tables. A downloaded year is the file "<prefix>_<year>.db",
 * e.g. "Biology12_2010.db", holding the question table "Biology12_2010" and the unit list table
 * "Biology12_ListUnit_2010".
 */
public class DbNames {

    public static String getActivatedSubjectListFile() {
        return "ActivatedSubjectList.db";
    }

    /**
     * The selected course and the grade category, e.g. "Biology12".
     */
    public static String getDbPrefix() {
        // mapGradeToCategory turns the stored grade into the suffix appended after the course
        // name.
        return new SelectedSubjectPrefs().getSelectedCourse()
                + new CommonMethods().mapGradeToCategory(new UserServerPrefs().getSignUserGrade());
    }

    /**
     * The question table of the selected year, e.g. "Biology12_2009_trial".
     */
    public static String getTrialDbName() {
        // Only a trial year gives a name ending in "_trial"; year "2010" gives "Biology12_2010".
        return getDbPrefix() + "_" + new SelectedSubjectPrefs().getListYearSelected();
    }

    public static String getDbFileName() {
        return getTrialDbName() + ".db";
    }

    /**
     * The trial shares its year's unit list: "2009_trial" gives "2009".
     */
    public static String shortenTrialName(String year) {
        // Only "_trial" is removed, so a year without it comes back unchanged.
        return year.replace("_trial", "");
    }
}
