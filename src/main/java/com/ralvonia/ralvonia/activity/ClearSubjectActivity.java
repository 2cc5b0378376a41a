/*
 * Lists the subjects that match the signed-in user's grade and stream from UserServerPrefs. It
 * wraps each name in a DataSubjectList and hands the list to SubjectAdapter on a vertical
 * RecyclerView.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.SubjectLists;
import com.ralvonia.ralvonia.model2.DataSubjectList;

import app.adapter.SubjectAdapter;
import app.prefs.UserServerPrefs;

import java.util.ArrayList;
import java.util.List;

public class ClearSubjectActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private RecyclerView subjectRecycler;
    private List<DataSubjectList> subjects;
    private String[] subjectNames;
    private UserServerPrefs userData;

    private void showSubjects() {
        SubjectAdapter subjectAdapter = new SubjectAdapter(ClearSubjectActivity.this, subjects);
        subjectRecycler.setAdapter(subjectAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_subject);

        toolbar = findViewById(R.id.clearSubjectToolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        subjectRecycler = findViewById(R.id.clearSubjectRecycler);

        LinearLayoutManager subjectLayoutManager = new LinearLayoutManager(this);
        subjectRecycler.setLayoutManager(subjectLayoutManager);
        subjectRecycler.setHasFixedSize(true);

        userData = new UserServerPrefs();

        subjects = new ArrayList<>();


        // Grades 9, 10 and 13 share one general list. Grades 11 and 12 split by stream, so the
        // grade check must come before the stream is read.
        if (userData.getSignUserGrade() == 9 || userData.getSignUserGrade() == 10 || userData.getSignUserGrade() == 13) {

            subjectNames = SubjectLists.GENERAL_SUBJECTS;

        } else if (userData.getSignUserGrade() == 11 || userData.getSignUserGrade() == 12) {

            // Any stream value other than exactly "natural" falls through to the social list.
            if (userData.getSignUserStream().equals("natural")) {

                subjectNames = SubjectLists.NATURAL_SUBJECTS;
            } else {
                subjectNames = SubjectLists.SOCIAL_SUBJECTS;
            }
        }

        // Each name becomes one row, in the order the SubjectLists array gives.
        for (int i = 0; i< subjectNames.length; i++) {

            subjects.add(new DataSubjectList(subjectNames[i]));
        }

        showSubjects();

    }
}
