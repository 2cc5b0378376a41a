/*
 * Drives the home, subject and download screens end to end against a local stub server, asserting
 * on views, toasts, preferences, the subject list database and files on disk. Each test starts
 * from a prepared package and a fresh server, usually signs in through raw HTTP posts, then builds
 * an activity and follows the intents it starts through next(). Background work is awaited by
 * waitFor, which advances the main looper and also sleeps so worker threads can progress. row and
 * tap scroll and idle first so the wanted view holder exists before it is read.
 */
package com.ralvonia.ralvonia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.activity.QuestionFinishActivity;
import com.ralvonia.ralvonia.activity.QuestionInstantActivity;
import com.ralvonia.ralvonia.activity.SettingsActivity;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.activity.TimeSpentActivity;
import com.ralvonia.ralvonia.request.DownloadActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-11: home grid and status sync, free sample, subject years and units, download. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Started in setUp and stopped in tearDown; a test that stops it part way must assign a new
     * instance so tearDown stops the live one.
     */
    private StubServer server;
    /**
     * Null until signIn runs, so the sign-up post itself sends the header "Bearer null"; every
     * later post carries the returned token.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Runs before the installer name is set and before any activity is built, so the package
        // info and ANDROID_ID already exist.
        AppHost.prepare();
        // a store install, which shows every year tab
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.ralvonia.ralvonia", "com.android.vending");
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeGridShowsTheSubjectStatesAfterTheStatusSync() throws Exception {
        signIn();
        // Paying before home() is built means the status sync already sees the approved payment.
        pay("Biology");
        PracticeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.mainGridview);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Biology", text(tile(grid, 0), R.id.grid_text));
        assertEquals("Requires internet to download", text(tile(grid, 0), R.id.grid_bottom_text));
        assertEquals("Requires internet to unlock", text(tile(grid, 1), R.id.grid_bottom_text));
        // One of the seven subjects is paid, so 7 - 1 = 6 remain; the retry test pays nothing and
        // expects 7.
        assertEquals(6, Preferences.getInt("no_remaining_subjects"));
        assertEquals("Unlock the remaining 6 subjects (180Birr)", text(home.getWindow().getDecorView(), R.id.mainGridUnlockAll));
        // each layout counts the subjects again, and no count leaves a connection open
        long open = descriptors(home.getDatabasePath("ActivatedSubjectList.db"));
        // Visiting every position, last first, makes the grid scroll and bind each tile again, so
        // each bind's count runs before the descriptors are counted a second time.
        for (int i = 6; i >= 0; i--) {
            tile(grid, i);
        }
        // At most the earlier count, so a count that closed a connection the first reading saw
        // still passes.
        assertTrue(descriptors(home.getDatabasePath("ActivatedSubjectList.db")) <= open);

        // a tile with no downloaded year asks the server: a subject without questions yet says so, another opens
        tile(grid, 1).performClick();
        // The server's reply arrives asynchronously, so the toast is polled for instead of read at
        // once.
        waitFor(() -> "The questions of Chemistry are not ready yet".equals(ShadowToast.getTextOfLatestToast()));
        tile(grid, 0).performClick();
        // The selection is stored by the click before navigation, and next() then waits for the
        // started intent.
        assertEquals("Biology", new SelectedSubjectPrefs().getSelectedCourse());
        next(home, SubjectActivity.class);
    }

    @Test
    public void aFailedStatusSyncShowsRetryAndRetrySendsAgain() throws Exception {
        signIn();
        // Stopping the server before the activity is built makes its first status sync fail.
        server.stop();
        PracticeActivity home = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        View retry = home.findViewById(R.id.includeRetry), progress = home.findViewById(R.id.includeProgress);
        // Progress going away marks the failed attempt as finished, after which retry must show
        // and the sync flag must still be false.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(Preferences.getBoolean("is_checked_status"));

        // The new instance is assigned to the field so tearDown stops it, and the account is
        // created again on it before retrying.
        server = StubServer.start();
        signIn();
        home.findViewById(R.id.includeRetryButton).performClick();
        waitFor(() -> Preferences.getBoolean("is_checked_status"));
        assertEquals(View.GONE, retry.getVisibility());
        // No payment was made in this test, so all seven subjects remain.
        assertEquals(7, Preferences.getInt("no_remaining_subjects"));
    }

    @Test
    public void drawerAndMenuItemsOpenTheirScreens() throws Exception {
        signIn();
        PracticeActivity home = home();
        // drawer() returns the intent the item started, or null when none was started.
        assertEquals(SettingsActivity.class.getName(), drawer(home, R.id.nav_settings).getComponent().getClassName());
        // the analytics item opens the time spent screen and keeps the subjects' states
        new ActivityTagSource(home, "ActivatedSubjectList.db").unlockYear("Biology12", "2010");
        assertEquals(TimeSpentActivity.class.getName(), drawer(home, R.id.nav_analytics).getComponent().getClassName());
        assertTrue(new ActivityTagSource(home, "ActivatedSubjectList.db").isSubjectDownloadable("Biology"));
        assertEquals(Intent.ACTION_CHOOSER, drawer(home, R.id.nav_telegram_share).getAction());

        // The menu item starts a chooser, which carries the real intent inside EXTRA_INTENT, so
        // the link is read from that inner intent.
        shadowOf(home).clickMenuItem(R.id.menuTelegram);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("https://t.me/example_channel",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void theFreeSampleUnlocksYear2010OfTheTwoSampleSubjects() throws Exception {
        signIn();
        PracticeActivity home = home();
        View sample = home.findViewById(R.id.mainGridUnlockSample);
        assertEquals(View.VISIBLE, sample.getVisibility());
        sample.performClick();

        // The sample click restarts the home screen; next() waits for that intent and builds the
        // new instance.
        home = next(home, PracticeActivity.class);
        // Idling lets the snackbar be posted and laid out before its text is read.
        idle();
        assertTrue(text(home.getWindow().getDecorView(), R.id.snackbar_text).contains("BIOLOGY and SAT"));
        ActivityTagSource tags = new ActivityTagSource(home, "ActivatedSubjectList.db");
        // Position 2 of each subject's list is its 2010 entry, matching row 2 of the years list
        // read below.
        assertEquals("Unlocked", tags.getUnits("Biology12").get(2).getStatus());
        assertEquals("Unlocked", tags.getUnits("Sat12").get(2).getStatus());
        assertEquals("Locked", tags.getUnits("Chemistry12").get(2).getStatus());

        // the unlocked year opens in the subject screen, ready to download
        tile(home.findViewById(R.id.mainGridview), 0).performClick();
        SubjectActivity subject = next(home, SubjectActivity.class);
        RecyclerView years = subject.findViewById(R.id.subjectAllRecycler);
        assertEquals("2010", text(row(years, 2), R.id.itemUnitAllYear));
        assertEquals(View.VISIBLE, row(years, 2).findViewById(R.id.include_download_root_layout).getVisibility());
        // Row 1 is still locked, and tapping its locker offers the unlock-all deal; with nothing
        // paid, 7 subjects remain.
        assertEquals(View.VISIBLE, row(years, 1).findViewById(R.id.include_locker_root_layout).getVisibility());
        row(years, 1).findViewById(R.id.include_locker_root_layout).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unlock the remaining 7 subjects"));
    }

    /** The admin's lists that the sync brings (stubs/server/content.txt): Physics 2009 is free, Physics 2008 hidden. */
    @Test
    public void theStatusSyncUnlocksTheFreeYearAndHidesTheHiddenYear() throws Exception {
        signIn();
        home();
        // Setting the course directly stands in for a tile click; the subject screen built next
        // uses this selection.
        new SelectedSubjectPrefs().setSelectedCourse("Physics");
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        RecyclerView years = subject.findViewById(R.id.subjectAllRecycler);
        // Only two rows appear because the hidden 2008 year is left out, and 2009, being free,
        // shows the download control at row 0.
        assertEquals(2, years.getAdapter().getItemCount());
        assertEquals("2009", text(row(years, 0), R.id.itemUnitAllYear));
        assertEquals(View.VISIBLE, row(years, 0).findViewById(R.id.include_download_root_layout).getVisibility());
    }

    @Test
    public void theSubjectScreenListsTheYearsAndTheUnitsOfADownloadedYear() throws Exception {
        signIn();
        home();
        // The download is done before the subject screen is built, so the 2010 row already reads
        // Downloaded.
        download("Biology");
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        ViewPager pager = subject.findViewById(R.id.subjectContainer);
        assertEquals("All Trial 2010 2009 2008", titles(pager));
        RecyclerView years = subject.findViewById(R.id.subjectAllRecycler);
        assertEquals("Downloaded", text(row(years, 2), R.id.include_downloaded_text));

        // Page 2 is the 2010 page, per the titles All, Trial, 2010, 2009, 2008.
        pager.setCurrentItem(2);
        idle();
        RecyclerView units = currentUnits(pager);
        assertEquals(4, units.getAdapter().getItemCount());
        assertEquals("The cell", text(row(units, 0), R.id.cardUnitDesc));
        // The tap on row 0 starts the unit screen with Unit 1, so the extra is one more than the
        // position; the fourth unit holds no questions and only toasts.
        tap(units, 0);
        Intent open = shadowOf(subject).getNextStartedActivity();
        assertEquals(QuestionFinishActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Unit", 0));
        assertEquals(11, open.getIntExtra("grade", 0));
        tap(units, 3);
        assertEquals("Empty Unit", ShadowToast.getTextOfLatestToast());

        ((View) units.getParent()).findViewById(R.id.subjectUnitLeftArrow).performClick();
        // One left-arrow click moves the pager from page 2 straight back to page 0.
        assertEquals(0, pager.getCurrentItem());

        // the whole year, with the answers shown on tap: the unit screens then follow that choice
        row(years, 2).findViewById(R.id.itemUnitAllRelativeInner).performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogAnswerOptionOnclick).performClick();
        assertEquals(QuestionInstantActivity.class.getName(),
                shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new GeneralSettingsPrefs().isShowAnswerOnclick());
    }

    @Test
    public void aDownloadStoresTheYearsFilesAndMarksItDownloaded() throws Exception {
        signIn();
        PracticeActivity home = home();
        // The free sample unlocks 2010 first, which the download below needs.
        home.findViewById(R.id.mainGridUnlockSample).performClick();
        home = next(home, PracticeActivity.class);
        tile(home.findViewById(R.id.mainGridview), 0).performClick();
        SubjectActivity subject = next(home, SubjectActivity.class);
        row(subject.findViewById(R.id.subjectAllRecycler), 2).findViewById(R.id.include_download_root_layout).performClick();
        // The download screen is built from the intent the subject screen started, so it gets the
        // subject and year that were chosen.
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(subject).getNextStartedActivity()).setup();
        DownloadActivity download = screen.get();
        download.findViewById(R.id.downloadDownload).performClick();
        // the user leaves the app while the images download and comes back: the download goes on
        waitFor(() -> !ShadowLog.getLogsForTag("myLogimage1").isEmpty());
        screen.pause().stop().restart().resume();

        // The download screen starts home when it is done, and only then are the files and states
        // checked.
        home = next(download, PracticeActivity.class);
        File files = home.getFilesDir();
        assertTrue(home.getDatabasePath("Biology12_2010.db").isFile());
        assertTrue(new File(files, "images_Biology12_2010/z_bio_cell_c.jpg").isFile());
        // No file or directory named after the year is left in the files directory; only the
        // database and the images folder remain.
        assertFalse(new File(files, "Biology12_2010").exists());
        assertEquals("Downloaded", new ActivityTagSource(home, "ActivatedSubjectList.db").getUnits("Biology12").get(2).getStatus());
        // Biology comes by the "pr" path; the subject is marked downloaded as the Firebase path marks it
        assertEquals("yes", new ActivatedSubjectDatabase(home).getActivatedSubjects(home).get(0).getDatabaseState());
        // The server must have recorded a completion call for download 5001.
        assertTrue(server.received().stream().anyMatch(r -> r.path().endsWith("download/complete")
                && r.params().get("downloadId").equals("5001")));
        RecyclerView grid = home.findViewById(R.id.mainGridview);
        // Once a year is downloaded, the tile's bottom text is hidden.
        assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.grid_bottom_text).getVisibility());
        // a subject with a downloaded year opens without asking the server
        tile(grid, 0).performClick();
        assertEquals(SubjectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadErrorsCancelUpAndTheFirebasePath() throws Exception {
        signIn();
        home();
        SelectedSubjectPrefs selected = new SelectedSubjectPrefs();
        // Chemistry 2010 is selected without being unlocked, so the download attempt below is
        // refused.
        selected.setSelectedCourse("Chemistry");
        selected.setListYearSelected("2010");
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        View button = download.findViewById(R.id.downloadDownload);
        ConnectivityManager network = (ConnectivityManager) download.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the screen report being offline; the saved info is put back
        // for the next attempt.
        shadowOf(network).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals("Connect to internet to download", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(connected);

        button.performClick();
        // The button stays disabled while a download runs, and cancel enables it again.
        assertFalse(button.isEnabled());
        download.findViewById(R.id.downloadCancel).performClick();
        assertTrue(button.isEnabled());
        waitFor(() -> download.findViewById(R.id.snackbar_text) != null);
        assertEquals("Unlock this subject before downloading it", text(download.getWindow().getDecorView(), R.id.snackbar_text));
        // A refused download leaves the user on this screen.
        assertEquals(null, shadowOf(download).getNextStartedActivity());
        // The first up press only warns with a toast; the second finishes the screen.
        shadowOf(download).clickMenuItem(android.R.id.home);
        assertEquals("Click back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(download).clickMenuItem(android.R.id.home);
        assertTrue(download.isFinishing());

        // Sat goes through the same helper, which unlocks its 2010 year first.
        download("Sat");
        assertEquals("Downloaded", new ActivityTagSource(download, "ActivatedSubjectList.db").getUnits("Sat12").get(2).getStatus());
        assertTrue(new File(download.getFilesDir(), "images_Sat12_2010/z_sat_fig_d.jpg").isFile());
    }

    /** A list file left by version 14 (an upgrade no flag lists) and an old per-year file: home's first open recopies the list and keeps that year downloaded. */
    @Test
    public void anUpgradeFromAnUnlistedVersionRecopiesTheListAndKeepsTheDownloadedYear() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        File list = app.getDatabasePath("ActivatedSubjectList.db");
        list.getParentFile().mkdirs();
        // The bundled list is copied to the app's database path so home finds an existing list on
        // its first open.
        try (InputStream in = app.getAssets().open("ActivatedSubjectList.db")) {
            Files.copy(in, list.toPath());
        }
        SQLiteDatabase old = SQLiteDatabase.openDatabase(list.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Removing Chemistry12's rows and setting version 14 makes the copy differ from the
        // bundled one, so a later recopy can be seen.
        old.execSQL("DELETE FROM SubjectAll WHERE Subject = 'Chemistry12'");
        old.setVersion(14);
        old.close();
        // An existing per-year file for Biology 2010 is what the recopied list must keep marked as
        // downloaded.
        SQLiteDatabase year = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("biology12_2010.db"), null);
        year.execSQL("CREATE TABLE biology12_2010 (num INTEGER)");
        year.close();

        home();
        ActivityTagSource tags = new ActivityTagSource(app, "ActivatedSubjectList.db");
        assertEquals("Downloaded", tags.getUnits("Biology12").get(2).getStatus());
        // Three Chemistry12 entries again show that the list was recopied from the bundled file.
        assertEquals(3, tags.getUnits("Chemistry12").size());
    }

    // ---- helpers ----

    /** Signs a grade 12 natural user up on the stand-in server and stores the account as the app's sign-up does. */
    private void signIn() throws Exception {
        // The sign-up reply is JSON carrying the token and signUserPhoneNum.
        JSONObject account = new JSONObject(post("https://learning.example/php/api/sign_up",
                "name=Abebe&phone=0912345678&password=secret", false));
        // The token is stored before the grade post, so that post is sent with the new token.
        token = account.getString("token");
        post("https://grades.example/php/api/update/grade", "grade=12&studentStream=natural", false);
        UserServerPrefs.setSignUserToken(token);
        UserServerPrefs prefs = new UserServerPrefs();
        prefs.setSignUserPhoneNum(account.getInt("signUserPhoneNum"));
        // The phone is stored as a number, so the leading zero of 0912345678 is dropped, giving
        // 912345678.
        prefs.setSignUserPhone(912345678L);
        prefs.setSignUserName("Abebe");
        prefs.setSignUserGrade(12);
        prefs.setSignUserStream("natural");
    }

    /** A bank payment of the remaining subjects that the admin accepts for the subject given. */
    private void pay(String subject) throws Exception {
        post("https://exam-service.example/php/api/bank/payment/submit",
                "{\"bank_name\":\"Abyssinia Bank\",\"name\":\"Abebe\",\"transaction_reference\":\"FT1\"}", true);
        // The first pending payment is approved, which is taken to be the one just submitted.
        server.approvePayment(server.pendingPayments().get(0), subject);
    }

    private String post(String url, String body, boolean json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The json flag picks the content type only; the body is sent exactly as given.
        c.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read as UTF-8; an HTTP error status makes getInputStream throw, which
        // fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The home screen once its status sync is stored. */
    private static PracticeActivity home() throws Exception {
        PracticeActivity home = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        // Waits for the flag the status sync stores, so callers see the synced subject states.
        waitFor(() -> Preferences.getBoolean("is_checked_status"));
        return home;
    }

    /** Downloads year 2010 of a sample subject through the download screen. */
    private static void download(String subject) throws Exception {
        // The year is unlocked first, since the download screen refuses a subject that is not
        // unlocked.
        new ActivityTagSource(RuntimeEnvironment.getApplication(), "ActivatedSubjectList.db").unlockYear(subject + "12", "2010");
        SelectedSubjectPrefs selected = new SelectedSubjectPrefs();
        selected.setSelectedCourse(subject);
        selected.setListYearSelected("2010");
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        download.findViewById(R.id.downloadDownload).performClick();
        // Returns once the download screen has started home, which happens when it finishes.
        next(download, PracticeActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda keep the intent that ended the wait, because
        // getNextStartedActivity removes it from the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static Intent drawer(PracticeActivity home, int item) {
        androidx.drawerlayout.widget.DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so no time has to pass before the item is run.
        layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private static View tile(RecyclerView grid, int position) {
        return row(grid, position);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lays the position out; without it
        // findViewHolderForAdapterPosition may return null and the next call throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView currentUnits(ViewPager pager) {
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.subjectUnitRecycler);
    }

    private static String titles(ViewPager pager) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Joins the titles with single spaces, for example "All Trial 2010 2009 2008".
            s.append(i == 0 ? "" : " ").append(pager.getAdapter().getPageTitle(i));
        }
        return s.toString();
    }

    /** A finger tap on a list row, as RecyclerTouchListener sees it. */
    private static void tap(RecyclerView list, int position) {
        View child = row(list, position);
        // The child's left and top are in the list's coordinates, so the row's centre lands on
        // that row.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come 50 ms apart, well under the long-press timeout, so the touch listener
        // reads a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The descriptors this process holds open on the file. */
    private static long descriptors(File file) throws IOException {
        // Each entry under /proc/self/fd is a link that resolves to the file it holds open; an
        // entry that fails to resolve counts as no match.
        return Arrays.stream(new File("/proc/self/fd").listFiles()).filter(fd -> {
            try {
                return fd.getCanonicalPath().equals(file.getCanonicalPath());
            } catch (IOException e) {
                return false;
            }
        }).count();
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only the tasks due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one already true returns at once; 200
        // rounds of 50 ms give 10 simulated seconds, plus about 4 seconds of real sleep.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
