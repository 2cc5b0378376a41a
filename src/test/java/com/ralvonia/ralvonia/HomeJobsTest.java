package com.ralvonia.ralvonia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.activity.PracticeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.prefs.UserServerPrefs;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.ralvonia.ralvonia", "com.android.vending");
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeShowsTheGradesSubjectsAfterTheStatusSync() throws Exception {
        signIn(12, "natural");
        PracticeActivity home = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.mainGridview);
        waitFor(() -> server.received().stream().anyMatch(r -> r.path().endsWith("subject/status")));
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Signs a user up and sets the grade on the stand-in server, and stores the account as the app's sign-up does. */
    private static void signIn(int grade, String stream) throws Exception {
        JSONObject account = new JSONObject(post("https://learning.example/php/api/sign_up",
                "name=Abebe&phone=0912345678&password=secret", null));
        String token = account.getString("token");
        post("https://grades.example/php/api/update/grade", "phoneNum=" + account.getInt("signUserPhoneNum")
                + "&grade=" + grade + "&studentStream=" + stream, token);
        UserServerPrefs.setSignUserToken(token);
        UserServerPrefs prefs = new UserServerPrefs();
        prefs.setSignUserPhoneNum(account.getInt("signUserPhoneNum"));
        prefs.setSignUserPhone(912345678L);
        prefs.setSignUserName("Abebe");
        prefs.setSignUserGrade(grade);
        prefs.setSignUserStream(stream);
    }

    private static String post(String url, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
