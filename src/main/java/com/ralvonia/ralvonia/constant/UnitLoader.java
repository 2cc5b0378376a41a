/*
 * Fills a RecyclerView with the units of one year's question file and, on a tap, starts the
 * practice screen for that unit. showUnits must run before openUnit, because it loads the unit
 * list and creates the adapter that openUnit reads the grade from. Both steps share that list and
 * the year given at construction.
 */
package com.ralvonia.ralvonia.constant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.activity.QuestionFinishActivity;
import com.ralvonia.ralvonia.activity.QuestionInstantActivity;
import com.ralvonia.ralvonia.model2.DataUnit;

import app.adapter.UnitAdapter;
import app.database.QuestionDatabase;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.SelectedSubjectPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the units of the selected subject in one year and opens a unit for practice.
 */
public class UnitLoader {

    private Activity activity;
    private String year;
    /**
     * The list starts empty, so a year that was never downloaded still gives the adapter a list to
     * show.
     */
    private List<DataUnit> units = new ArrayList<>();
    private UnitAdapter adapter;

    public UnitLoader(Activity activity, String year) {
        this.activity = activity;
        this.year = year;
    }

    /**
     * Reads the unit list of the year's downloaded file. A year not downloaded lists no units.
     */
    public void showUnits(RecyclerView recyclerView) {
        String prefix = DbNames.getDbPrefix();
        // With a prefix of "bio" and a year of "2009", the file is "bio_2009.db". The unit table
        // name joins the same prefix with "_ListUnit_" and the shortened year.
        String fileName = prefix + "_" + year + ".db";
        if (activity.getDatabasePath(fileName).exists()) {
            units = new QuestionDatabase(activity, fileName).getUnits(prefix + "_ListUnit_" + DbNames.shortenTrialName(year));
        }
        // The adapter is built in both cases, so openUnit finds it non-null once this has run.
        adapter = new UnitAdapter(units, activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the unit at position in the question screen the settings pick. The unit number is the
     * part after a "-", and the "-" marks the higher grade (see UnitAdapter.getUnitGrade).
     */
    public void openUnit(View itemView, int position) {
        DataUnit unit = units.get(position);
        SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();
        // The year is stored in the preferences before the question screen starts.
        subjectPrefs.setListYearSelected(year);

        // This is the total number of questions over all units of the year. Units of 10, 15 and 20
        // questions give 45.
        int sum = 0;
        for (DataUnit each : units) {
            sum += each.getQty();
        }
        // A unit number "12-3" splits into "12" and "3", and "4" splits into just "4". The last
        // part is the number sent on.
        String[] unitParts = unit.getUnitNum().split("-");

        Intent intent;
        // The setting chooses between the two question activities, and both get the same extras.
        if (new GeneralSettingsPrefs().isShowAnswerOnclick()) {
            intent = new Intent(activity, QuestionInstantActivity.class);
        } else {
            intent = new Intent(activity, QuestionFinishActivity.class);
        }
        intent.putExtra("isExam", false);
        intent.putExtra("QtyLength", unit.getQty());
        intent.putExtra("QtySum", sum);
        intent.putExtra("Position", position);
        intent.putExtra("subject", subjectPrefs.getSelectedCourse());
        // parseInt throws NumberFormatException when the last part, after trimming, is not a whole
        // number.
        intent.putExtra("Unit", Integer.parseInt(unitParts[unitParts.length - 1].trim()));
        intent.putExtra("grade", adapter.getUnitGrade(unit.getUnitNum()));
        activity.startActivity(intent);
    }
}
