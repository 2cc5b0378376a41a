/*
 * Robolectric tests for the payment flows, all run against a local StubServer. They cover bank
 * transfer with a typed reference or a photo receipt, the pending status with its language toggle
 * and user cancel, sign-out on an expired token, the single-subject payment with its back-reason
 * dialog and video, and the older USSD screens. The server records each request, which sent
 * filters by path, and keeps pending payments that tests approve or cancel to steer the app's next
 * status check. Navigation goes through next, which waits for a started intent, checks its target
 * class and builds that activity from the same intent so its extras carry over. until polls the
 * paused main looper with real sleeps so background responses land.
 */
package com.ralvonia.ralvonia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvonia.ralvonia.activity.AccountActivity;
import com.ralvonia.ralvonia.activity.BankCancelActivity;
import com.ralvonia.ralvonia.activity.BankDetailActivity;
import com.ralvonia.ralvonia.activity.BankListActivity;
import com.ralvonia.ralvonia.activity.FreeSubjectYearActivity;
import com.ralvonia.ralvonia.activity.ImageTrRefActivity;
import com.ralvonia.ralvonia.activity.PaymentCodeActivity;
import com.ralvonia.ralvonia.activity.PaymentStatusActivity;
import com.ralvonia.ralvonia.activity.PaymentSuccessfulActivity;
import com.ralvonia.ralvonia.activity.PaymentTransitionalActivity;
import com.ralvonia.ralvonia.activity.PaymentVideoActivity;
import com.ralvonia.ralvonia.activity.PaymentVideoAllActivity;
import com.ralvonia.ralvonia.activity.PaymentWaitActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.request.PaymentActivity;
import com.ralvonia.ralvonia.service.UssdAccessibilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.database.ActivityTagSource;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.PaymentSession;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-18: bank transfer, one-subject unlock and payment-back reason, the older USSD screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    private StubServer server;
    /**
     * Every screen and database helper in these tests uses the Robolectric application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        server = StubServer.start();
        // What a device's media player knows by itself: the length of the bundled firework sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ralvonia.ralvonia/" + R.raw.firework),
                new ShadowMediaPlayer.MediaInfo(9000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new grade-10 user, signed in: the account stored as the sign-in screen stores it. */
    private void signIn() throws Exception {
        // Sign-up and sign-in share the phone and password. The grade is raised to 10 with the
        // sign-up token first, so the sign-in response already carries grade 10.
        String form = "phone=0912345678&password=secret";
        JsonObject account = JsonParser.parseString(post("sign_up", null, form + "&name=Abebe")).getAsJsonObject();
        post("update/grade", account.get("token").getAsString(), "grade=10");
        account = JsonParser.parseString(post("sign_in", null, form)).getAsJsonObject();
        // The token goes through a static setter and the other fields through an instance, as the
        // sign-in screen stores them.
        UserServerPrefs.setSignUserToken(account.get("token").getAsString());
        UserServerPrefs user = new UserServerPrefs();
        user.setSignUserPhoneNum(account.get("signUserPhoneNum").getAsInt());
        user.setSignUserName(account.get("signUserName").getAsString());
        user.setSignUserGrade(account.get("signUserGrade").getAsInt());
        user.setSignUserStream(account.get("signUserStream").getAsString());
    }

    /** The home screen once its status sync is stored. */
    private PracticeActivity home() throws InterruptedException {
        PracticeActivity home = start(PracticeActivity.class, null);
        // The home screen sets is_checked_status once its status sync with the server is stored.
        until(() -> Preferences.getBoolean("is_checked_status"));
        return home;
    }

    private static String post(String api, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://learning.example/php/api/" + api).openConnection();
        c.setDoOutput(true);
        if (token != null) {
            // The token is optional. Sign-up and sign-in are sent without an Authorization header.
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Closing the output stream ends the body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms looper time and a 20 ms real sleep, so worker threads can
        // deliver replies.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent becomes an explicit intent for the requested class.
        return Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup().get();
    }

    /** Follows the screen the activity starts (skipping the system's permission dialog). */
    private <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent;
        // Intents without a component, such as a permission request, are consumed and skipped.
        // Each getNextStartedActivity call removes one intent.
        do {
            until(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** What the system hands the accessibility service when the phone shows a USSD reply. */
    private static void ussdReply(UssdAccessibilityService service, String reply) {
        // The reply looks as if it came from the phone app's window, the source the service reads.
        // Idling runs whatever the service posts.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.phone");
        event.getText().add(reply);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            // performClick returns true only when a click listener is set, so a view with nothing
            // wired to it fails here.
            assertTrue(a.findViewById(id).performClick());
        }
    }

    private List<StubServer.Received> sent(String api) {
        // Results keep the order in which the server received them, so get(0) is the first
        // matching request.
        return server.received().stream().filter(r -> r.path().equals("/php/api/" + api)).toList();
    }

    private BankDetailActivity bank(String name) throws InterruptedException {
        BankDetailActivity detail = start(BankDetailActivity.class, new Intent(app, BankDetailActivity.class).putExtra("bank_name", name));
        // The bank's price text appears only after its request returns.
        until(() -> text(detail, R.id.bankDetailInfo).contains("210 Birr"));
        return detail;
    }

    private PaymentStatusActivity submitted(BankDetailActivity detail) throws InterruptedException {
        click(detail, R.id.bankDetailButton);
        PaymentStatusActivity status = next(detail, PaymentStatusActivity.class);
        // The status screen has loaded once its description names the bank taken from the detail
        // screen's intent.
        until(() -> text(status, R.id.paymentStatusDesc).contains(detail.getIntent().getStringExtra("bank_name")));
        return status;
    }

    /** Job 16: unlock-all → bank list → a bank → the typed transfer → pending; the test's approval unlocks the subjects. */
    @Test
    public void bankTransferUnlocksAllSubjectsOnceApproved() throws Exception {
        signIn();
        PracticeActivity home = home();
        // The label carries the unlock-all price the server quotes.
        assertEquals("Unlock all subjects (210Birr)", text(home, R.id.mainGridUnlockAll));
        click(home, R.id.mainGridUnlockAll);
        BankListActivity list = next(home, BankListActivity.class);
        RecyclerView banks = list.findViewById(R.id.bankListRecycler);
        until(() -> banks.getAdapter() != null);
        assertEquals(6, banks.getAdapter().getItemCount());
        // Laying the list out binds its rows, so a view holder exists for position 1.
        banks.layout(0, 0, 480, 2000);
        banks.findViewHolderForAdapterPosition(1).itemView.performClick();

        BankDetailActivity detail = next(list, BankDetailActivity.class);
        until(() -> text(detail, R.id.bankDetailSubjectInfo).contains("Physics10"));
        // The price shown is also stored as the birr preference.
        assertEquals(210, Preferences.getInt("birr"));
        click(detail, R.id.bankDetailWhatisTrRef);
        // The help link opens the image screen with the example image's URL as an extra.
        assertEquals("https://exam-service.example/images/tr_ref.jpg", next(detail, ImageTrRefActivity.class).getIntent().getStringExtra("image_url"));
        // Choosing Yes and then the reference method shows the name and transaction fields that
        // are filled in next.
        click(detail, R.id.bankDetailIsPaidYes, R.id.bankDetailPaymentMethodInputTrRef);
        ((TextView) detail.findViewById(R.id.bankDetailTransferName)).setText("Abebe Kebede");
        ((TextView) detail.findViewById(R.id.bankDetailTransferTransaction)).setText("FT23010ABCD");
        PaymentStatusActivity status = submitted(detail);
        // The typed reference is sent as transaction_reference in the submit request's JSON.
        assertEquals("FT23010ABCD", sent("bank/payment/submit").get(0).json().get("transaction_reference").getAsString());
        assertEquals("ክፍያዎ እየተረጋገጠ ነው", text(status, R.id.paymentStatusTitle));
        // The pending flag is set while the transfer is checked.
        assertTrue(UserServerPrefs.isBankPaymentStatus());

        // Approving on the server changes only the server's record. The app learns of it when the
        // user taps Check.
        server.approvePayment(server.pendingPayments().get(0));
        click(status, R.id.paymentStatusCheck);
        PaymentSuccessfulActivity success = next(status, PaymentSuccessfulActivity.class);
        assertEquals("You can now \n download all subjects", text(success, R.id.paymentSuccessfulSubject));
        click(success, R.id.paymentSuccessfulContinue);
        home = next(success, PracticeActivity.class);
        // After approval the unlock-all panel is hidden.
        assertFalse(home.findViewById(R.id.mainGridUnlockAllLayout).isShown());
        RecyclerView grid = home.findViewById(R.id.mainGridview);
        // Each of the seven cells is scrolled into view before it is read, because only visible
        // cells have view holders.
        for (int i = 0; i < 7; i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Requires internet to download", ((TextView) grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.grid_bottom_text)).getText().toString());
        }
    }

    /** Job 16, photo branch: a receipt from the gallery, rotated in ImageTrRefActivity, sent compressed; the admin rejects it. */
    @Test
    public void receiptPhotoIsSentRotatedAndTheAdminsCancelLeadsHome() throws Exception {
        signIn();
        BankDetailActivity detail = bank("Abyssinia Bank");
        click(detail, R.id.bankDetailIsPaidYes, R.id.bankDetailPaymentMethodPhoto, R.id.bankDetailPhotoAdd);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A plain 300 by 200 JPEG is served at the content URI the picker result names.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the picker's result as if the gallery had returned the photo.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        click(detail, R.id.bankDetailPhotoPreview);
        ImageTrRefActivity preview = next(detail, ImageTrRefActivity.class);
        until(() -> preview.findViewById(R.id.trrefRotate_cw).isShown());
        click(preview, R.id.trrefRotate_cw);
        PaymentStatusActivity status = submitted(detail);
        // The MIME decoder accepts line breaks inside the base64 image field.
        byte[] sentPhoto = Base64.getMimeDecoder().decode(sent("bank/payment/submit/image").get(0).json().get("image").getAsString());
        BufferedImage received = ImageIO.read(new ByteArrayInputStream(sentPhoto));
        assertTrue(received.getWidth() > 0);
        // One clockwise rotation is stored as 90.
        assertEquals(90, Preferences.getInt("payment_image_rotation"));

        server.cancelPayment(server.pendingPayments().get(0), true);
        click(status, R.id.paymentStatusCheck);
        BankCancelActivity cancelled = next(status, BankCancelActivity.class);
        // A cancelled payment clears the pending flag before the user continues.
        assertFalse(UserServerPrefs.isBankPaymentStatus());
        click(cancelled, R.id.bankCancelContinue);
        next(cancelled, PracticeActivity.class);

        // a receipt deleted since it was picked: no rotate buttons (decoded on this thread, so a crash would show)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This URI has no registered stream, so the image cannot be read.
        ImageTrRefActivity deleted = start(ImageTrRefActivity.class, new Intent(app, ImageTrRefActivity.class)
                .putExtra("image_uri", "content://com.android.providers.media.documents/document/image%3A8"));
        assertFalse(deleted.findViewById(R.id.trrefRotate_cw).isShown());
    }

    /** The wallet form; while pending home sends the user to the status and the bank list shows the server's message; the language toggle; "No, I have not paid" cancels. */
    @Test
    public void pendingPaymentLanguageToggleAndUserCancel() throws Exception {
        signIn();
        home();
        BankDetailActivity detail = bank("Telebirr");
        click(detail, R.id.bankDetailIsPaidYes);
        // The wallet form has no transaction field; it asks for a phone number and a name.
        assertFalse(detail.findViewById(R.id.bankDetailTransferTransactionLayout).isShown());
        ((TextView) detail.findViewById(R.id.bankDetailTransferPhone)).setText("0911223344");
        ((TextView) detail.findViewById(R.id.bankDetailTransferName)).setText("Abebe Kebede");
        submitted(detail);
        // While a payment is pending, opening home forwards to the status screen.
        PaymentStatusActivity status = next(start(PracticeActivity.class, null), PaymentStatusActivity.class);

        BankListActivity list = start(BankListActivity.class, null);
        // The bank list shows the server's message about the pending payment, here id 9001.
        until(() -> text(list, R.id.bankListMessage).startsWith("Your payment 9001 is still being checked"));
        assertTrue(list.findViewById(R.id.bankListMessageCard).isShown());

        // The payment screens start in Amharic; the menu switches the status's language, whatever the app's.
        assertEquals("ክፍያዎ እየተረጋገጠ ነው", text(status, R.id.paymentStatusTitle));
        shadowOf(status).clickMenuItem(R.id.menuLanguage);
        until(() -> text(status, R.id.paymentStatusTitle).equals("Your payment is being checked"));
        // A second toggle returns the status screen to its first language.
        shadowOf(status).clickMenuItem(R.id.menuLanguage);
        until(() -> text(status, R.id.paymentStatusTitle).equals("ክፍያዎ እየተረጋገጠ ነው"));

        click(status, R.id.paymentStatusCancel);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question names the price and the bank chosen earlier.
        assertEquals("Have you paid 210Birr using Telebirr? \n", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative answer means not paid. It cancels the payment on the server and returns
        // home.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(status, PracticeActivity.class);
        until(() -> sent("bank/payment/cancel").size() == 1);
        // The server's pending list empties only after the cancel request is handled.
        until(() -> server.pendingPayments().isEmpty());
        assertFalse(UserServerPrefs.isBankPaymentStatus());
    }

    /** An expired token: the error model's "Unauthenticated." signs the user out to the sign-in screen. */
    @Test
    public void unauthenticatedSignsTheUserOut() throws Exception {
        signIn();
        // The stub server rejects this token.
        UserServerPrefs.setSignUserToken("expired");
        BankListActivity list = start(BankListActivity.class, null);
        next(list, AccountActivity.class);
        assertTrue(list.isFinishing());
        // Sign-out clears the token to an empty string and resets the grade to 0.
        assertEquals("", UserServerPrefs.getSignUserToken());
        assertEquals(0, new UserServerPrefs().getSignUserGrade());
        // The Volley screens: HTTP 401 opens the sign-in screen too.
        PaymentActivity pay = start(PaymentActivity.class, null);
        // The Volley-based payment screen reaches the sign-in screen through its own 401 handling.
        next(pay, AccountActivity.class);
    }

    /** Job 17: the All tab's unlock panel → the subject's payment screen, its video; leaving asks the reason once. */
    @Test
    public void oneSubjectPaymentAsksTheReasonOnceAndOffersTheVideo() throws Exception {
        signIn();
        // The card payment type is set before home syncs, so the subject screen shows its unlock
        // panel.
        server.usePaymentType("card");
        home();
        new SelectedSubjectPrefs().setSelectedCourse("Physics");
        SubjectActivity subject = start(SubjectActivity.class, null);
        assertTrue(subject.findViewById(R.id.subjectAllLayout).isShown());
        click(subject, R.id.subjectAllUnlock);
        PaymentActivity pay = next(subject, PaymentActivity.class);
        // The info line shows the price, the number to pay and the subject, all built from the
        // server's reply.
        until(() -> text(pay, R.id.paymentInfo).equals("Pay 30 Birr from your mobile card balance to 0911000003 to unlock Physics."));
        assertTrue(pay.findViewById(R.id.paymentPay).isEnabled());
        click(pay, R.id.paymentVideo);
        PaymentVideoActivity video = next(pay, PaymentVideoActivity.class);
        assertEquals("android.resource://com.ralvonia.ralvonia/" + R.raw.payment_video,
                shadowOf((VideoView) video.findViewById(R.id.paymentVideoVideo)).getVideoURIString());

        // The first back press opens the reason dialog instead of leaving.
        pay.onBackPressed();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.dialog_payment_back_recycler);
        // Idling lays out the reason list so that its first row exists.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN and UP 5 pixels inside the first row select that reason through the list's
            // touch handling.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, first.getX() + 5, first.getY() + 5, 0));
        }
        until(() -> sent("payment/back").size() == 1);
        // The reason goes in Amharic whatever the screen's language.
        assertEquals("እንዴት እንደምከፍል አልገባኝም", sent("payment/back").get(0).params().get("reason"));
        // The sent flag is stored once the request returns, after which the video offer appears.
        until(GeneralSettingsPrefs::isPaymentBackSend);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer opens the payment video.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(pay, PaymentVideoActivity.class);

        PaymentActivity again = start(PaymentActivity.class, null);
        again.onBackPressed();
        // The flag is already set, so back goes straight to the subject screen and no second
        // reason is sent.
        next(again, SubjectActivity.class);
        assertEquals(1, sent("payment/back").size());

        VideoView all = start(PaymentVideoAllActivity.class, null).findViewById(R.id.paymentVideoVideo);
        assertEquals("android.resource://com.ralvonia.ralvonia/2131755009", shadowOf(all).getVideoURIString());
    }

    /** Job 18: the older USSD screens; the balance check follows the card payment's Pay. */
    @Test
    public void olderUssdScreens() throws Exception {
        signIn();
        server.usePaymentType("card");
        PaymentCodeActivity code = start(PaymentCodeActivity.class, null);
        // Back from the code screen leads home.
        click(code, R.id.paymentCodeBack);
        next(code, PracticeActivity.class);
        assertTrue(Preferences.getBoolean("Biology10"));
        until(() -> Preferences.getBoolean("is_checked_status"));

        // the server's card payment type shows the subject's unlock panel; Pay dials and checks the balance
        SubjectActivity subject = start(SubjectActivity.class, null);
        click(subject, R.id.subjectAllUnlock);
        PaymentActivity pay = next(subject, PaymentActivity.class);
        until(() -> pay.findViewById(R.id.paymentPay).isEnabled());
        click(pay, R.id.paymentPay);
        // The service is set up only after Pay, standing in the system's place for the replies
        // that follow.
        UssdAccessibilityService ussd = Robolectric.setupService(UssdAccessibilityService.class);
        // The transfer reply arrives first and is kept for the later balance check.
        ussdReply(ussd, "You have transferred 30.00 Birr to 0911000003.");
        PaymentTransitionalActivity transitional = next(pay, PaymentTransitionalActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 simulated seconds the transitional screen is still counting down.
        assertTrue(text(transitional, R.id.paymentTransitionalTextview).startsWith("Please wait 1"));
        // Another 16 seconds ends the countdown. The screen then dials the balance code, with #
        // encoded as %23, and opens the wait screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        PaymentWaitActivity wait = next(transitional, PaymentWaitActivity.class);
        assertEquals("tel:*804%23", shadowOf(transitional).getNextStartedActivity().getDataString());
        // The session records a balance request, and the next reply is read as that request's
        // answer.
        assertEquals("ussd_request_balance", PaymentSession.getRequestType());

        // the phone's replies reach the wait screen through the accessibility service
        assertFalse(wait.findViewById(R.id.paymentWaitLayoutRetry).isShown());
        ussdReply(ussd, "Your balance is 12.50 Birr.");
        // A balance reply shows the retry panel.
        assertTrue(wait.findViewById(R.id.paymentWaitLayoutRetry).isShown());
        click(wait, R.id.paymentWaitRetry);
        until(() -> ShadowToast.getTextOfLatestToast().contains("is being checked"));
        // The ussd parameter joins the request type, the balance reply and the earlier transfer
        // reply in that order.
        assertEquals("request=ussd_request_balance balance=Your balance is 12.50 Birr."
                + " transfer=You have transferred 30.00 Birr to 0911000003.",
                sent("payment/check_ussd").get(0).params().get("ussd"));
        assertEquals("Biology", sent("payment/check_ussd").get(0).params().get("subject"));
        // Once the server approves, the next retry leads to the success screen.
        server.approvePayment(server.pendingPayments().get(0));
        ussdReply(ussd, "Your balance is 12.50 Birr.");
        click(wait, R.id.paymentWaitRetry);
        PaymentSuccessfulActivity success = next(wait, PaymentSuccessfulActivity.class);
        assertEquals("You can now \n download Biology", text(success, R.id.paymentSuccessfulSubject));

        FreeSubjectYearActivity free = start(FreeSubjectYearActivity.class, null);
        ((CheckBox) free.findViewById(R.id.freeSubjectYearPhysics)).setChecked(true);
        ((CheckBox) free.findViewById(R.id.freeSubjectYearSat)).setChecked(true);
        // With two boxes checked, Maths is disabled.
        assertFalse(free.findViewById(R.id.freeSubjectYearMaths).isEnabled());
        click(free, R.id.freeSubjectYearUnlock);
        // Unlocking clears is_show_unlock_sample before home opens.
        assertFalse(Preferences.getBoolean("is_show_unlock_sample"));
        next(free, PracticeActivity.class);
        ActivityTagSource subjects = new ActivityTagSource(app, "ActivatedSubjectList.db");
        // The two chosen subjects become downloadable in the subject list database, and an
        // unchosen one does not.
        assertTrue(subjects.isSubjectDownloadable("Physics") && subjects.isSubjectDownloadable("Sat"));
        assertFalse(subjects.isSubjectDownloadable("Math"));
    }
}
