/*
 * Shows the main practice screen: a two-column grid of subjects picked by the user's grade and
 * stream, a navigation drawer, and buttons for unlocking a sample or all subjects. onCreate reads
 * stored preferences and the local subject database, sends users with an unusable grade, stream or
 * sign-in state to other screens, then computes how much of the subject content is downloaded to
 * decide which menu items show. Pending database upgrades are keyed by boolean preference flags;
 * each upgrade runs at most once per flag and then restarts the activity. A subject status request
 * goes to SubjectStatusLoader, which receives the grid adapter and unlock views so it can update
 * them.
 */
package com.ralvonia.ralvonia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.api.model_request.RequestSubjectStatus;
import com.ralvonia.ralvonia.constant.AppConfig;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.constant.InviteSharer;
import com.ralvonia.ralvonia.constant.SubjectLists;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.adapter.SpacingItemDecoration;
import app.adapter.SubjectGridAdapter;
import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.subject.status.SubjectStatusLoader;
import app.prefs.AppSettingsPrefs;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.InfoPrefs;
import app.prefs.PaymentSession;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;
import app.tracking.sdk.AnalyticsAgent;

import java.util.Calendar;
import java.util.Random;

/**
 * Serves as its own drawer listener, so onNavigationItemSelected handles drawer taps once onCreate
 * registers it after the subject scan succeeds.
 */
