package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.storage.SessionStore;
import com.ralvonia.ralvonia.storage.SubjectDatabase;
import com.ralvonia.ralvonia.fragment.AllSubjectsFragment;
import com.ralvonia.ralvonia.fragment.TrialFragment;
import com.ralvonia.ralvonia.fragment.Year2007Fragment;
import com.ralvonia.ralvonia.fragment.Year2008Fragment;
import com.ralvonia.ralvonia.fragment.Year2009Fragment;
import com.ralvonia.ralvonia.fragment.Year2010Fragment;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.Keys;
import com.ralvonia.ralvonia.constant.LocaleSetter;
import com.ralvonia.ralvonia.util.AppSettings;
import com.ralvonia.ralvonia.util.DateHelper;
import com.ralvonia.ralvonia.util.ProgressTracker;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

/**
 * Tabbed subject list by exam year. The tab set depends on limited-version status, trial
 * activation and the date label.
 */
public class SubjectActivity extends AppCompatActivity implements Year2007Fragment.OnFirstTabListener, Year2008Fragment.OnYearListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private ProgressTracker progressTracker;
    private DateHelper dateHelper;
    private SessionStore sessionStore;
    private SubjectDatabase subjectDatabase;


    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        LocaleSetter.setLocale(this);

        Fabric.with(SubjectActivity.this, new Crashlytics());

        dateHelper = new DateHelper();
        progressTracker = new ProgressTracker();
        viewPager = (ViewPager) findViewById(R.id.subjectContainer);
        tabLayout = (TabLayout) findViewById(R.id.subjectTabs);
        toolbar = (Toolbar) findViewById(R.id.subjectToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(true);
        getSupportActionBar().a(dateHelper.getLabel());
        sessionStore = new SessionStore(SubjectActivity.this);
        // Opened here because setupViewPager queries it for the trial key.
        subjectDatabase = new SubjectDatabase(SubjectActivity.this, "ActivatedSubjectList.db");
        subjectDatabase.open();
        Log.d("myLog" + SubjectActivity.class.getSimpleName(), Keys.getDebugValue());

        // If building the pager throws, the error is logged and the screen stays up with no
        // adapter and no tabs. Analytics setup below still runs.
        try {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("myLog", e.toString());
        }

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.setCurrentScreen(this, "SubjectActivity", null);

        viewPager.a(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager container, PagerAdapter oldAdapter, PagerAdapter newAdapter) {

            }


        });

        viewPager.a(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void b(int position) {
                Log.d("myLog" + SubjectActivity.class.getSimpleName(), "viewpager " + position);
            }

        });

    }

    /**
     * Tabs are added in display order, so "All" is at index 0 in every branch, which
     * selectFirstTab relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        SubjectPagerAdapter subjectPagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());


        // The limited version shows only the All and 2009 tabs.
        if(CommonMethods.isLimitedVersion(SubjectActivity.this)){

            subjectPagerAdapter.addFragment(new AllSubjectsFragment(), "All");
            subjectPagerAdapter.addFragment(new Year2009Fragment(), "2009");
        }else{
            subjectPagerAdapter.addFragment(new AllSubjectsFragment(), "All");
            // The Trial tab appears only while the trial key is absent from the activated-subject
            // database. Without it, each later tab sits one position lower, e.g. "2010" moves from
            // index 2 to 1.
            if (!subjectDatabase.hasSubject(Keys.getTrialKey())){
                subjectPagerAdapter.addFragment(new TrialFragment(), "Trial");
            }
            subjectPagerAdapter.addFragment(new Year2010Fragment(), "2010");
            subjectPagerAdapter.addFragment(new Year2009Fragment(), "2009");
            subjectPagerAdapter.addFragment(new Year2008Fragment(), "2008");
            // The 2007 tab is added only when the label equals exactly "Sat"; the comparison is
            // case-sensitive.
            if(dateHelper.getLabel().equals("Sat") ) {
                subjectPagerAdapter.addFragment(new Year2007Fragment(), "2007");
            }
        }

        viewPager.setAdapter(subjectPagerAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the app inactive whenever this screen stops.
        AppSettings.setActive(false);
    }

    @Override
    public void selectFirstTab() {
        // Index 0 is the All tab in every setupViewPager branch.
        viewPager.setCurrentItem(0);
    }


}
