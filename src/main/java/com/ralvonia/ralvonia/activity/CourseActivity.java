/*
 * Hosts the course screens in one frame. onCreate shows CourseListFragment. When that fragment
 * reports a selection through onCourseSelected, the activity swaps in a CourseDetailFragment and
 * pushes the change on the back stack. onBackPressed pops that stack before leaving, so Back
 * returns from detail to list.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ralvonia.ralvonia.R;

import app.course.ui.CourseDetailFragment;
import app.course.ui.CourseListFragment;

public class CourseActivity extends AppCompatActivity implements CourseListFragment.CourseSelectListener {

    private Toolbar toolbar;
    private CourseListFragment courseListFragment;
    private CourseDetailFragment courseDetailFragment;
    private String whichActivity;

    /**
     * Pops the detail fragment when one is on the stack, otherwise closes the activity as usual.
     */
    @Override
    public void onBackPressed() {

        //if there are fragments in the fragment stack then pop it

        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {
            //else call super back press
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course);

        toolbar = findViewById(R.id.courseToolbar);
        FrameLayout courseFrame = findViewById(R.id.courseFrameLayout);

        Intent intent = getIntent();
        whichActivity = intent.getStringExtra("whichActivity");
        Log.d("myLog", whichActivity);



        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Course");

        // The "whichActivity" extra names the launching class. The up arrow is shown unless the
        // launcher was IntroActivity.
        if (!whichActivity.equals(IntroActivity.class.getName())) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        courseListFragment = new CourseListFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.courseFrameLayout, courseListFragment);
        fragmentTransaction.commit();





    }

    @Override
    public void onCourseSelected(String courseSelected) {

        // Passes the selected course under "courseDetailSelected". addToBackStack(null) is what
        // lets onBackPressed undo this replace and bring the list back.
        courseDetailFragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseDetailSelected", courseSelected);
        courseDetailFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.courseFrameLayout, courseDetailFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        getSupportActionBar().setTitle("Courses");


    }
}
