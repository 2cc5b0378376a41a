/*
 * Runs end-to-end Robolectric tests of question practice against a local stub server: the
 * whole-year exam with answers revealed at the end, instant-answer practice, unit practice, the
 * rating and feedback prompts, and the time-spent pie chart. Every test starts from the state that
 * setUp builds: a fresh stub server and a signed-in student with one subject year downloaded. From
 * there, each test drives real activities through clicks, menu items and dialogs. The helpers lay
 * out RecyclerView rows so their views exist, follow started intents into the next activity, read
 * private fields by reflection, and pump the main looper until asynchronous server replies arrive.
 */
package com.ralvonia.ralvonia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.google.android.material.navigation.NavigationView;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.activity.QuestionFinishActivity;
import com.ralvonia.ralvonia.activity.QuestionInstantActivity;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.activity.TimeSpentActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.UnitLoader;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.database.ActivatedSubjectDatabase;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-15: practice or exam with answers at the end, instant answers, the rating prompt, time spent. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /**
     * A new server is started before each test and stopped after it, so the requests recorded in
     * one test never leak into the next.
     */
    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before any preferences or databases are touched, so it
        // has to stay first.
        AppHost.prepare();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // This needs the server already running, because it signs up and downloads through real
        // HTTP calls to it.
        downloadedYear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void examWithAnswersAtTheEnd() throws Exception {
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        // Clicking the year row opens the answer-mode dialog; the next line picks the mode that
        // reveals answers only at the end.
        yearRow(subject, "2010").findViewById(R.id.itemUnitAllRelativeInner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogAnswerAtEnd).performClick();
        QuestionFinishActivity exam = (QuestionFinishActivity) follow(subject);
        RecyclerView list = exam.findViewById(R.id.questionRecycler);
        assertEquals(6, list.getAdapter().getItemCount());
        // examIntent-style extras give two hours and zero minutes, so one simulated second later
        // the countdown reads 1:59:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:59:59", ((Toolbar) exam.findViewById(R.id.questionToolbar)).getTitle().toString());
        // The timer menu item toggles the toolbar from the countdown back to the subject title.
        shadowOf(exam).clickMenuItem(R.id.menu_question_timer);
        assertEquals("Biology", ((Toolbar) exam.findViewById(R.id.questionToolbar)).getTitle().toString());

        // Five of the six rows get an answer and row 5 is left blank, yet the result below is
        // still counted over all six rows.
        row(list, 0).findViewById(R.id.questionListChoice1).performClick();
        row(list, 1).findViewById(R.id.questionListChoice2).performClick();
        ImageView picture = row(list, 2).findViewById(R.id.questionListChoiceImage3);
        // Picture choices load asynchronously from the extracted image folder, so clicking before
        // the drawable exists would hit an empty view.
        waitUntil(() -> picture.getDrawable() != null);
        picture.performClick();
        row(list, 3).findViewById(R.id.questionListChoice1).performClick();
        row(list, 4).findViewById(R.id.questionListChoice3).performClick();
        shadowOf(exam).clickMenuItem(R.id.menu_question_finish);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // With 4 of 6 correct, the grade text is Fair and the score reads 4/6; an unanswered row
        // counts as not correct.
        assertEquals("Fair", ((TextView) result.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("4/6", field(result.findViewById(R.id.dialogProgress), "text"));

        // The negative button keeps the exam open so that each row shows its marking.
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        View wrong = row(list, 3);
        // Row 3's picked choice1 gets one colour and its choice2 gets the other; row 2's picked
        // choice3 shares that second colour.
        assertEquals(0xFFEF9A9A, background(wrong, R.id.questionListChoice1));
        assertEquals(0xFF81C784, background(wrong, R.id.questionListChoice2));
        assertEquals(0xFF81C784, background(row(list, 2), R.id.questionListChoice3));

        // Item 0 of the options list opens the error-report fields on that row.
        wrong.findViewById(R.id.questionListOption).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) wrong.findViewById(R.id.questionListErrorAnswer)).setText("A");
        ((EditText) wrong.findViewById(R.id.questionListErrorDescription)).setText("Enzymes are catalysts");
        wrong.findViewById(R.id.questionListErrorReport).performClick();
        // The toast is cleared after the click, because the thank-you toast only appears once the
        // server replies.
        ShadowToast.reset();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Thank you for the report", ShadowToast.getTextOfLatestToast());
        StubServer.Received report = received("/php/api/insert/mistake");
        // Row position 3 is reported as question number 4, together with the year's table name and
        // the user's answer.
        assertEquals("Biology12_2010 4 mistake A", report.params().get("table") + " " + report.params().get("num")
                + " " + report.params().get("isMistake") + " " + report.params().get("userAnswer"));

        SubjectActivity after = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        // 4/6 is 66.7 percent, and the stored year progress shows it as 66.
        assertEquals(66f, field(yearRow(after, "2010").findViewById(R.id.itemUnitAllProgress), "progress"));
    }

    @Test
    public void instantAnswers() throws Exception {
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        yearRow(subject, "2010").findViewById(R.id.itemUnitAllRelativeInner).performClick();
        // This picks the mode that marks each answer as soon as it is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogAnswerOptionOnclick).performClick();
        QuestionInstantActivity practice = (QuestionInstantActivity) follow(subject);
        RecyclerView list = practice.findViewById(R.id.questionRecycler);
        assertEquals(6, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.questionListChoice1).performClick();
        View wrong = row(list, 1);
        wrong.findViewById(R.id.questionListChoice3).performClick();
        // A wrong pick is marked at once and the correct choice is revealed beside it. The
        // remaining choices are then disabled, so the answer cannot be changed.
        assertEquals(0xFFEF9A9A, background(wrong, R.id.questionListChoice3));
        assertEquals(0xFF81C784, background(wrong, R.id.questionListChoice2));
        assertFalse(wrong.findViewById(R.id.questionListChoice1).isEnabled());
        View pictures = row(list, 2);
        pictures.findViewById(R.id.questionListChoice3).performClick();
        ImageView picture = pictures.findViewById(R.id.questionListChoiceImage1);
        waitUntil(() -> picture.getDrawable() != null);
        // The picture is tapped through a real touch on the row rather than performClick, so the
        // row's own touch handling sees it.
        tap(row(list, 2), picture);
        assertEquals(0xFF81C784, background(pictures, R.id.questionListChoice3));
        // The temporary answer for position 2 stays C, the earlier pick, even after the picture
        // tap.
        assertEquals("C", app.getSharedPreferences("TempAnswers", 0).getString("2", ""));

        shadowOf(practice).clickMenuItem(R.id.menu_question_finish);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not Sufficient", ((TextView) result.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("2/6", field(result.findViewById(R.id.dialogProgress), "text"));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(practice.isFinishing());
        // Finishing a practice raised the rating counter to 1.
        assertEquals(1, new GeneralSettingsPrefs().getRatingCounter());
        SubjectActivity after = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        // 2 correct out of 6 gives 33 percent for the year.
        assertEquals(33f, field(yearRow(after, "2010").findViewById(R.id.itemUnitAllProgress), "progress"));
    }

    /** Unit practice, opened by UnitLoader as a unit tab lists and opens it (this copy is the limited version: no 2010 tab). */
    @Test
    public void unitPracticeSavesTheUnitScore() throws Exception {
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        // A detached list is enough here, because UnitLoader fills whatever RecyclerView it is
        // given.
        RecyclerView units = new RecyclerView(subject);
        units.setLayoutManager(new LinearLayoutManager(subject));
        UnitLoader loader = new UnitLoader(subject, "2010");
        loader.showUnits(units);
        // Opening position 2 starts the practice for that unit through an intent on the subject
        // screen, which follow then picks up.
        loader.openUnit(row(units, 2), 2);
        QuestionFinishActivity practice = (QuestionFinishActivity) follow(subject);
        assertEquals("Biology 1, Length 2", practice.getSupportActionBar().getTitle().toString());
        RecyclerView list = practice.findViewById(R.id.questionRecycler);
        row(list, 0).findViewById(R.id.questionListChoice3).performClick();
        row(list, 1).findViewById(R.id.questionListChoice3).performClick();
        shadowOf(practice).clickMenuItem(R.id.menu_question_finish);
        // Both questions of the unit are answered correctly, so 2/2 grades as Excellent.
        assertEquals("Excellent", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());
        loader.showUnits(units);
        // Reloading the units shows 100 only on the practised unit and 0 on the first, so scores
        // are stored per unit.
        assertEquals(100, ((ProgressBar) row(units, 2).findViewById(R.id.cardUnitProgressBar)).getProgress());
        assertEquals(0, ((ProgressBar) row(units, 0).findViewById(R.id.cardUnitProgressBar)).getProgress());
    }

    @Test
    public void feedbackPromptAfterPractice() throws Exception {
        // The counter is preset so that the next finished practice reaches the like-the-app
        // prompt.
        new GeneralSettingsPrefs().setRatingCounter(2);
        PracticeActivity home = downloadMostSubjects();
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_ratePlaystore).isVisible());
        QuestionFinishActivity exam = Robolectric.buildActivity(QuestionFinishActivity.class,
                examIntent(QuestionFinishActivity.class)).setup().get();
        RecyclerView list = exam.findViewById(R.id.questionRecycler);
        row(list, 0).findViewById(R.id.questionListChoice1).performClick();
        row(list, 1).findViewById(R.id.questionListChoice2).performClick();
        shadowOf(exam).clickMenuItem(R.id.menu_question_finish);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog like = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog exposes no title getter, so the title is read from its private controller by
        // reflection.
        assertEquals("Do you like StudyApp?", field(field(like, "mAlert"), "mTitle").toString());
        // Answering no to the like prompt leads to the feedback form instead of the store prompt.
        like.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.dialogFeedbackComment)).setText("More chemistry years please");
        feedback.findViewById(R.id.dialogFeedbackSend).performClick();
        // Sending the form finishes the exam screen right away, before the server has answered.
        assertTrue(exam.isFinishing());
        ShadowToast.reset();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals("More chemistry years please", received("/php/api/insert_feedback").params().get("comment"));
        // After feedback is sent, the counter is set to 15.
        assertEquals(15, new GeneralSettingsPrefs().getRatingCounter());
    }

    @Test
    public void timeSpentChart() throws Exception {
        ActivityController<QuestionInstantActivity> practice = Robolectric.buildActivity(QuestionInstantActivity.class,
                examIntent(QuestionInstantActivity.class)).setup();
        // Three simulated minutes pass on the practice screen; pausing and destroying it records
        // them as Biology time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        practice.pause().stop().destroy();
        PracticeActivity home = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_analytics, 0);
        // The analytics drawer item starts the chart screen, which follow then opens.
        TimeSpentActivity chart = (TimeSpentActivity) follow(home);
        PieData data = (PieData) field(chart.findViewById(R.id.timeSpentChart), "data");
        assertEquals(List.of("Biology"), data.getXVals());
        // 3 minutes spent appears as a single Biology slice of value 3.
        assertEquals(3f, data.getDataSet().getYVals().get(0).getVal(), 0f);
    }

    /** Which prompt follows a practice, by rating counter, grade and score; and feedback offline. */
    @Test
    public void ratingPromptRules() throws Exception {
        GeneralSettingsPrefs settings = new GeneralSettingsPrefs();
        downloadMostSubjects();
        settings.setRatingCounter(4);
        // With counter 4 and score 80, nothing is shown and the screen just finishes; counter 3
        // with score 19 does the same.
        assertNull(prompt(80));
        settings.setRatingCounter(3);
        assertNull(prompt(19));

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The direct call is used because the feedback path needs the dialog owner as it is shown,
        // without prompt's reset.
        CommonMethods.showRatingIfEligible(screen, 80);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // With no active network, sending shows a toast, the form stays open and the screen does
        // not finish.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.dialogFeedbackSend).performClick();
        assertEquals("Please connect to internet to send", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        assertFalse(screen.isFinishing());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Once the first rating has been asked, counter 6 with score 80 leads to the store prompt.
        GeneralSettingsPrefs.setFirstRatingAsked(true);
        settings.setRatingCounter(6);
        AlertDialog store = prompt(80);
        assertEquals("Can you rate us on playstore?", field(field(store, "mAlert"), "mTitle").toString());
        store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // prompt set the owner activity, so the store intent can be read from that activity's
        // shadow.
        Intent play = shadowOf(store.getOwnerActivity()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app&hl=en&referrer=utm_source=tel", play.getDataString());
        waitUntil(() -> server.received().stream().anyMatch(r -> r.path().equals("/php/api/insert/rating_user")));
        // The counter at the time of the prompt, 6, is sent to the server, and the local counter
        // then becomes 15.
        assertEquals("6", received("/php/api/insert/rating_user").params().get("ratingCounter"));
        assertEquals(15, settings.getRatingCounter());

        GeneralSettingsPrefs.setFirstRatingAsked(false);
        new UserServerPrefs().setSignUserGrade(10);
        settings.setRatingCounter(9);
        // With first-rating not yet asked, grade 10 and counter 9, score 80 brings up the share
        // prompt. Accepting it starts a send chooser and sets the counter to 12.
        AlertDialog share = prompt(80);
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(share.getOwnerActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(12, settings.getRatingCounter());
    }

    /** Minutes per subject: slots with no whole minute are left out, entries and labels stay in step. */
    @Test
    public void timeSpentRules() throws Exception {
        PieChart empty = Robolectric.buildActivity(TimeSpentActivity.class).setup().get().findViewById(R.id.timeSpentChart);
        // With no time recorded, the chart shows only its empty description.
        assertEquals("You have not practiced any question yet", field(empty, "description"));

        ActivatedSubjectDatabase subjects = new ActivatedSubjectDatabase(app);
        // Time is added in seconds and summed per subject, then whole minutes are kept. Chemistry
        // has 300 s, which is 5 minutes. Math has 100 + 30 = 130 s, which is 2 minutes. English
        // has 59 s, which is 0 minutes, so English is dropped and its label goes with it.
        subjects.addTimeSpent("Chemistry12", 300);
        subjects.addTimeSpent("Math12", 100);
        subjects.addTimeSpent("Math12", 30);
        subjects.addTimeSpent("English12", 59);
        PieChart chart = Robolectric.buildActivity(TimeSpentActivity.class).setup().get().findViewById(R.id.timeSpentChart);
        PieData data = (PieData) field(chart, "data");
        assertEquals(List.of("Chemistry", "Math"), data.getXVals());
        List<Entry> slices = data.getDataSet().getYVals();
        // Each entry's x index points at its own label, so Math is index 1 after English is
        // removed.
        assertEquals("5.0@0 2.0@1", slices.get(0).getVal() + "@" + slices.get(0).getXIndex()
                + " " + slices.get(1).getVal() + "@" + slices.get(1).getXIndex());

        new UserServerPrefs().setSignUserStream("social");
        PieChart social = Robolectric.buildActivity(TimeSpentActivity.class).setup().get().findViewById(R.id.timeSpentChart);
        // For the social stream the chart shows Not available instead of the data.
        assertEquals("Not available", field(social, "description"));
    }

    // ---- helpers ----

    /** The whole-year exam of Biology 2010, opened as the year list opens it. */
    private static Intent examIntent(Class<? extends Activity> screen) {
        // The selected year is also written to preferences, because the screens read it from there
        // as well as from the extras.
        new SelectedSubjectPrefs().setListYearSelected("2010");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ListYear", "2010")
                .putExtra("isExam", true).putExtra("givenHour", 2).putExtra("givenMinute", 0);
    }

    /** The prompt shown after a practice with this score, or null when the screen just finishes. */
    private static AlertDialog prompt(int score) {
        // A bare activity is used, so finishing or prompting comes only from showRatingIfEligible.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The reset makes the latest dialog be one shown by this call, or null if none was shown.
        ShadowDialog.reset();
        CommonMethods.showRatingIfEligible(screen, score);
        // Exactly one outcome has to happen: either a dialog is shown or the screen finishes.
        assertEquals(ShadowDialog.getLatestDialog() == null, screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) {
            // The owner activity is set so that callers can read the intents started when a button
            // is clicked.
            dialog.setOwnerActivity(screen);
        }
        return dialog;
    }

    /** A finger tap on target, a view inside parent, as the touch system delivers it to parent. */
    private static void tap(View parent, View target) {
        int[] p = new int[2], t = new int[2];
        parent.getLocationInWindow(p);
        target.getLocationInWindow(t);
        // The point is the target's centre relative to the parent. For example, with the parent at
        // 0,150 and a 40 by 20 target at 100,200, the tap lands at 120,60.
        float x = t[0] - p[0] + target.getWidth() / 2f, y = t[1] - p[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click work that the touch handling posted.
        idle();
    }

    private static View yearRow(Activity subject, String year) {
        RecyclerView years = subject.findViewById(R.id.subjectAllRecycler);
        for (int i = 0; i < years.getAdapter().getItemCount(); i++) {
            View row = row(years, i);
            if (((TextView) row.findViewById(R.id.itemUnitAllYear)).getText().toString().equals(year)) {
                return row;
            }
        }
        // Scans every year row and fails the test if no row shows the year.
        throw new AssertionError("no row " + year);
    }

    /** The row at position, laid out on a screen tall enough for the whole list. */
    private static View row(RecyclerView list, int position) {
        // Idling first applies any pending adapter updates before layout.
        idle();
        // An exact width and a very tall at-most height lay out every row, so a view holder exists
        // for each position. An unbound position would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Activity follow(Activity from) throws Exception {
        // This consumes the next started intent; if nothing was started, the lookup fails with a
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static int background(View row, int id) {
        // Works only when the background is a ColorDrawable; any other drawable throws a
        // ClassCastException.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    private static Object field(Object of, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private StubServer.Received received(String path) {
        // Returns the most recent request to the path, because reduce keeps the later one.
        return server.received().stream().filter(r -> r.path().equals(path)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("nothing sent to " + path));
    }

    /** Idles the main looper until the condition holds (a server reply or a picture handled). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 200 rounds of 50 simulated milliseconds, about ten seconds of looper
        // time. The real sleep gives server threads time to reply.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The final assert fails the test if the condition never became true.
        assertTrue(condition.getAsBoolean());
    }

    /** A signed-in grade 12 natural student with Biology 2010 downloaded, as sign-up, grade and download leave it. */
    private void downloadedYear() throws Exception {
        File list = app.getDatabasePath("ActivatedSubjectList.db");
        list.getParentFile().mkdirs();
        // The bundled subject list replaces any database left over from an earlier run.
        try (InputStream in = app.getAssets().open("ActivatedSubjectList.db")) {
            Files.copy(in, list.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        JSONObject account = new JSONObject(new String(http("https://learning.example/php/api/sign_up",
                "name=Abebe&phone=0912345678&password=secret"), StandardCharsets.UTF_8));
        // The token is stored before the later calls, because http reads it for each request.
        UserServerPrefs.setSignUserToken(account.getString("token"));
        UserServerPrefs user = new UserServerPrefs();
        user.setSignUserPhoneNum(account.getInt("signUserPhoneNum"));
        user.setSignUserName("Abebe");
        user.setSignUserGrade(12);
        user.setSignUserStream("natural");
        http("https://grades.example/php/api/update/grade", "grade=12&studentStream=natural");
        // The download reply is a comma-separated list: the first entry is the question database
        // and the second is the image zip.
        String[] urls = new String(http("https://server.example/php/api/download/subject",
                "subject=Biology&year=2010&grade=12"), StandardCharsets.UTF_8).split(",");
        Files.write(app.getDatabasePath("Biology12_2010.db").toPath(), http(urls[0], null));
        File images = new File(app.getFilesDir(), "images_Biology12_2010");
        images.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(http(urls[1], null)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries are written flat into the images folder without replacing existing
                // files, so a duplicate name would throw.
                Files.copy(zip, new File(images, e.getName()).toPath());
            }
        }
        ActivatedSubjectDatabase subjects = new ActivatedSubjectDatabase(app);
        // Marking the subject downloaded and setting its year makes the year list show this
        // download.
        subjects.updateDownloaded("Biology12", "yes");
        subjects.setSubjectStatus("Biology12", "2010");
        new SelectedSubjectPrefs().setSelectedCourse("Biology");
    }

    /**
     * The student pays for every subject (the admin accepts it on the stand-in server), home syncs, and four
     * of the seven subjects are downloaded through the download screen (Biology 2009, Physics, Math, Sat 2010).
     * Returns home opened afterwards.
     */
    private PracticeActivity downloadMostSubjects() throws Exception {
        // The body starts with a brace, so http sends it as JSON.
        http("https://exam-service.example/php/api/bank/payment/submit",
                "{\"bank_name\":\"Abyssinia Bank\",\"name\":\"Abebe\",\"transaction_reference\":\"FT1\"}");
        // Approving the first pending payment unlocks every subject before home syncs.
        server.approvePayment(server.pendingPayments().get(0));
        Robolectric.buildActivity(PracticeActivity.class).setup();
        // Opening home starts the status sync, and the flag shows that it has finished.
        waitUntil(() -> Preferences.getBoolean("is_checked_status"));
        SelectedSubjectPrefs selected = new SelectedSubjectPrefs();
        for (String subjectYear : new String[]{"Biology 2009", "Physics 2010", "Math 2010", "Sat 2010"}) {
            // Each pair is split on its space into the course and the year that the download
            // screen reads.
            selected.setSelectedCourse(subjectYear.split(" ")[0]);
            selected.setListYearSelected(subjectYear.split(" ")[1]);
            DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            download.findViewById(R.id.downloadDownload).performClick();
            // The download screen finishes itself once the files are saved.
            waitUntil(() -> download.isFinishing());
        }
        // The selection is restored to Biology, because the loop left the last subject selected.
        selected.setSelectedCourse("Biology");
        return Robolectric.buildActivity(PracticeActivity.class).setup().get();
    }

    /** POSTs a form or JSON (or GETs when form is null) to the stand-in server with the signed-in token. */
    private static byte[] http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The header carries whatever token is stored at call time, including before sign-up
        // completes.
        c.setRequestProperty("Authorization", "Bearer " + UserServerPrefs.getSignUserToken());
        if (form != null) {
            c.setDoOutput(true);
            // The content type is chosen from the first character: JSON for a brace, and an
            // urlencoded form otherwise.
            c.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The whole reply is read into memory; a failing status makes getInputStream throw.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static void idle() {
        // Runs every task that is already due without moving the clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
