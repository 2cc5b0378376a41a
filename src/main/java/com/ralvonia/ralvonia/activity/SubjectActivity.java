/*
 * Hosts a ViewPager of subject fragments, one tab per exam year, with a TabLayout bound to it and
 * the toolbar titled with the selected course. onCreate applies the locale and starts crash
 * reporting. It then builds the pages through setupViewPager and wires up the tabs, analytics and
 * page listeners. As Year2008UnitFragment.NavigationListener, it lets that fragment send the user
 * back to the first tab.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvonia.ralvonia.R;
import app.course.ui.SubjectAllFragment;
import app.course.ui.SubjectUnitFragment;
import app.course.ui.Year2007UnitFragment;
import app.course.ui.Year2008UnitFragment;
import app.course.ui.Year2009UnitFragment;
import app.course.ui.SubjectUnit2010Fragment;
import app.database.ActivatedSubjectDatabase;
import app.prefs.SelectedSubjectPrefs;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

/**
 * Tabbed subject list by exam year. The tab set depends on limited-version status, trial
 * activation and the selected course.
 */
public class SubjectActivity extends AppCompatActivity implements Year2008UnitFragment.NavigationListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private SelectedSubjectPrefs selectedSubjectPrefs;
    private ActivatedSubjectDatabase subjectDatabase;


    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        ActivityHelper.applyLocale(this);

        Fabric.with(SubjectActivity.this, new Crashlytics());

        selectedSubjectPrefs = new SelectedSubjectPrefs();
        viewPager = findViewById(R.id.subjectContainer);
        tabLayout = findViewById(R.id.subjectTabs);
        toolbar = findViewById(R.id.subjectToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(selectedSubjectPrefs.getSelectedCourse());
        // The database must exist before setupViewPager, which queries it to decide on the Trial
        // tab.
        subjectDatabase = new ActivatedSubjectDatabase(SubjectActivity.this);

        // Any exception while building the pages is logged and leaves the pager without tabs
        // instead of crashing the screen. setupWithViewPager comes after setupViewPager because it
        // needs the adapter set there.
        try {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("myLog", e.toString());
        }

        analytics = FirebaseAnalytics.getInstance(this);

        // Analytics records this screen under the fixed name "SubjectActivity".
        analytics.setCurrentScreen(this, "SubjectActivity", null);

        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager container, PagerAdapter oldAdapter, PagerAdapter newAdapter) {

            }


        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Only the selected index is logged; page selection changes no state.
                Log.d("myLog" + SubjectActivity.class.getSimpleName(), "viewpager " + position);
            }

        });

    }

    /**
     * Tabs are added in display order, so "All" is at index 0 in every branch, which
     * onBackRequested relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        SubjectPagerAdapter subjectPagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());


        // The limited version always gets exactly two tabs, All and 2009, whatever the trial
        // status or course.
        if(CommonMethods.isLimitedVersion(SubjectActivity.this)){

            subjectPagerAdapter.addFragment(new SubjectAllFragment(), "All");
            subjectPagerAdapter.addFragment(new Year2009UnitFragment(), "2009");
        }else{
            subjectPagerAdapter.addFragment(new SubjectAllFragment(), "All");
            // Example: an unactivated prefix with course "Sat" gives six tabs (All, Trial, 2010,
            // 2009, 2008, 2007), with 2009 at index 3. An activated prefix with any other course
            // gives four tabs, with 2009 at index 2.
            if (!subjectDatabase.isSubjectActivated(DbNames.getDbPrefix())){
                subjectPagerAdapter.addFragment(new SubjectUnitFragment(), "Trial");
            }
            subjectPagerAdapter.addFragment(new SubjectUnit2010Fragment(), "2010");
            subjectPagerAdapter.addFragment(new Year2009UnitFragment(), "2009");
            subjectPagerAdapter.addFragment(new Year2008UnitFragment(), "2008");
            // The 2007 tab is added only when the course equals exactly "Sat"; the comparison is
            // case-sensitive.
            if(selectedSubjectPrefs.getSelectedCourse().equals("Sat") ) {
                subjectPagerAdapter.addFragment(new Year2007UnitFragment(), "2007");
            }
        }

        // The adapter is set only after every page is added, so the pager never shows a partial
        // list.
        viewPager.setAdapter(subjectPagerAdapter);

    }

    @Override
    public void onBackRequested() {
        // Index 0 is the All tab in every branch of setupViewPager.
        viewPager.setCurrentItem(0);
    }


}