public class PracticeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView subjectGrid;
    private LinearLayout tutorLayout, tutorCloseLayout, unlockAllLayout;
    private RelativeLayout contentRoot;
    private TextView tutorBannerText, tutorBannerOpenText, tutorClosePermanentText, tutorCloseJustNowText;
    private Button unlockSampleButton, unlockAllButton, unlockAllVideoButton;
    private ImageView tutorBannerCloseIcon;
    private CommonMethods commonMethods;

    private SubjectGridAdapter subjectAdapter;
    private ActivatedSubjectDatabase database;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private SelectedSubjectPrefs selectedSubjectPrefs = new SelectedSubjectPrefs();
    private UserServerPrefs userProfile = new UserServerPrefs();
    private GeneralSettingsPrefs generalSettingsPrefs = new GeneralSettingsPrefs();
    private AppSettingsPrefs deviceInfo = new AppSettingsPrefs();

    private View retryView, progressView;
    private TextView userNameText, userPhoneText;

    /**
     * Default subject names and icons, used when the grade matches none of the cases in onCreate;
     * the two arrays are parallel, so index i of each describes the same grid cell.
     */
    private String subjectNames[] = new String[]{"Biology", "Chemistry", "Math"};

    private int subjectIcons[] = new int[]{R.drawable.biology, R.drawable.chemistry, R.drawable.math};

    private static final String TAG = "myLog";
    private FirebaseAnalytics analytics;

    /**
     * Filled by the subject scan in onCreate; downloadPercent stays 0 if that scan throws, which
     * also hides the rate menu item in onCreateOptionsMenu.
     */
    private int downloadedSubjectCount = 0;
    private double downloadPercent = 0;

    /**
     * Each upgradeFromXToY method follows one pattern: act only if its preference flag is set, run
     * the database steps, clear the flag, then restart. Clearing the flag before restarting stops
     * the new instance from running the same steps again.
     */
    private void upgradeFrom14To15() {
        if (Preferences.getBoolean("is_db_to_be_upgrade_14_15")) {
            database.fixMathSocialName();
            Preferences.setBoolean("is_db_to_be_upgrade_14_15", false);
            restartActivity();
        }
    }

    /**
     * Unlike upgradeFrom15To17, this path adds neither set of Geography and History years.
     */
    private void upgradeFrom15To16() {
        if (Preferences.getBoolean("is_db_to_be_upgrade_15_16")) {
            database.insertMathsEconomicsYears();
            database.setGivenTime("Economics12", 2, 30);
            database.setGivenTime("Geography12", 2, 0);
            database.resetPracticedDate();
            Preferences.setBoolean("is_db_to_be_upgrade_15_16", false);
            restartActivity();

        }
    }

    /**
     * Flag-guarded steps run in a fixed order: year rows are added before the given times and
     * practiced dates are reset, and the two Geography and History year sets follow.
     */
    private void upgradeFrom15To17() {
        if (Preferences.getBoolean("is_db_to_be_upgrade_15_17")) {
            database.insertMathsEconomicsYears();
            database.insertGeographyHistory2011();
            database.setGivenTime("Economics12", 2, 30);
            database.setGivenTime("Geography12", 2, 0);
            database.resetPracticedDate();
            database.insertGeographyHistory2010();
            Preferences.setBoolean("is_db_to_be_upgrade_15_17", false);
            restartActivity();
        }
    }

    /**
     * Adds only the two Geography and History year sets, with no time or practiced-date changes.
     */
    private void upgradeFrom16To17() {
        if (Preferences.getBoolean("is_db_to_be_upgrade_16_17")) {
            database.insertGeographyHistory2010();
            database.insertGeographyHistory2011();
            Preferences.setBoolean("is_db_to_be_upgrade_16_17", false);
            restartActivity();
        }
    }

    /**
     * setUserProperty takes strings, so the numeric grade and Android version are converted with
     * String.valueOf before being sent.
     */
    private void logUserProperties() {
        analytics.setUserProperty("userGrade", String.valueOf(userProfile.getSignUserGrade()));
        analytics.setUserProperty("userStream", userProfile.getSignUserStream());
        analytics.setUserProperty("phoneManufacturer", deviceInfo.getSignPhoneManufacturer());
        analytics.setUserProperty("phoneModel", deviceInfo.getSignPhoneModel());
        analytics.setUserProperty("phoneAndroidVersion", String.valueOf(deviceInfo.getSignAndroidVersion()));
        analytics.setUserProperty("userCity", deviceInfo.getSignCity());
    }

    /**
     * Opens the tutor info screen only when CommonMethods reports a network connection; otherwise
     * shows a short toast and stays on this screen.
     */
    private void openTutorInfo() {
        if (commonMethods.isNetworkAvailable(PracticeActivity.this)) {
            Intent i = new Intent(PracticeActivity.this, InfoTutorActivity.class);
            startActivity(i);
        } else {
            Toast.makeText(PracticeActivity.this, PracticeActivity.this.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a fresh instance of this screen and finishes the current one, so the new onCreate
     * rebuilds the grid from the updated database and preferences.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, PracticeActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Passes this class's simple name as the whichActivity extra so the grade picker can tell
     * which screen sent the user, then finishes this one so back does not return to an
     * unconfigured grid.
     */
    private void openGradePicker() {
        Intent i = new Intent(PracticeActivity.this, GradePickerActivity.class);
        i.putExtra("whichActivity", PracticeActivity.class.getSimpleName());
        startActivity(i);
        this.finish();
        Toast.makeText(this, R.string.select_grade, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any load error that is not a database table or read-only problem ends here: it is logged and
     * the user is sent to re-pick a grade.
     */
    private void handleLoadFailure(Exception t) {

        Log.e("myLog", t.toString());
        openGradePicker();
    }

    /**
     * Oldest upgrade path: inserts the default subjects and the Math and Economics rows, then
     * clears its flag and restarts.
     */
    private void upgradeFromLegacy() {
        if (Preferences.getBoolean("is_db_to_be_upgrade")) {
            database.insertDefaultSubjects();
            database.insertMathsEconomics();
            Preferences.setBoolean("is_db_to_be_upgrade", false);
            restartActivity();

        }
    }

    /**
     * Covers the jump from 13 to 16 in one pass by running the steps of the intermediate upgrades
     * together.
     */
    private void upgradeFrom13To16() {
        if (Preferences.getBoolean("is_db_to_be_upgrade_13_16")) {
            database.insertMathsEconomics();
            database.insertDefaultSubjects();
            database.insertMathsEconomicsYears();
            database.setGivenTime("Economics12", 2, 30);
            database.setGivenTime("Geography12", 2, 0);
            database.resetPracticedDate();
            Preferences.setBoolean("is_db_to_be_upgrade_13_16", false);
            restartActivity();
        }
    }

    /**
     * Combines the 13 to 16 steps with both Geography and History year inserts; it is called from
     * onResume only.
     */
    private void upgradeFrom13To17() {
        if (Preferences.getBoolean("is_db_to_be_upgrade_13_17")) {
            database.insertMathsEconomics();
            database.insertDefaultSubjects();
            database.insertGeographyHistory2010();
            database.insertMathsEconomicsYears();
            database.insertGeographyHistory2011();
            database.setGivenTime("Economics12", 2, 30);
            database.setGivenTime("Geography12", 2, 0);
            database.resetPracticedDate();
            Preferences.setBoolean("is_db_to_be_upgrade_13_17", false);
            restartActivity();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Each branch below either opens a screen, starts an external view, or triggers a status
        // reload; the drawer is closed afterwards whichever branch runs.
        int itemId = menuItem.getItemId();

        // The nav_analytics item opens the time spent screen.
        if (itemId == R.id.nav_analytics) {
            startActivity(new Intent(PracticeActivity.this, TimeSpentActivity.class));
        } else if (itemId == R.id.nav_payment_video) {
            Intent intent = new Intent(PracticeActivity.this, PaymentVideoActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_downloadRule) {
            Intent intent = new Intent(PracticeActivity.this, InfoActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_settings) {
            Intent intent = new Intent(PracticeActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_faqs) {
            Intent intent = new Intent(PracticeActivity.this, FAQsActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_info) {
            Intent intent = new Intent(PracticeActivity.this, ContactActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_refresh) {
            // Builds the same status request as the end of onCreate, so a manual refresh reloads
            // subject status even when is_checked_status is already set.
            RequestSubjectStatus statusRequest = new RequestSubjectStatus(commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()),
                    userProfile.getSignUserStream(),
                    CommonMethods.getDeviceId(PracticeActivity.this));

            SubjectStatusLoader.loadSubjectStatus(PracticeActivity.this, retryView, progressView, statusRequest, subjectAdapter, unlockAllButton, unlockAllVideoButton, unlockAllLayout, unlockSampleButton);
        } else if (itemId == R.id.nav_telegram) {
            CommonMethods.openTelegramChannel(PracticeActivity.this);
        } else if (itemId == R.id.nav_telegram_support) {
            CommonMethods.openSupportChat(PracticeActivity.this);
        } else if (itemId == R.id.nav_telegram_share) {
            InviteSharer.share(PracticeActivity.this);
        } else if (itemId == R.id.nav_ratePlaystore) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralvonia.ralvonia&hl=en&referrer=utm_source=tel")));

        } else if (itemId == R.id.nav_tutor) {
            openTutorInfo();
        }

        // Closing the drawer and returning true marks the tapped item as handled and selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press reaches the default behaviour that
        // leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the inflated layout picks up strings in
        // the chosen language.
        ActivityHelper.applyLocale(this);
        setContentView(R.layout.activity_practice);
        Log.d(TAG, PracticeActivity.class.getSimpleName());
        Log.d(TAG + PracticeActivity.class.getSimpleName(), CommonMethods.getDeviceId(this));
        commonMethods = new CommonMethods();

        CommonMethods.init(this);

        // Users whose mapped grade category is below 8 are sent to the intro screen.
        if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) < 8) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        }

        FirebaseCrashlytics.getInstance().setCustomKey("name", userProfile.getSignUserName());
        FirebaseCrashlytics.getInstance().setCustomKey("id", userProfile.getInstallReferrerUserId());
        FirebaseCrashlytics.getInstance().setCustomKey("phone", userProfile.getSignUserPhone());
        // Crashlytics custom keys are set before the user sync and analytics setup, so crashes in
        // those steps already carry the user's name, id and phone.
        CommonMethods.syncUser(this);
        Log.d(TAG, CommonMethods.getDeviceId(this));
        Log.d(TAG + PracticeActivity.class.getSimpleName(), PaymentSession.getSummary());
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsAgent.Builder config = new AnalyticsAgent.Builder();

        config.withLogEnabled(true);
        // Logging is enabled on the builder before build, and startSession is called only after
        // build has configured the agent.
        config.build(this, "YOUR_ANALYTICS_API_KEY");

        AnalyticsAgent.startSession();
        logUserProperties();

        // Opened here so the upgrade methods below can use it; it is created again before the
        // subject scan.
        database = new ActivatedSubjectDatabase(PracticeActivity.this);

        // On first launch there is no database file, so one is opened and then filled from the
        // bundled assets before any upgrade or query touches it.
        if (!getDatabasePath("ActivatedSubjectList.db").exists()) {
            database.getReadableDatabase();
            database.copyDatabaseFromAssets(PracticeActivity.this);
        }

        Log.d(TAG, "database version 1_" + ActivatedSubjectDatabase.version);

        // Pending database upgrades
        upgradeFromLegacy();
        upgradeFrom14To15();
        upgradeFrom13To16();
        upgradeFrom15To16();

        final int rawGrade = userProfile.getSignUserGrade();

        new ActivityTagSource(PracticeActivity.this, DbNames.getActivatedSubjectListFile());

        // Picks the grid's subject set from the raw stored grade, not from mapGradeToCategory: 9,
        // 10 and 13 get the general set, 11 and 12 get the natural or social set by stream, and
        // any other grade keeps the three defaults.
        if (rawGrade == 9 || rawGrade == 10 || rawGrade == 13) {

            subjectNames = SubjectLists.GENERAL_SUBJECTS;
            subjectIcons = SubjectLists.GENERAL_ICONS;

        } else if (rawGrade == 11 || rawGrade == 12) {


            if (userProfile.getSignUserStream().equals("natural")) {
                subjectNames = SubjectLists.NATURAL_SUBJECTS;
                subjectIcons = SubjectLists.NATURAL_ICONS;
            } else {
                subjectNames = SubjectLists.SOCIAL_SUBJECTS;
                subjectIcons = SubjectLists.SOCIAL_ICONS;
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar title depends on the mapped grade category; categories other than 12 and 10
        // keep the title set by the layout or theme.
        if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) == 12) {

            actionBar.setTitle("Entrance Exams");
        } else if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) == 10) {

            actionBar.setTitle("Matric Exams");
        }

        // A user who is not signed in (no user id stored) is sent back to the intro screen with
        // the stack above it cleared.
        if (userProfile.getSignUserPhoneNum() == 0) {
            Intent i = new Intent(this, IntroActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        // Answers left from a previous practice session are discarded each time this screen is
        // created.
        selectedSubjectPrefs.clearTempAnswers();

        contentRoot = (RelativeLayout) findViewById(R.id.practiceContentRoot);
        subjectGrid = (RecyclerView) findViewById(R.id.mainGridview);
        tutorLayout = (LinearLayout) findViewById(R.id.mainTutorLayout);
        tutorBannerText = (TextView) findViewById(R.id.mainTutorBannerText);
        tutorBannerOpenText = (TextView) findViewById(R.id.mainTutorBannerOpen);
        tutorBannerCloseIcon = (ImageView) findViewById(R.id.mainTutorBannerClose);
        tutorCloseLayout = (LinearLayout) findViewById(R.id.mainTutorCloseLayout);
        tutorCloseJustNowText = (TextView) findViewById(R.id.mainTutorCloseJustNow);
        tutorClosePermanentText = (TextView) findViewById(R.id.mainTutorClosePermanent);
        unlockAllLayout = (LinearLayout) findViewById(R.id.mainGridUnlockAllLayout);
        unlockSampleButton = (Button) findViewById(R.id.mainGridUnlockSample);

        unlockAllButton = (Button) findViewById(R.id.mainGridUnlockAll);
        unlockAllVideoButton = (Button) findViewById(R.id.mainGridUnlockAllVideo);
        retryView = findViewById(R.id.includeRetry);
        progressView = findViewById(R.id.includeProgress);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu button to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is the first header view; its name and phone text views are filled
        // near the end of onCreate.
        View headerView = navigationView.getHeaderView(0);

        userNameText = (TextView) headerView.findViewById(R.id.mainName);
        userPhoneText = (TextView) headerView.findViewById(R.id.mainPhone);

        final Menu menu = navigationView.getMenu();
        // The payment image rotation preference is reset to 0 on every creation of this screen.
        Preferences.setInt("payment_image_rotation", 0);
        // These defaults remain for a stream that is neither natural nor social; social users get
        // Sat and Civics instead.
        String[] subjectCodes = {"Biology", "Sat"};
        if (userProfile.getSignUserStream().equals("natural")) {
            unlockSampleButton.setText(getResources().getString(R.string.unlock_selected_natural_subject_free));
            subjectCodes = new String[]{"Biology", "Sat"};
        } else if (userProfile.getSignUserStream().equals("social")) {
            unlockSampleButton.setText(getResources().getString(R.string.unlock_selected_social_subject_free));
            subjectCodes = new String[]{"Sat", "Civics"};
        }


        // subjectCodes is reassigned above, so it is not effectively final; this final copy is
        // what the click listener and the snackbar text capture.
        final String[] finalSubjectCodes = subjectCodes;
        unlockSampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each code is joined with the mapped grade category to form the subject key, e.g.
                // code Sat with category 12 gives Sat12, and one fixed exam year is unlocked for
                // it.
                ActivityTagSource tagSource = new ActivityTagSource(PracticeActivity.this, DbNames.getActivatedSubjectListFile());
                for (int i = 0; i < finalSubjectCodes.length; i++) {
                    tagSource.unlockYear(finalSubjectCodes[i] + commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()), "2010");
                }
                // The sample button is turned off for later launches, and a one-shot flag tells
                // the restarted screen to show the confirmation snackbar.
                Preferences.setBoolean("is_show_unlock_sample", false);
                Preferences.setBoolean("is_sample_just_unlocked_intent", true);

                Intent intent = new Intent(PracticeActivity.this, PracticeActivity.class);
                startActivity(intent);
                PracticeActivity.this.finish();
            }
        });

        // Reads the flag set by the sample button and clears it after showing, so the snackbar
        // appears once, on the first screen after the unlock.
        if (Preferences.getBoolean("is_sample_just_unlocked_intent")) {

            // Uses the first two entries of finalSubjectCodes; every branch above sets exactly two
            // codes, so both indices exist.
            String message = "You can now access 2010 Exam of \n -------- " + finalSubjectCodes[0].toUpperCase()
                    + " and " + finalSubjectCodes[1].toUpperCase()
                    + "\npress the subjects";

            // A custom 15000 ms duration keeps the long message visible, and raising the text
            // view's max lines keeps its three lines from being cut off.
            Snackbar snackbar = Snackbar.make(contentRoot, message, 15000);
            snackbar.setTextColor(getResources().getColor(R.color.blackText));
            TextView mainTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            mainTextView.setMaxLines(5);
            snackbar.show();
            Preferences.setBoolean("is_sample_just_unlocked_intent", false);

        }


        // The two unlock-all buttons lead to the bank list and the explanatory video screen; their
        // labels are set at the end of onCreate from the remaining-subject count.
        unlockAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                intent = new Intent(PracticeActivity.this, BankListActivity.class);

                startActivity(intent);
            }
        });

        unlockAllVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(PracticeActivity.this, PaymentVideoAllActivity.class);

                startActivity(intent);
            }
        });

        if (userProfile.getSignUserGrade() != 13 && InfoPrefs.isShowTutorBanner()
                && deviceInfo.getSignCity().equals(SubjectLists.TUTOR_CITIES[0])) {
            tutorLayout.setVisibility(View.GONE);
        } else {
            tutorLayout.setVisibility(View.GONE);
        }


        tutorBannerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTutorInfo();
            }
        });

        tutorBannerOpenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTutorInfo();
            }
        });

        // Closing the banner hides it, opens the drawer with the tutor item checked, shows for ten
        // seconds where to find it, and stores that the banner should stay hidden.
        tutorBannerCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorLayout.setVisibility(View.GONE);
                drawerLayout.openDrawer(GravityCompat.START);
                menu.findItem(R.id.nav_tutor).setChecked(true);
                Snackbar.make(drawerLayout, "Closed, Incase you want, you can find it here", 10000).show();
                InfoPrefs.setShowTutorBanner(false);
            }
        });

        // The permanent choice stores the hidden state; the just-now choice below only hides the
        // close layout for this screen instance.
        tutorClosePermanentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorCloseLayout.setVisibility(View.GONE);
                InfoPrefs.setShowTutorBanner(false);
            }
        });

        tutorCloseJustNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorCloseLayout.setVisibility(View.GONE);
            }
        });

        // Validates the stored profile before building the grid: category 10 needs an empty
        // stream, category 12 needs natural or social, and any other category goes to the grade
        // picker. The return stops onCreate so no grid or status request is set up.
        if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) == 10) {
            if (!userProfile.getSignUserStream().equals("")) {
                openGradePicker();
                return;
            }
        } else if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) == 12) {
            if (!userProfile.getSignUserStream().equals("natural") && !userProfile.getSignUserStream().equals("social")) {
                openGradePicker();
                return;
            }
        } else {
            openGradePicker();
            return;

        }


        // Two columns with fixed size, since item changes do not alter the RecyclerView's own
        // dimensions; spacing is added by SpacingItemDecoration with 10.
        GridLayoutManager mainViewLayoutManager = new GridLayoutManager(this, 2);

        subjectGrid.setLayoutManager(mainViewLayoutManager);
        subjectGrid.setHasFixedSize(true);
        subjectAdapter = new SubjectGridAdapter(this, subjectNames, subjectIcons);
        subjectGrid.addItemDecoration(new SpacingItemDecoration(10));

        subjectGrid.setAdapter(subjectAdapter);

        database = new ActivatedSubjectDatabase(PracticeActivity.this);
        try {
            // Counts activated subjects whose state equals the third entry of
            // AppConstants.DATABASE_STATES; these count as downloaded.
            int databaseSize = database.countActivatedSubjects();
            Log.d(TAG, "databaseSize" + databaseSize);
            for (int i = 0; i < databaseSize; i++) {

                if (database.getActivatedSubjects(PracticeActivity.this).get(i).getDatabaseState().equals(AppConstants.DATABASE_STATES[2])) {
                    downloadedSubjectCount++;
                }
                Log.d(TAG, database.getActivatedSubjects(PracticeActivity.this).get(i).getDatabaseState());

            }

            // The division is on ints before it becomes a double, so 5 of 7 gives 500 / 7 = 71,
            // stored as 71.0. With zero subjects this throws ArithmeticException, which the catch
            // below handles like any other load error.
            downloadPercent = (downloadedSubjectCount * 100) / databaseSize;

            Log.d(TAG, downloadPercent + "");
            // The rate item shows only when most subjects are downloaded and sharing is not
            // disabled in AppConfig; the stored flag records the same result for other screens.
            if (CommonMethods.isMostDownloaded(downloadPercent)) {
                Log.d(TAG, "most subject downloaded");
                GeneralSettingsPrefs.setMostSubjectDownloaded(true);
                if (AppConfig.isSharingDisabled()) {
                    menu.findItem(R.id.nav_ratePlaystore).setVisible(false);
                } else {
                    menu.findItem(R.id.nav_ratePlaystore).setVisible(true);
                }
            } else {
                Log.d(TAG, "not most subject downloaded");
                GeneralSettingsPrefs.setMostSubjectDownloaded(false);
                menu.findItem(R.id.nav_ratePlaystore).setVisible(false);


            }
            // A rating counter of 15 or more hides the rate item whatever the download share is.
            if (generalSettingsPrefs.getRatingCounter() >= 15) {
                menu.findItem(R.id.nav_ratePlaystore).setVisible(false);
            }
            // The tutor and payment video drawer items are always hidden here, whatever the
            // download share.
            menu.findItem(R.id.nav_tutor).setVisible(false);
            menu.findItem(R.id.nav_payment_video).setVisible(false);

            // The drawer listener is registered only when the scan above finishes without an
            // exception.
            navigationView.setNavigationItemSelectedListener(PracticeActivity.this);
        } catch (Exception ex) {
            Log.e("myLog_catched", ex.toString());

            // The same profile checks as before the grid are repeated, so an invalid profile still
            // goes to the grade picker even after a database error.
            if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) == 10) {
                if (!userProfile.getSignUserStream().equals("")) {
                    openGradePicker();
                    return;
                }
            } else if (commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()) == 12) {
                if (!userProfile.getSignUserStream().equals("natural") && !userProfile.getSignUserStream().equals("social")) {
                    openGradePicker();
                    return;
                }
            } else {
                openGradePicker();
                return;

            }


            // Errors whose text shows a missing table or a read-only upgrade failure are treated
            // as a damaged database: it is copied again from assets and the screen restarted; all
            // other errors go to handleLoadFailure.
            if (ex.toString().contains("no such table") || ex.toString().contains("Can't upgrade read-only database")) {
                database.copyDatabaseFromAssets(PracticeActivity.this);
                startActivity(new Intent(PracticeActivity.this, PracticeActivity.class));
                finish();
            } else {
                handleLoadFailure(ex);
            }

        }


        // A pending bank payment opens the status screen; NEW_TASK with CLEAR_TASK starts it in a
        // fresh task, removing this screen from the back stack.
        if (UserServerPrefs.isBankPaymentStatus()) {
            Intent i = new Intent(this, PaymentStatusActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        userNameText.setText(userProfile.getSignUserName());
        // The phone is shown with a fixed country prefix in front of the stored number.
        userPhoneText.setText("+251 " + userProfile.getSignUserPhone());

        // Users who have unlocked everything or paid see neither the unlock-all layout nor the
        // sample button.
        if (SelectedSubjectPrefs.isUnlockAll() || CommonMethods.isPaid()) {
            unlockAllLayout.setVisibility(View.GONE);
            unlockSampleButton.setVisibility(View.GONE);
        }

        // With 3 or more remaining subjects, nextInt(9) + 1 gives 1 to 9, so roughly one launch in
        // nine clears is_checked_status and forces the status reload below.
        if (Preferences.getInt("no_remaining_subjects") >= 3) {
            int random = new Random().nextInt(9) + 1;
            if (random == 1) {
                Preferences.setBoolean("is_checked_status", false);
                Log.d(TAG + "_random", "_" + random + " equal");
            }
        }

        // One-time check: once the current year and month reach the fixed threshold, the flag is
        // set so this never runs again, and the status check is cleared to force one reload.
        // Calendar.MONTH counts from 0.
        if (!Preferences.getBoolean("is_date_2021_2_checked")) {

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            if (year > 2021 || (year == 2021 && month >= 2)) {
                Preferences.setBoolean("is_date_2021_2_checked", true);
                Preferences.setBoolean("is_checked_status", false);
            }

        }


        RequestSubjectStatus statusRequest = new RequestSubjectStatus(commonMethods.mapGradeToCategory(userProfile.getSignUserGrade()),
                userProfile.getSignUserStream(),
                CommonMethods.getDeviceId(PracticeActivity.this));
        // The status request is sent only while is_checked_status is false; the loader receives
        // the adapter and unlock views so it can show progress or retry and update them.
        if (!Preferences.getBoolean("is_checked_status")) {
            SubjectStatusLoader.loadSubjectStatus(PracticeActivity.this, retryView, progressView, statusRequest, subjectAdapter, unlockAllButton, unlockAllVideoButton, unlockAllLayout, unlockSampleButton);
        }

        // Card or none payment types hide the unlock-all layout even when the status loader would
        // otherwise show it.
        if (Preferences.getString("payment_type").equals("card") || Preferences.getString("payment_type").equals("none")) {
            unlockAllLayout.setVisibility(View.GONE);
        }
        if (!Preferences.getBoolean("is_show_unlock_sample")) {
            unlockSampleButton.setVisibility(View.GONE);
        }
        // Button labels depend on the stored remaining count: 7 uses the all-subjects wording, 3
        // to 6 (and above 7) use the remaining-count wording, e.g. 4 and 100 give Unlock the
        // remaining 4 subjects with 100 in brackets; below 3, or for a language other than english
        // or amharic, the layout's text stays.
        final int no_remaining_subject = Preferences.getInt("no_remaining_subjects");
        final int birrs = Preferences.getInt("birr");
        if (no_remaining_subject == 7) {
            if (UserPrefs.getLanguage().equals("english")) {
                unlockAllButton.setText("Unlock all subjects (" + birrs + "Birr)");
                unlockAllVideoButton.setText("Watch a video on how to unlock all subjects");
            } else if (UserPrefs.getLanguage().equals("amharic")) {
                unlockAllButton.setText("ሁሉንም ትምህርቶች ለማስከፈት (" + birrs + "Birr)");
                unlockAllVideoButton.setText("ሁሉንም ትምህርቶች በአንዴ ለማስከፈት የሚያስረዳ ቪዲዮ");
            }
        } else if (Preferences.getInt("no_remaining_subjects") >= 3) {


            if (UserPrefs.getLanguage().equals("english")) {
                unlockAllButton.setText("Unlock the remaining " + no_remaining_subject + " subjects (" + birrs + "ብር)");
                unlockAllVideoButton.setText("Watch a video on how to unlock the remaining " + no_remaining_subject + " subjects");
            } else if (UserPrefs.getLanguage().equals("amharic")) {
                unlockAllButton.setText("የቀሩትን " + no_remaining_subject + " ትምህርቶች ለማስከፈት (" + birrs + "ብር)");
                unlockAllVideoButton.setText("የቀሩትን " + no_remaining_subject + " ትምህርቶች በአንዴ ለማስከፈት የሚያስረዳ ቪዲዮ");
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility depends on downloadPercent from onCreate: rate needs most subjects downloaded
        // and sharing enabled, while share and the channel item need only sharing enabled.
        getMenuInflater().inflate(R.menu.rate, menu);
        MenuItem menuRate = menu.findItem(R.id.menuRate);
        MenuItem menuShare = menu.findItem(R.id.menuShare);
        MenuItem menuTelegram = menu.findItem(R.id.menuTelegram);

        if (!CommonMethods.isMostDownloaded(downloadPercent)) {
            menuRate.setVisible(false);
        } else {

            if (AppConfig.isSharingDisabled()) {
                menuRate.setVisible(false);
            } else {
                menuRate.setVisible(true);
            }
        }
        if (AppConfig.isSharingDisabled()) {
            menuShare.setVisible(false);
            menuTelegram.setVisible(false);
        } else {

            menuShare.setVisible(true);
            menuTelegram.setVisible(true);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("mylog", "ondestroy practice");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Rate marks the user as rated before opening the store page, so CommonMethods records it
        // even if the page fails to open; Cancel only dismisses.
        if (item.getItemId() == R.id.menuRate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PracticeActivity.this);
            builder.setTitle("Rate ExamPal");
            builder.setMessage(userProfile.getSignUserName() + ", can you rate ExamPal, it only takes 1 minute!");
            builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonMethods.markAsRated(PracticeActivity.this);
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralvonia.ralvonia&hl=en&referrer=utm_source=tel")));
                }

            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            builder.show();
        } else if (item.getItemId() == R.id.menuShare) {

            InviteSharer.share(PracticeActivity.this);

        } else if (item.getItemId() == R.id.menuTelegram) {
            // A chooser is shown so the user picks which installed app opens the channel link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://t.me/example_channel"));
            startActivity(Intent.createChooser(intent, "Select App"));

        }
        // Every handled item still falls through to the superclass result, which does not cancel
        // the actions above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the last use time on every return to this screen.
        CommonMethods.updateLastUse();

        Log.d(TAG, "database version 2_" + ActivatedSubjectDatabase.version);
        // All seven upgrade checks run on each resume; only those whose flag is still set do work,
        // and each one that runs restarts the screen.
        upgradeFromLegacy();
        upgradeFrom14To15();
        upgradeFrom13To16();
        upgradeFrom15To16();
        upgradeFrom13To17();
        upgradeFrom15To17();
        upgradeFrom16To17();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
