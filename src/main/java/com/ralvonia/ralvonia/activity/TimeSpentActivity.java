/*
 * Draws a pie chart of the minutes spent per subject, read from the activated-subject database's
 * time-spent list. onCreate reads three subjects for any non-social user. It adds a fourth for
 * grade category 10, and a fourth to sixth for category 12 in the natural stream. Each subject
 * name loses its last two characters and each time is divided by 60. buildLabels and
 * buildPieDataSet walk the same subjects in the same order and skip zeros, so each label matches
 * the entry at its index.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataTimeSpent;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import app.tracking.sdk.AnalyticsAgent;
import app.database.ActivatedSubjectDatabase;
import app.prefs.UserServerPrefs;

import java.util.ArrayList;
import java.util.List;

// Time-spent stats screen
public class TimeSpentActivity extends AppCompatActivity {

    private ActivatedSubjectDatabase database;
    private UserServerPrefs session = new UserServerPrefs();
    private List<DataTimeSpent> timeSpentList;

    private CommonMethods commonMethods;
    private Toolbar toolbar;
    private PieChart pieChart;

    /**
     * Minute totals. Slots the user's grade does not use stay 0, which keeps them out of the chart
     * and the all-zero check.
     */
    private long timeSpent1 = 0;
    private long timeSpent2 = 0;
    private long timeSpent3 = 0;
    private long timeSpent4 = 0;
    private long timeSpent5 = 0;
    private long timeSpent6 = 0;

    private String subject1, subject2, subject3, subject4, subject5, subject6;

    /**
     * Each entry's index is the list size before it is added, so indexes stay consecutive after
     * skips. For example, with timeSpent1 = 0 and timeSpent2 = 15 the first entry is (15, index
     * 0).
     */
    private PieDataSet buildPieDataSet(){
        ArrayList<Entry> pieChartEntries = new ArrayList<>();

        if(timeSpent1 != 0){
            pieChartEntries.add(new Entry(timeSpent1, pieChartEntries.size()));
        }

        if(timeSpent2 != 0){
            pieChartEntries.add(new Entry(timeSpent2, pieChartEntries.size()));
        }

        if(timeSpent3 != 0){
            pieChartEntries.add(new Entry(timeSpent3, pieChartEntries.size()));
        }

        // These conditions must match the ones in onCreate and buildLabels, or labels and slices
        // fall out of step.
        if(commonMethods.mapGradeToCategory(session.getSignUserGrade()) == 10){
            if(timeSpent4 != 0) {
                pieChartEntries.add(new Entry(timeSpent4, pieChartEntries.size()));
            }
        }else if(commonMethods.mapGradeToCategory(session.getSignUserGrade()) == 12 && session.getSignUserStream().equals("natural")){
            if(timeSpent4 != 0) {
                pieChartEntries.add(new Entry(timeSpent4, pieChartEntries.size()));
            }
            if(timeSpent5 != 0) {
                pieChartEntries.add(new Entry(timeSpent5, pieChartEntries.size()));
            }
            if(timeSpent6 != 0) {
                pieChartEntries.add(new Entry(timeSpent6, pieChartEntries.size()));
            }
        }

        PieDataSet pieDataSet = new PieDataSet(pieChartEntries, "Time Spent");
        pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);

        return pieDataSet;
    }

    // Labels for the pie chart entries.
    private ArrayList<String> buildLabels(){
        // The skip-zero tests mirror buildPieDataSet one for one, so each label lands at its
        // slice's index.
        ArrayList<String> labels = new ArrayList<>();

        if(timeSpent1 != 0){
            labels.add(subject1);
        }

        if(timeSpent2 != 0){
            labels.add(subject2);
        }

        if(timeSpent3 != 0){
            labels.add(subject3);
        }

        if(commonMethods.mapGradeToCategory(session.getSignUserGrade()) == 10){
            if(timeSpent4 != 0)
                labels.add(subject4);
        }else if(commonMethods.mapGradeToCategory(session.getSignUserGrade()) == 12 && session.getSignUserStream().equals("natural")){
            if(timeSpent4 != 0)
                labels.add(subject4);
            if(timeSpent5 != 0)
                labels.add(subject5);
            if(timeSpent6 != 0)
                labels.add(subject6);
        }

        return labels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_spent);

        toolbar = findViewById(R.id.timeSpentToolbar);
        pieChart = findViewById(R.id.timeSpentChart);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Time Spent");

        database = new ActivatedSubjectDatabase(this);
        commonMethods = new CommonMethods();
        AnalyticsAgent.startSession();

        // Rows are read by position, so this list needs at least three rows, or six for
        // natural-stream category 12.
        timeSpentList = database.getTimeSpentList();

        // Social-stream users get only a description, and no subject rows are read.
        if(session.getSignUserStream().equals("social")){
            pieChart.setDescription("Not available");
        }else {
            // Drops the last two characters of the subject name. A name of length 9 keeps its
            // first 7.
            subject1 = (timeSpentList.get(0).getSubject()).substring(0, timeSpentList.get(0).getSubject().length() - 2);
            subject2 = (timeSpentList.get(1).getSubject()).substring(0, timeSpentList.get(1).getSubject().length() - 2);
            subject3 = (timeSpentList.get(2).getSubject()).substring(0, timeSpentList.get(2).getSubject().length() - 2);
            // Integer division gives whole minutes, for example 150 gives 2, matching the
            // "Minutes" center text.
            timeSpent1 = (timeSpentList.get(0).getTimeSpent()) / 60;
            timeSpent2 = (timeSpentList.get(1).getTimeSpent()) / 60;
            timeSpent3 = (timeSpentList.get(2).getTimeSpent()) / 60;

            if (commonMethods.mapGradeToCategory(session.getSignUserGrade()) == 10) {
                subject4 = timeSpentList.get(3).getSubject().substring(0, timeSpentList.get(3).getSubject().length() - 2);
                timeSpent4 = timeSpentList.get(3).getTimeSpent() / 60;
            } else if (commonMethods.mapGradeToCategory(session.getSignUserGrade()) == 12 && session.getSignUserStream().equals("natural")) {
                subject4 = timeSpentList.get(3).getSubject().substring(0, timeSpentList.get(3).getSubject().length() - 2);
                timeSpent4 = (timeSpentList.get(3).getTimeSpent()) / 60;
                subject5 = timeSpentList.get(4).getSubject().substring(0, timeSpentList.get(4).getSubject().length() - 2);
                timeSpent5 = timeSpentList.get(4).getTimeSpent() / 60;
                subject6 = timeSpentList.get(5).getSubject().substring(0, timeSpentList.get(5).getSubject().length() - 2);
                timeSpent6 = timeSpentList.get(5).getTimeSpent() / 60;
            }

            // With every total at zero the chart shows only a description and no data.
            if (timeSpent1 == 0 && timeSpent2 == 0 && timeSpent3 == 0 && timeSpent4 == 0 && timeSpent5 == 0 && timeSpent6 == 0) {
                pieChart.setDescription("You have not practiced any question yet");
            } else {
                PieData data = new PieData(buildLabels(), buildPieDataSet());
                pieChart.setData(data);
                pieChart.setCenterText("Minutes");
                // Both axes animate over 5000 ms before the chart is redrawn.
                pieChart.animateXY(5000, 5000);
                pieChart.invalidate();
            }
        }
    }

}
