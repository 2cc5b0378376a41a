/*
 * Robolectric tests that drive the app's secondary screens and services against a local
 * StubServer. The screens covered are settings with its locale restart, the contact and support
 * links, the help web page, the server-fed info texts, the course list and detail fragments,
 * subject clearing, push messages, the install referrer and plain layouts. Each test calls
 * AppHost.prepare and starts a fresh server, which tearDown stops, so no server state carries from
 * one test to the next. Shared helpers read TextViews, tap RecyclerView rows with real touch
 * events, and poll the paused main looper until asynchronous work lands. They also read and write
 * the Status column of the subject list copied from the assets.
 */
package com.ralvonia.ralvonia;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.ralvonia.ralvonia.activity.*;
import com.ralvonia.ralvonia.service.FirebaseIDService;
import com.ralvonia.ralvonia.service.InputService;
import com.ralvonia.ralvonia.service.MyFirebaseMessagingService;

import app.course.ui.CourseDetailFragment;
import app.course.ui.CourseListFragment;
import app.database.ActivatedSubjectDatabase;
import app.prefs.AppSettingsPrefs;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // A new server per test means each test sees only its own requests and accounts.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // job 19
    @Test
    public void settingsStoreLanguageAndSwitchAndOpenAccount() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("4.91", text(settings, R.id.settingsAppVersion));
        // The language is stored at once, as the next assertion shows, before any restart happens.
        settings.findViewById(R.id.settingsAmharic).performClick();
        assertFalse(UserPrefs.isEnglish());
        // Advancing the looper one second lets the delayed restart run. Only then does the
        // settings screen start its replacement and finish itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertTrue(settings.isFinishing());
        // Building a new activity from the captured restart intent checks that a fresh screen
        // picks up the stored locale, here "am".
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("am", again.getResources().getConfiguration().locale.getLanguage());
        // This is the same string the payment-back test expects as the reason it sends.
        assertEquals("እንዴት እንደምከፍል አልገባኝም", again.getString(R.string.reason_i_dont_understand));
        assertTrue(((RadioButton) again.findViewById(R.id.settingsAmharic)).isChecked());
        // The current value is read first, so the toggle check holds whatever the default is.
        boolean shown = new GeneralSettingsPrefs().isShowAnswerOnclick();
        again.findViewById(R.id.settingsShowAnswerOnclick).performClick();
        assertEquals(!shown, new GeneralSettingsPrefs().isShowAnswerOnclick());
        // Row 0 of the settings list opens the account screen.
        tap(again.findViewById(R.id.settingsRecycler), 0);
        assertEquals(UserActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // the Up arrow opens home (the intent AppCompat navigates up to; Robolectric does not run the task switch)
        assertEquals(PracticeActivity.class.getName(), NavUtils.getParentActivityIntent(again).getComponent().getClassName());
    }

    // job 20
    @Test
    public void contactRowsOpenTelegramFacebookAndMail() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView rows = contact.findViewById(R.id.aboutAddressRecycler);
        tap(rows, 0);
        // Row 0 starts its link directly, so the URL is the started intent's own data.
        assertEquals("https://t.me/example_support", shadowOf(contact).getNextStartedActivity().getDataString());
        tap(rows, 1);
        // Rows 1 and 2 start a wrapper intent that carries the real one in EXTRA_INTENT, so the
        // link is read from that extra.
        Intent facebook = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://facebook.com/exampleprep", facebook.getDataString());
        tap(rows, 2);
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // For a mailto URI the scheme-specific part is the bare address.
        assertEquals("contact@exam-prep.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void faqsLoadsItsPageAndReloadsOnPull() throws Exception {
        FAQsActivity faqs = Robolectric.buildActivity(FAQsActivity.class).setup().get();
        WebView web = faqs.findViewById(R.id.faqsWebview);
        View progress = faqs.findViewById(R.id.framelayoutProgressbar);
        // The page URL is loaded as the screen is created, with no user action.
        assertEquals("https://exam-help.example/faqs.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView never finishes a page by itself, so the client's onPageFinished is
        // called by hand to hide the progress frame.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        // a pull calls the layout's refresh listener once its spinner has settled (drawn frames)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so it must be made accessible before it is read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(faqs.findViewById(R.id.swipeRefresh))).onRefresh();
        // A refresh shows the progress frame again, undoing the GONE set when the page finished.
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void infoAndTutorInfoShowTheServersText() throws Exception {
        // A stored token and phone number are in place before either screen asks the server for
        // its text.
        signUp();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The text arrives from a background request, so the test polls instead of idling once.
        idleUntil(() -> text(info, R.id.downloadRuleText).length() > 0);
        assertTrue(text(info, R.id.downloadRuleText).startsWith("Downloading"));
        InfoTutorActivity tutor = Robolectric.buildActivity(InfoTutorActivity.class).setup().get();
        idleUntil(() -> text(tutor, R.id.infoTutorTextview).length() > 0);
        assertTrue(text(tutor, R.id.infoTutorTextview).startsWith("Tutors"));
    }

    // job 21
    @Test
    public void introCourseListDetailAndBack() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.introCourseButton).performClick();
        // Counts the live Volley dispatcher threads. The baseline is taken before CourseActivity
        // starts its own request queue.
        LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        long before = dispatchers.getAsLong();
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        // Masking with DISPLAY_HOME_AS_UP gives 0, which means the course screen shows no Up
        // arrow.
        assertEquals(0, course.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        ExpandableListView list = course.findViewById(R.id.courseListExpandableListview);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        // the list's own request queue stops once its request is done
        idleUntil(() -> dispatchers.getAsLong() == before);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Economics", list.getExpandableListAdapter().getGroup(0));
        // The child text keeps its leading space, and a click stores the same spaced value in
        // SelectedSubjectPrefs.
        assertEquals(" Macroeconomics", list.getExpandableListAdapter().getChild(0, 2));
        list.expandGroup(0);
        // Idling lays out the expanded group's children so that they exist as list rows.
        shadowOf(Looper.getMainLooper()).idle();
        TextView group = list.getChildAt(0).findViewById(R.id.itemParentTextview);
        // Once the group is expanded, its row's left drawable is the drop-up arrow.
        assertEquals(R.drawable.ic_arrow_drop_up_24dp, shadowOf(group.getCompoundDrawables()[0]).getCreatedFromResId());
        // The packed child position is turned into a row index. Group 0 is expanded and sits
        // first, so it is at row 0 and child 2 is at row 3.
        int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
        list.performItemClick(list.getChildAt(at), at, 2);
        assertEquals(" Macroeconomics", new SelectedSubjectPrefs().getDepartment());
        shadowOf(Looper.getMainLooper()).idle();
        // The detail fragment replaces the list fragment in courseFrameLayout.
        CourseDetailFragment detail = (CourseDetailFragment) course.getSupportFragmentManager().findFragmentById(R.id.courseFrameLayout);
        // The detail text also comes from the server, so the test polls until it is non-empty.
        idleUntil(() -> ((TextView) detail.getView().findViewById(R.id.courseDetailText)).length() > 0);
        assertTrue(((TextView) detail.getView().findViewById(R.id.courseDetailText)).getText().toString().contains("National income"));
        // Back pops the detail fragment instead of finishing the activity, and the list fragment
        // returns.
        course.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(course.isFinishing());
        assertTrue(course.getSupportFragmentManager().findFragmentById(R.id.courseFrameLayout) instanceof CourseListFragment);
    }

    // job 22
    @Test
    public void exceptionScreenOpensSupportInTelegramOrItsLink() {
        ExceptionActivity exception = Robolectric.buildActivity(ExceptionActivity.class).setup().get();
        assertEquals(12, new UserServerPrefs().getSignUserGrade());
        assertEquals("natural", new UserServerPrefs().getSignUserStream());
        exception.findViewById(R.id.exceptionGeneralContact).performClick();
        // Without the messenger installed, the click starts a chooser that wraps the support link.
        Intent chooser = shadowOf(exception).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://t.me/example_support", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // A launcher activity is registered for the messenger package, so the next click targets
        // that package directly.
        installTelegram(exception);
        exception.findViewById(R.id.exceptionGeneralContact).performClick();
        Intent telegram = shadowOf(exception).getNextStartedActivity();
        assertEquals("org.telegram.messenger", telegram.getPackage());
        assertEquals("https://t.me/example_support", telegram.getDataString());
    }

    // job 23
    @Test
    public void clearSubjectDeletesItsFilesAndResetsItsOwnTag() throws Exception {
        Context app = grade12();
        // Chemistry is the selected course while Biology is cleared. Chemistry's status must stay
        // Downloaded.
        new SelectedSubjectPrefs().setSelectedCourse("Chemistry");
        setStatus(app, "Downloaded", "Biology12", "Chemistry12");
        // Creates the database file named after the subject and year, which the clear action must
        // remove.
        app.openOrCreateDatabase("Biology12_2009.db", 0, null).close();
        File images = new File(app.getFilesDir(), "images_Biology12_2009");
        // mkdirs creates z_q1.jpg as a directory inside the images folder. The folder is therefore
        // non-empty and must be deleted recursively.
        assertTrue(new File(images, "z_q1.jpg").mkdirs());
        ClearSubjectActivity clear = Robolectric.buildActivity(ClearSubjectActivity.class).setup().get();
        RecyclerView rows = clear.findViewById(R.id.clearSubjectRecycler);
        // The grade 12 natural subject list has seven rows, with Biology first.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("Biology", ((TextView) rows.getChildAt(0).findViewById(R.id.itemSubjectListSubject)).getText());
        rows.getChildAt(0).findViewById(R.id.itemSubjectListDelete).performClick();
        assertFalse(app.getDatabasePath("Biology12_2009.db").exists());
        assertFalse(images.exists());
        // Clearing resets the subject to Unlocked, not Locked as the push-message cancel does.
        assertEquals("Unlocked", status(app, "Biology12"));
        assertEquals("Downloaded", status(app, "Chemistry12"));
        assertEquals(PracticeActivity.class.getName(), shadowOf(clear).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clear.isFinishing());
    }

    // job 24
    @Test
    public void pushMessageNotifiesAndCancResetsTheDatabases() throws Exception {
        // The copied subject list must exist before the cancel message can update its statuses.
        Context app = grade12();
        // a data-only message is passed over
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent()
                .putExtra("from", "fcm").putExtra("year", "2010")).create().startCommand(0, 1);
        // A message with a body posts notification id 1. Its big text is the body and its tap
        // intent opens PracticeActivity.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent()
                .putExtra("from", "fcm").putExtra("body", "New 2010 questions")).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("New 2010 questions", shown.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(PracticeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        setStatus(app, "Downloaded", "Biology12");
        // The cancel path removes this lowercase database name, unlike the subject-and-year name
        // used by the clear screen.
        app.openOrCreateDatabase("biology12.db", 0, null).close();
        // A "canc all" body deletes the subject database and sets the subject's status to Locked.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent()
                .putExtra("from", "fcm").putExtra("body", "canc all")).create().startCommand(0, 2);
        assertFalse(app.getDatabasePath("biology12.db").exists());
        assertEquals("Locked", status(app, "Biology12"));
    }

    // job 25
    @Test
    public void installReferrerIsStoredWithTheReferringUser() {
        Context app = RuntimeEnvironment.getApplication();
        // The raw referrer string is always stored. No user id is taken from a string without a
        // usr_ suffix, so the id stays 0.
        referrer(app, "utm_source=share");
        assertEquals("utm_source=share", AppSettingsPrefs.getInstallReferrer());
        assertEquals(0, UserServerPrefs.getInstallReferrerUserId());
        // A suffix that is not all digits, "12x", is stored raw but leaves the user id at 0.
        referrer(app, "utm_source=share&usr_12x");
        assertEquals("utm_source=share&usr_12x", AppSettingsPrefs.getInstallReferrer());
        assertEquals(0, UserServerPrefs.getInstallReferrerUserId());
        // The digits after usr_ become the referring user id, here 1042.
        referrer(app, "utm_source=share&usr_1042");
        assertEquals(1042, UserServerPrefs.getInstallReferrerUserId());
    }

    // job 26
    @Test
    public void plainScreensShowTheirLayoutsAndServicesAreDeclared() {
        // Each plain screen is identified by the text of the first view in its layout.
        assertEquals("Test", firstText(Robolectric.buildActivity(TestActivity.class).setup().get()));
        assertEquals("Feedback", firstText(Robolectric.buildActivity(FeedbackActivity.class).setup().get()));
        assertEquals("Updating the database", firstText(Robolectric.buildActivity(DatabaseUpdateActivity.class).setup().get()));
        assertEquals("Emulator detected", firstText(Robolectric.buildActivity(EmulatorActivity.class).setup().get()));
        Context app = RuntimeEnvironment.getApplication();
        // resolveService returns null for a service the manifest does not declare, so each
        // non-null result confirms a declaration.
        for (Class<?> service : new Class<?>[]{FirebaseIDService.class, InputService.class, MyFirebaseMessagingService.class}) {
            assertNotNull(app.getPackageManager().resolveService(new Intent(app, service), 0));
        }
        // InputService must go through create, start and destroy without throwing.
        Robolectric.buildService(InputService.class, new Intent()).create().startCommand(0, 1).destroy();
        // Unlike the messaging service, FirebaseIDService posts no notification for a body extra.
        Robolectric.buildService(FirebaseIDService.class, new Intent().putExtra("body", "hi")).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String firstText(Activity activity) {
        // Assumes the layout root is a ViewGroup whose first child is a TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    /** Grade 12, natural stream, and the subject list copied from the assets as the app does. */
    private static Context grade12() {
        Context app = RuntimeEnvironment.getApplication();
        new UserServerPrefs().setSignUserGrade(12);
        new UserServerPrefs().setSignUserStream("natural");
        ActivatedSubjectDatabase list = new ActivatedSubjectDatabase(app);
        list.getReadableDatabase();
        // The copy must succeed, or every later status query would find no SubjectAll table.
        assertTrue(list.copyDatabaseFromAssets(app));
        list.close();
        return app;
    }

    private static SQLiteDatabase subjectList(Context app) {
        // Opens the file read-write by path, bypassing the helper class. Each call opens a new
        // connection, which the callers close with try-with-resources.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("ActivatedSubjectList.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static void setStatus(Context app, String status, String... subjects) {
        try (SQLiteDatabase db = subjectList(app)) {
            for (String subject : subjects) {
                // Bound arguments are used. A subject with no row matches nothing and fails
                // silently.
                db.execSQL("UPDATE SubjectAll SET Status = ? WHERE Subject = ?", new Object[]{status, subject});
            }
        }
    }

    private static String status(Context app, String subject) {
        try (SQLiteDatabase db = subjectList(app)) {
            // With DISTINCT, a subject whose rows all agree gives one value such as "Unlocked".
            // Rows that disagree give a comma-joined list, and a missing subject gives null.
            return DatabaseUtils.stringForQuery(db, "SELECT group_concat(DISTINCT Status) FROM SubjectAll WHERE Subject = ?", new String[]{subject});
        }
    }

    private static void referrer(Context app, String referrer) {
        // setPackage makes the broadcast reach only this app's receivers. Idling then delivers it
        // on the main looper.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void installTelegram(Context context) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.telegram.messenger";
        launcher.activityInfo.name = "org.telegram.ui.LaunchActivity";
        // The registered intent is MAIN with the LAUNCHER category, limited to the messenger
        // package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.telegram.messenger"), launcher);
    }

    private static void tap(RecyclerView recycler, int position) {
        View row = recycler.getChildAt(position);
        // Aims at the row's centre. For a row with top 0 and height 100, y is 50.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP 50 ms apart at the same point read as a tap, so the RecyclerView's own touch
        // handling chooses the row.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idleUntil(BooleanSupplier done) {
        // Runs up to 200 rounds of 50 ms looper time plus a 20 ms real sleep, about 10 s simulated
        // and 4 s wall time. The sleep lets network threads post their results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** POSTs a form over HTTPS, as the app's requests go. */
    private static String post(String url, String form) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the form and returns the response body as UTF-8.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A signed-up account, stored as the sign-in screen stores it. */
    private static void signUp() throws Exception {
        // The sign-up response supplies the token and the numeric phone value that the screens
        // read.
        JSONObject account = new JSONObject(post("https://learning.example/php/api/sign_up",
                "name=Abebe&phone=0912345678&password=secret"));
        UserServerPrefs.setSignUserToken(account.getString("token"));
        new UserServerPrefs().setSignUserPhoneNum(account.getInt("signUserPhoneNum"));
    }
}
