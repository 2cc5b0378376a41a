/*
 * Robolectric tests that drive the account screens end to end against a StubServer started fresh
 * for each test. They cover splash, language and city choice, intro, sign up and sign in, the
 * forgot-password flow, the grade picker, the account details list and the app version screen.
 * Each test builds activities from the intents the previous screen started and clicks and types
 * through the helpers at the bottom. It waits on the main looper until the server's reply has been
 * handled. Assertions check the next started screen, the stored prefs and the parameters the stub
 * recorded for each request.
 */
package com.ralvonia.ralvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.ralvonia.ralvonia.activity.AccountActivity;
import com.ralvonia.ralvonia.activity.AppVersionActivity;
import com.ralvonia.ralvonia.activity.ChangeUserActivity;
import com.ralvonia.ralvonia.activity.ForgotChangeActivity;
import com.ralvonia.ralvonia.activity.ForgotFirebaseUiActivity;
import com.ralvonia.ralvonia.activity.ForgotPasswordVerificationActivity;
import com.ralvonia.ralvonia.activity.GradePickerActivity;
import com.ralvonia.ralvonia.activity.IntroActivity;
import com.ralvonia.ralvonia.activity.JustCityActivity;
import com.ralvonia.ralvonia.activity.JustLanguageActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.activity.SplashActivity;
import com.ralvonia.ralvonia.activity.UserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.course.ui.MultipleAccountDialog;
import app.prefs.AppSettingsPrefs;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-7: start and first run, sign up, sign in, forgot password, grade picker, account, app version. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The phone without spaces; signUp types it with spaces, and both forms accept either way.
     */
    private static final String PHONE = "0912345678";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // A fresh StubServer per test, so server.received() holds only this test's requests;
        // tearDown stops it.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunGoesFromSplashThroughLanguageAndCityToIntro() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper 1.6 s so whatever the splash screen posts with a delay has run
        // before its next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        JustLanguageActivity language = follow(splash, JustLanguageActivity.class);
        click(language, R.id.justLanguagePrivacyPolicy);
        assertEquals("https://app.example/privacy_policy.html", next(language).getDataString());
        click(language, R.id.justLanguageAmharic);
        assertFalse(UserPrefs.isEnglish());

        JustCityActivity city = follow(language, JustCityActivity.class);
        // Two presses with an empty city start nothing and leave the field empty; only a typed
        // city is stored and moves on.
        click(city, R.id.justCityContinue);
        click(city, R.id.justCityContinue);
        assertNull(next(city));
        assertEquals("", text(city, R.id.justCityCity));
        type(city, R.id.justCityCity, "Adama");
        click(city, R.id.justCityContinue);
        assertEquals("Adama", new AppSettingsPrefs().getSignCity());

        IntroActivity intro = follow(city, IntroActivity.class);
        // The intro screen asks for the contacts permission as soon as it opens.
        assertEquals("android.permission.READ_CONTACTS", shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        click(intro, R.id.introTelegram);
        // The channel button starts a chooser, and the link sits in the intent it wraps.
        Intent chooser = next(intro);
        assertEquals("https://t.me/example_channel",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        click(intro, R.id.introSignup);
        assertTrue(next(intro).getBooleanExtra("isSignup", false));
    }

    @Test
    public void returningUsersSkipTheScreensTheyHaveDone() {
        // With a city already stored, picking a language skips the city screen and goes straight
        // to intro.
        new AppSettingsPrefs().setSignCity("Adama");
        JustLanguageActivity language = Robolectric.buildActivity(JustLanguageActivity.class).setup().get();
        click(language, R.id.justLanguageEnglish);
        assertTrue(UserPrefs.isEnglish());
        assertEquals(IntroActivity.class.getName(), next(language).getComponent().getClassName());

        UserServerPrefs session = new UserServerPrefs();
        // A stored phone number with no grade sends intro on to the grade picker; once grade 10 is
        // stored it sends on to practice.
        session.setSignUserPhoneNum(1001);
        assertEquals(GradePickerActivity.class.getName(), nextOf(IntroActivity.class));
        session.setSignUserGrade(10);
        assertEquals(PracticeActivity.class.getName(), nextOf(IntroActivity.class));
        // 65 is the version a sign-up stores, as the sign-up test asserts, so the splash screen
        // skips the app version screen and goes to practice.
        AppSettingsPrefs.setAppVersion(65);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(PracticeActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void signUpStoresTheSessionAndGoesToTheGradePicker() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro, R.id.introSignup);
        Intent grade = signUp(follow(intro, AccountActivity.class));

        assertEquals(GradePickerActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals("AccountActivity", grade.getStringExtra("whichActivity"));
        UserServerPrefs session = new UserServerPrefs();
        // The token must be 40 characters long, and grade 0 means no grade has been picked yet.
        assertEquals(40, UserServerPrefs.getSignUserToken().length());
        assertEquals(1001, session.getSignUserPhoneNum());
        assertEquals("Abebe Kebede", session.getSignUserName());
        assertEquals(912345678L, session.getSignUserPhone());
        assertEquals("secret1", session.getSignUserPassword());
        assertEquals(0, session.getSignUserGrade());
        assertEquals(65, AppSettingsPrefs.getAppVersion());
        assertEquals("Abebe Kebede", server.received().get(0).params().get("name"));
        assertEquals(View.VISIBLE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void signUpFormRefusesAnEmptyNameAShortPhoneOrAShortPassword() {
        AccountActivity account = account(true);
        // Each row breaks exactly one field, and field[i] is the view that must show the error for
        // row i.
        String[][] bad = {{"", PHONE, "secret1"}, {"Abebe", "0912", "secret1"}, {"Abebe", PHONE, "abc"}};
        int[] field = {R.id.signupName, R.id.signupPhone, R.id.signupPassword};
        for (int i = 0; i < bad.length; i++) {
            fill(account, bad[i][0], bad[i][1], bad[i][2]);
            click(account, R.id.signupSignup);
            assertTrue(((TextView) account.findViewById(field[i])).getError() != null);
        }
        // Gives any request half a second of looper time; none may reach the stub.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(server.received().isEmpty());
        assertNull(next(account));
    }

    @Test
    public void signInStoresTheAccountAndGoesToTheGradePicker() throws Exception {
        signUp(account(true));
        // Drops the prefs the sign-up stored, so the sign-in below starts from nothing.
        new UserPrefs().clearAllPrefs();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro, R.id.introSignin);
        AccountActivity account = follow(intro, AccountActivity.class);
        // The phone is typed with spaces, which the sign-in form accepts.
        type(account, R.id.signinPhone, "0912 34 5678");
        type(account, R.id.signinPassword, "secret1");
        click(account, R.id.signinSignin);

        Intent grade = await(account);
        // the waiting dialog offers its cancel button, and the reply's password and token stay out of the log
        assertEquals(View.VISIBLE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        String token = UserServerPrefs.getSignUserToken();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret1") || log.msg.contains(token)));
        assertEquals(GradePickerActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals("Abebe Kebede", new UserServerPrefs().getSignUserName());
        assertEquals(1001, new UserServerPrefs().getSignUserPhoneNum());
        assertEquals(40, UserServerPrefs.getSignUserToken().length());
        // The sign_in request carries the device id the test environment reports.
        assertEquals("a1b2c3d4e5f60708", last("sign_in").get("deviceId"));
    }

    @Test
    public void signInRepliesAutoSignInOtherDeviceAndWrongPassword() throws Exception {
        signUp(account(true));
        // stored phone and password sign in by themselves
        assertEquals(GradePickerActivity.class.getName(), await(account(false)).getComponent().getClassName());

        // A different ANDROID_ID makes the same account look as if it signs in from another
        // device, which brings up the multiple-account dialog and starts no screen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
        AccountActivity other = account(false);
        waitFor(() -> other.getSupportFragmentManager().findFragmentByTag("Filter Dialog") != null);
        assertTrue(other.getSupportFragmentManager().findFragmentByTag("Filter Dialog") instanceof MultipleAccountDialog);
        assertNull(next(other));

        // With the stored credentials gone, a wrong password gives the error toast and reveals the
        // forgot-password link.
        new UserPrefs().clearAllPrefs();
        AccountActivity wrong = account(false);
        type(wrong, R.id.signinPhone, PHONE);
        type(wrong, R.id.signinPassword, "wrong12");
        click(wrong, R.id.signinSignin);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The phone number or the password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.signinForgot).getVisibility());
        assertNull(next(wrong));
    }

    @Test
    public void forgotPasswordVerifiesThePhoneAndTheNewPasswordSignsIn() throws Exception {
        signUp(account(true));
        new UserPrefs().clearAllPrefs();
        AccountActivity account = account(false);
        type(account, R.id.signinPhone, PHONE);
        click(account, R.id.signinForgot);
        ForgotFirebaseUiActivity forgot = follow(account, ForgotFirebaseUiActivity.class);
        ShadowActivity.IntentForResult ask = shadowOf(forgot).getNextStartedActivityForResult();
        assertEquals(123, ask.requestCode);
        assertEquals(PHONE, ask.intent.getStringExtra("extra_phone_number"));
        // Verification is started for result with request code 123 and the typed phone. The number
        // comes back with its country code, yet the sign-in form later shows 912345678, without
        // the code or leading zero.
        shadowOf(forgot).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_phone_number", "+251912345678"));

        ForgotChangeActivity change = follow(forgot, ForgotChangeActivity.class);
        type(change, R.id.forgotPasswordNewPassword, "newpass9");
        click(change, R.id.forgotPasswordChange);
        // After the password change, the next screen is the sign-in form with the phone already
        // filled in.
        AccountActivity again = open(AccountActivity.class, await(change));
        assertEquals("912345678", text(again, R.id.signinPhone));
        type(again, R.id.signinPassword, "newpass9");
        click(again, R.id.signinSignin);
        assertEquals(GradePickerActivity.class.getName(), await(again).getComponent().getClassName());
        assertEquals("newpass9", new UserServerPrefs().getSignUserPassword());
    }

    @Test
    public void accountKitVerificationOpensTheChangeScreenOrGoesBackWhenCancelled() {
        ForgotPasswordVerificationActivity verify = Robolectric.buildActivity(ForgotPasswordVerificationActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(verify).getNextStartedActivityForResult();
        // An OK result with a phone stores it as 912345678 and opens the change screen; the
        // cancelled result further down goes back to AccountActivity.
        shadowOf(verify).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("account_kit_log_in_result",
                new AccountKitLoginResult(new PhoneNumber("+251", "912345678", "ET"))));
        assertEquals(ForgotChangeActivity.class.getName(), next(verify).getComponent().getClassName());
        assertEquals(912345678L, new UserServerPrefs().getSignUserPhone());

        verify = Robolectric.buildActivity(ForgotPasswordVerificationActivity.class).setup().get();
        ask = shadowOf(verify).getNextStartedActivityForResult();
        shadowOf(verify).receiveResult(ask.intent, Activity.RESULT_CANCELED, new Intent().putExtra("account_kit_log_in_result",
                new AccountKitLoginResult((PhoneNumber) null)));
        assertEquals(AccountActivity.class.getName(), next(verify).getComponent().getClassName());
    }

    @Test
    public void gradePickerSendsGradeStreamCityAndSchool() throws Exception {
        GradePickerActivity picker = open(GradePickerActivity.class, signUp(account(true)));
        // Grade 12 also needs a stream before Next is enabled.
        click(picker, R.id.gradePicker12);
        assertFalse(picker.findViewById(R.id.gradePickerNext).isEnabled());
        click(picker, R.id.gradePickerNatural);
        assertTrue(picker.findViewById(R.id.gradePickerNext).isEnabled());
        type(picker, R.id.gradePickerCity, "Adama");
        // Next with an empty school sets an error on the school field instead of moving on.
        click(picker, R.id.gradePickerNext);
        assertTrue(((TextView) picker.findViewById(R.id.gradePickerSchool)).getError() != null);
        type(picker, R.id.gradePickerSchool, "Adama High School");
        click(picker, R.id.gradePickerNext);

        assertEquals(UserActivity.class.getName(), await(picker).getComponent().getClassName());
        // The four update/grade params are joined with spaces, each taken from the most recent
        // such request.
        assertEquals("12 natural Adama Adama High School", String.join(" ", last("update/grade").get("grade"),
                last("update/grade").get("studentStream"), last("update/grade").get("city"), last("update/grade").get("school")));
        assertEquals(12, new UserServerPrefs().getSignUserGrade());
        // the server now holds the grade: signing in again goes to the subjects
        new UserPrefs().clearAllPrefs();
        AccountActivity account = account(false);
        type(account, R.id.signinPhone, PHONE);
        type(account, R.id.signinPassword, "secret1");
        click(account, R.id.signinSignin);
        // Signing in again now goes to practice, since the server returns the stored grade and
        // stream.
        assertEquals(PracticeActivity.class.getName(), await(account).getComponent().getClassName());
        assertEquals("natural", new UserServerPrefs().getSignUserStream());
    }

    @Test
    public void accountDetailsListTheUserAndAChangeIsStoredAndShown() throws Exception {
        // A tall screen lets the list lay out all five rows, because getChildAt only reaches rows
        // that are laid out.
        RuntimeEnvironment.setQualifiers("h800dp");
        UserActivity user = registered();
        RecyclerView rows = user.findViewById(R.id.userRecycler);
        // Rows are name, phone without its leading zero, masked password, city and school.
        assertEquals("Abebe Kebede|912345678|*******|Adama|Adama High School", details(rows));

        // Row 2 is the password row; its field masks input and refuses a too-short value with a
        // toast.
        tap(rows, 2);
        ChangeUserActivity password = follow(user, ChangeUserActivity.class);
        assertTrue(((TextView) password.findViewById(R.id.changeUserValue)).getTransformationMethod()
                instanceof PasswordTransformationMethod);
        type(password, R.id.changeUserValue, "abc");
        click(password, R.id.changeUserChange);
        assertEquals("value must be more than 4 character", ShadowToast.getTextOfLatestToast());

        // Row 0 edits the name in a plain text field; the change is stored and shown in the
        // rebuilt list.
        tap(rows, 0);
        ChangeUserActivity name = follow(user, ChangeUserActivity.class);
        assertEquals("Abebe Kebede", text(name, R.id.changeUserValue));
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((TextView) name.findViewById(R.id.changeUserValue)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(name, R.id.changeUserValue, "Abebe Bikila");
        click(name, R.id.changeUserChange);
        UserActivity shown = open(UserActivity.class, await(name));
        assertEquals("Abebe Bikila", new UserServerPrefs().getSignUserName());
        assertEquals("Abebe Bikila|912345678|*******|Adama|Adama High School",
                details(shown.findViewById(R.id.userRecycler)));
        // Only the name change reached update/user; the refused password sent nothing.
        assertEquals(1, server.received().stream().filter(r -> r.path().endsWith("update/user")).count());
    }

    @Test
    public void appVersionIsRegisteredAndSplashThenGoesOn() throws Exception {
        signUp(account(true));
        // A stored version older than 65 makes the splash screen open the app version screen.
        AppSettingsPrefs.setAppVersion(60);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AppVersionActivity version = follow(splash, AppVersionActivity.class);
        click(version, R.id.appVersionContinue);

        splash = open(SplashActivity.class, await(version));
        // Continuing registers version 65 with the server and stores it. The splash screen then
        // goes to the grade picker, because no grade has been picked.
        assertEquals("65", last("update/app_version").get("appVersion"));
        assertEquals(65, AppSettingsPrefs.getAppVersion());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(GradePickerActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    // ---- helpers ----

    private static AccountActivity account(boolean signUp) {
        // isSignup picks the form: true for sign-up, false for sign-in, where stored credentials
        // sign in by themselves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("isSignup", signUp);
        return open(AccountActivity.class, intent);
    }

    private static Intent signUp(AccountActivity account) throws InterruptedException {
        // Valid details with a spaced phone; the intent returned is the screen started once the
        // reply is handled, the grade picker on success.
        fill(account, "Abebe Kebede", "0912 34 5678", "secret1");
        click(account, R.id.signupSignup);
        return await(account);
    }

    /** Signed up, grade 10 picked with city and school: the account screen that follows. */
    private static UserActivity registered() throws InterruptedException {
        GradePickerActivity picker = open(GradePickerActivity.class, signUp(account(true)));
        click(picker, R.id.gradePicker10);
        type(picker, R.id.gradePickerCity, "Adama");
        type(picker, R.id.gradePickerSchool, "Adama High School");
        click(picker, R.id.gradePickerNext);
        return open(UserActivity.class, await(picker));
    }

    private static void fill(Activity a, String name, String phone, String password) {
        type(a, R.id.signupName, name);
        type(a, R.id.signupPhone, phone);
        type(a, R.id.signupPassword, password);
    }

    private Map<String, String> last(String api) {
        List<StubServer.Received> all = server.received();
        // Scans from the newest request, so a repeated call returns the latest params. Paths must
        // match in full under /php/api/, and no match throws AssertionError.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path().equals("/php/api/" + api)) {
                return all.get(i).params();
            }
        }
        throw new AssertionError("no request " + api);
    }

    private static String nextOf(Class<? extends Activity> cls) {
        // Builds a fresh activity and returns the class name of the first screen it starts; it
        // expects one to be started.
        return next(Robolectric.buildActivity(cls).setup().get()).getComponent().getClassName();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Pops the next started intent, checks its target class, then builds that activity from
        // it.
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static Intent next(Activity a) {
        // Removes the intent it returns from the shadow's list, and returns null when nothing was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Idles the main looper until the activity starts another (the server's reply is handled). */
    private static Intent await(Activity a) throws InterruptedException {
        // Peeks so the intent stays queued until the condition holds, then next pops it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time plus 20 ms real sleep, about 4 s of wall time in
        // all. The real sleep gives the stub server's thread a chance to reply between rounds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One last check after the loop; a failure puts the latest toast text in the message to
        // show what the app said instead.
        if (!condition.getAsBoolean()) {
            fail("no reply handled; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Clicks a view; the started-activity list (one for the whole app) first drops what came before. */
    private static void click(Activity a, int id) {
        while (next(a) != null) {
        }
        // Idles afterwards so the work the click posts runs before the test asserts.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int row) {
        // Drains earlier started intents, as click does, so follow sees only what the tap starts.
        while (shadowOf((Activity) list.getContext()).getNextStartedActivity() != null) {
        }
        View child = list.getChildAt(row);
        // The touch lands 10 px inside the row's left edge at its vertical middle; down and up 20
        // ms apart make a tap, not a long press.
        float x = child.getLeft() + 10, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String details(RecyclerView list) {
        // Idles first so a list filled by a just-handled reply is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's itemUserTextDetail text, with "|" between rows and none before the first.
            s.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.itemUserTextDetail)).getText());
        }
        return s.toString();
    }
}
