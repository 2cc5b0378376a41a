/*
 * Acts as a gate screen that reports the installed app version to a server before moving on to
 * SplashActivity. onCreate sets up the views and may mark a blocked device. On devices where
 * isApi28OrAbove() is false, it also loads subject files and copies the subject database. It then
 * starts a handler loop that refreshes the network banner and the continue button every second
 * until onDestroy clears it. Tapping continue posts the phone number with fixed version values; a
 * reply stores the version and opens the splash, while a failure counts a retry.
 */
package com.ralvonia.ralvonia.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.SubjectDataLoader;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import app.database.ActivatedSubjectDatabase;
import app.prefs.AppSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

public class AppVersionActivity extends AppCompatActivity {

    private TextView titleText;
    private Button continueButton;
    private TextView internetStatus;
    private UserServerPrefs userSession;
    private ProgressDialog progressDialog;

    private ActivatedSubjectDatabase subjectDatabase;
    private CommonMethods commonMethods;

    private Handler handler;
    /**
     * Counts failed version checks for this activity instance and is never reset, so every failure
     * from the third onward shows the extra toast.
     */
    private int retryCount = 0;

    /**
     * Counts failed attempts and suggests trying later on a better network after the third one.
     */
    private void onRetryFailed() {
        ++retryCount;
        if (retryCount >= 3) {
            Toast.makeText(this, "Try again later with 3G network", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version);
        titleText = findViewById(R.id.appVersionTitle);
        continueButton = findViewById(R.id.appVersionContinue);
        internetStatus = findViewById(R.id.appVersionInternet);
        userSession = new UserServerPrefs();
        commonMethods = new CommonMethods();

        Log.d("myLog", "" + CommonMethods.getDeviceId(this));


        // A blocked device only changes the title text; the rest of onCreate still runs.
        if (CommonMethods.isBlockedDevice(this, CommonMethods.getDeviceId(this))) {
            titleText.setText("Error has happened");
        }

        // Subject files and the bundled database are set up here only when isApi28OrAbove()
        // returns false.
        if (!CommonMethods.isApi28OrAbove()) {
            subjectDatabase = new ActivatedSubjectDatabase(this);
            SubjectDataLoader.loadSubjectFiles(this);
            subjectDatabase.copyDatabaseFromAssets(this);
        }

        // Sets the initial banner state; after that, the handler loop below keeps it current.
        if (commonMethods.isNetworkAvailable(this)) {
            internetStatus.setVisibility(View.GONE);
        } else {
            internetStatus.setVisibility(View.VISIBLE);
        }


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Version code 65 and name 4.91 are fixed here, so every check from this build
                // sends those same values.
                checkAppVersion(AppVersionActivity.this, userSession.getSignUserPhoneNum(), 65, "4.91");
            }
        });

        handler = new Handler();
        // The runnable re-posts itself on each run, which gives a loop with a 1000 ms period that
        // stops only when onDestroy removes the handler's callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 1000);
                commonMethods.updateViewsForNetwork(AppVersionActivity.this, internetStatus, continueButton);
            }
        }, 1000);
    }

    /**
     * Shows a progress dialog, then queues a POST carrying the common params plus phone number and
     * version fields, with auth headers from CommonMethods. Both Volley listeners close the
     * dialog.
     */
    public void checkAppVersion(final Context context, final int phoneNum, final int appVersion, final String appVersionName) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait a moment");
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://learning.example/php/api/update/app_version",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clears the is_checked_status flag on any server reply, before the body
                        // is looked at.
                        Preferences.putBoolean("is_checked_status", false);
                        CommonMethods.dismissDialog(AppVersionActivity.this, progressDialog);
                        Log.d("myLog", response);
                        // Any body that contains the substring 415 anywhere triggers
                        // clearApplicationUserData through ActivityManager.
                        if (response.contains("415")) {
                            ActivityManager dataClearer = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                            dataClearer.clearApplicationUserData();
                        }
                        // Stored on every successful reply, whatever the body says.
                        AppSettingsPrefs.setAppVersion(appVersion);

                        Intent intent = new Intent(AppVersionActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user stays on this screen: the retry is counted, the dialog
                // closed, handleAuthError inspects the error, and a toast is shown.
                onRetryFailed();
                CommonMethods.dismissDialog(AppVersionActivity.this, progressDialog);
                CommonMethods.handleAuthError(AppVersionActivity.this, error);
                Toast.makeText(AppVersionActivity.this, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                Log.e("myLog", error.toString());

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("appVersion", String.valueOf(appVersion));
                params.put("app_version_name", appVersionName);
                return params;
            }
        };

        VolleyQueue.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending self-posting runnable so the refresh loop ends with the activity.
        handler.removeCallbacksAndMessages(null);
    }
}
