/*
 * Collects a student's grade, stream, city and school and posts them, with device details, to the
 * server. Grades 9, 10 and the tryout option enable Next directly, while grades 11 and 12 reveal
 * the stream group and need a stream choice checked by updateNextButton. City and school inputs
 * are prefilled from AppSettingsPrefs and hidden when a city is stored, and the school suggestions
 * follow the typed city. Next writes the choices to UserServerPrefs and AppSettingsPrefs, then
 * submitGrade sends a POST through the shared Volley queue. On a reply containing "success", it
 * routes by the whichActivity extra and the native age() text.
 */
package com.ralvonia.ralvonia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.AppConfig;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.SubjectLists;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.ralvonia.ralvonia.request.AnalyticsReporter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.adapter.AddressAdapter;
import app.prefs.AnalyticsPrefs;
import app.prefs.AppSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;
import app.tracking.sdk.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

public class GradePickerActivity extends AppCompatActivity {

    // Implemented in the native 'place' library loaded below
    public native String age();



    /**
     * Device and location values kept across visits; they prefill city and school and supply the
     * device fields sent to the server.
     */
    private AppSettingsPrefs deviceInfo = new AppSettingsPrefs();
    private UserPrefs userPrefs = new UserPrefs();
    private CommonMethods commonMethods;
    /**
     * Holds the user's grade, stream and phone number, written by Next and read when building the
     * request.
     */
    private UserServerPrefs userSession = new UserServerPrefs();

    private Toolbar toolbar;
    private RadioButton grade9Button;
    private RadioButton grade10Button;
    private RadioButton grade11Button;
    private RadioButton grade12Button;
    private RadioButton tryoutButton;
    private TextView streamLabel;
    private RadioGroup streamGroup;
    private RadioButton naturalButton;
    private RadioButton socialButton;
    private AutoCompleteTextView cityInput;
    private AutoCompleteTextView schoolInput;
    private Button nextButton;
    /**
     * Text from the native age() call, read once in onCreate; after a successful submit it is
     * compared with "16", "17" and "18", and it is also sent as the age parameter.
     */
    private String ageText;

    static {
        // Runs when the class loads, so the native library is in place before onCreate calls
        // age(). If the library cannot load, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("place");
    }

    private String getAndroidId() {
        String value = "";

        // If the lookup throws, the empty string is returned, so the request still gets a device
        // id field.
        try {
            value = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * Reads the grade from userSession rather than from the argument; every branch gives its
     * decimal text, e.g. 9 gives "9" and 13 (tryout) gives "13".
     */
    private String formatGrade(int grade) {
        if (userSession.getSignUserGrade() <= 12) {
            return String.valueOf(userSession.getSignUserGrade());
        }

        if (userSession.getSignUserGrade() == 13) {
            return "13";
        }

        return String.valueOf(userSession.getSignUserGrade());
    }

    /**
     * Reveals each location input whose stored value is empty, so the user can fill it in. Inputs
     * backed by a stored value keep their current visibility.
     */
    private void showMissingFieldErrors() {
        if (deviceInfo.getSignCity().equals("")) {
            cityInput.setVisibility(View.VISIBLE);
        }

        if (deviceInfo.getSignSchool().equals("")) {
            schoolInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for grades 11 and 12. Next turns on only when one of them is checked, a stream is
     * checked and the stream group is visible. Example: grade 11 with no stream leaves Next
     * disabled at alpha 0.3, and clicking Natural then enables it at full opacity.
     */
    public void updateNextButton() {
        boolean validGradeSelection = grade11Button.isChecked() || grade12Button.isChecked();
        boolean validStreamSelection = naturalButton.isChecked() || socialButton.isChecked();

        if (validGradeSelection) {
            if (validStreamSelection && streamGroup.getVisibility() == View.VISIBLE) {
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            } else {
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.3f);
            }
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        }
    }

    /**
     * Toggles only the stream label and group; the callers change the city and school inputs
     * separately.
     */
    public void hideStreamAndLocation() {
        streamLabel.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);
    }

    public void showStreamAndLocation() {
        streamLabel.setVisibility(View.VISIBLE);
        streamGroup.setVisibility(View.VISIBLE);
    }

    public void submitGrade(final Context context, final String whichActivity,
                            final String grade, final String stream, final double widthDp,
                            final double widthPx, final String city, final String school) {

        // Clears the stored stream when the group is hidden. The stream argument was read before
        // this call, so it is what the request sends.
        if (streamGroup.getVisibility() == View.GONE) {
            userSession.setSignUserStream("");
        }

        final String url = "https://grades.example/php/api/update/grade";
        // Back press cannot cancel the dialog. The cancel button only closes it and leaves the
        // queued request running, so the listeners below still fire.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.cancel();

                    }
                });
        progressDialog.show();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs for every reply, before the success check.
                        userPrefs.setSignType(true);
                        CommonMethods.handleUnauthenticated(GradePickerActivity.this, response);

                        // Any body containing the substring "success" counts as success.
                        if (response.contains("success")) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(context, "Succesful", Toast.LENGTH_SHORT).show();
                            Log.d("myLog", response);

                            Preferences
                                    .putBoolean("is_checked_status", false);

                            // Reports the signup event only when a name has been registered but a
                            // grade has not.
                            if (!AnalyticsPrefs.hasRegisterGrade() && AnalyticsPrefs.hasRegisterName())
                                AnalyticsReporter.sendSignupPayment(GradePickerActivity.this, AppConstants.ACTIVITY_TAGS[1]);

                            Intent intent = null;
                            // Users coming from AccountActivity or SplashActivity go on to
                            // UserActivity. Others go to PracticeActivity only when the age text
                            // is not "16", "17" or "18"; otherwise the screen just closes.
                            if ("AccountActivity".equals(whichActivity) || "SplashActivity".equals(whichActivity)) {
                                intent = new Intent(GradePickerActivity.this, UserActivity.class);
                            } else if (!ageText.equals("18") && !ageText.equals("17") && !ageText.equals("16")) {
								intent = new Intent(GradePickerActivity.this, PracticeActivity.class);
								// CLEAR_TOP removes the activities above an existing
								// PracticeActivity in the task instead of stacking another copy on
								// top.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }

                            if (intent != null) {
                                startActivity(intent);
                            }
                            // When no intent was chosen, finishing simply returns to the previous
                            // screen.
                            finish();

                        } else {
                            // A reply without "success" keeps this screen open, so Next can be
                            // pressed again.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
                            Log.d("myLog", response + " id" + userSession.getSignUserPhoneNum());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Network and HTTP errors go to handleAuthError before the generic
                        // connection toast is shown.
                        CommonMethods.handleAuthError(GradePickerActivity.this, error);
                        Toast.makeText(context, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                        Log.d("myLog", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent, so the phone number is read from
                // userSession at that moment; the other values come from the captured arguments.
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(userSession.getSignUserPhoneNum()));
                params.put("grade", grade);
                params.put("studentStream", stream);

                params.put("signPhoneManufacturer", deviceInfo.getSignPhoneManufacturer());
                params.put("signPhoneModel", deviceInfo.getSignPhoneModel());
                params.put("signPhoneProduct", Build.PRODUCT);
                params.put("signAndroidVersion", String.valueOf(deviceInfo.getSignAndroidVersion()));
                params.put("signTablet", String.valueOf(AppConfig.isTablet()));
                params.put("signFingerprint", Build.FINGERPRINT);
                params.put("signDisplay", Build.DISPLAY);
                params.put("signDeviceId", getAndroidId());

                // The unrounded doubles are sent: a 1080-pixel-wide screen at density 3.0 gives
                // "360.0" for signWidth and "1080.0" for signWidthPx.
                params.put("signWidth", String.valueOf(widthDp));
                params.put("signWidthPx", String.valueOf(widthPx));

                params.put("city", city);
                params.put("school", school);
                params.put("age", ageText);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each send carries the auth headers from CommonMethods.
                return CommonMethods.getAuthHeaders();
            }
        };

        // Add the request to the RequestQueue.
        VolleyQueue.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_picker);

        Log.d("myLog", GradePickerActivity.class.getSimpleName());

        // Start the analytics session
        AnalyticsAgent.Builder config = new AnalyticsAgent.Builder();
        // An analytics session starts, with logging enabled, each time this screen is created.
        config.withLogEnabled(true);
        config.build(this, "YOUR_ANALYTICS_API_KEY");
        AnalyticsAgent.startSession();

        toolbar = (Toolbar) findViewById(R.id.gradePickerToolbar);
        grade9Button = (RadioButton) findViewById(R.id.gradePicker9);
        grade10Button = (RadioButton) findViewById(R.id.gradePicker10);
        grade11Button = (RadioButton) findViewById(R.id.gradePicker11);
        grade12Button = (RadioButton) findViewById(R.id.gradePicker12);
        tryoutButton = (RadioButton) findViewById(R.id.gradePickerTryout);
        streamLabel = (TextView) findViewById(R.id.gradePickerStreamText);
        streamGroup = (RadioGroup) findViewById(R.id.gradePickerStream);
        naturalButton = (RadioButton) findViewById(R.id.gradePickerNatural);
        socialButton = (RadioButton) findViewById(R.id.gradePickerSocial);
        cityInput = (AutoCompleteTextView) findViewById(R.id.gradePickerCity);
        schoolInput = (AutoCompleteTextView) findViewById(R.id.gradePickerSchool);
        nextButton = (Button) findViewById(R.id.gradePickerNext);
        final TextView internetText = (TextView) findViewById(R.id.gradePickerInternet);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.gradePickerRootLayout);

        setSupportActionBar(toolbar);

        commonMethods = new CommonMethods();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;

        // String.valueOf turns a null from age() into the text "null", so the later equals checks
        // never meet a null.
        ageText = String.valueOf(age());
        // Deletes the local unit-list database, under the name given by toLowerCaseString, every
        // time this screen is created.
        deleteDatabase(commonMethods.toLowerCaseString("unitList.db"));

        cityInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("textChanged", "changed " + s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d("textChanged", "before " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the city reveals the school input. setText on a stored city below
                // also triggers this, which is why the school input is hidden after that call.
                Log.d("textChanged", "after " + s.toString());
                if (schoolInput.getVisibility() == View.GONE) {
                    schoolInput.setVisibility(View.VISIBLE);
                }
            }
        });

        schoolInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the typed city must exactly match an entry in SubjectLists.cities, and
                // the same index picks the school list from the parallel SubjectLists.schools.
                // With no match, the previous adapter stays.
                if (hasFocus) {
                    for (int i = 0; i < SubjectLists.cities.length; i++) {
                        if (cityInput.getText().toString().equals(SubjectLists.cities[i])) {

                            ArrayAdapter<String> adapters = new ArrayAdapter<String>(GradePickerActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    SubjectLists.schools[i]);
                            schoolInput.setAdapter(adapters);
                            break;
                        }
                    }
                }

            }
        });

        // Suggestions appear after the first typed character.
        cityInput.setThreshold(1);
        schoolInput.setThreshold(1);
        deviceInfo.setSignAndroidVersion(version);
        deviceInfo.setSignPhoneModel(model);
        deviceInfo.setSignPhoneManufacturer(manufacturer);
        deviceInfo.setSignTablet(AddressAdapter.canAccess());

        // A stored city is shown and its input hidden, so Next falls back to the stored value.
        if (!deviceInfo.getSignCity().equals("")) {
            cityInput.setText(deviceInfo.getSignCity());
            cityInput.setVisibility(View.GONE);
        }

        // This is guarded by the city, not the school: whenever a city is stored, the school is
        // filled and hidden, overriding the visibility set by the city's text watcher.
        if (!deviceInfo.getSignCity().equals("")) {
            schoolInput.setText(deviceInfo.getSignSchool());
            schoolInput.setVisibility(View.GONE);
        }


        AppConfig.isTablet();

        Intent oldIntent = getIntent();
        // The caller must supply this extra, since equals on a missing value throws
        // NullPointerException. AccountActivity and SplashActivity also get the up arrow and are
        // sent to UserActivity after success.
        final String whichActivity = oldIntent.getStringExtra("whichActivity");

        if (whichActivity.equals("AccountActivity") || whichActivity.equals("SplashActivity")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        userPrefs = new UserPrefs();

        nextButton.setEnabled(false);
        // Grades 9 and 10 need no stream, so Next is enabled at once.
        grade9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStreamAndLocation();
                showMissingFieldErrors();
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            }
        });

        grade10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStreamAndLocation();
                showMissingFieldErrors();
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            }
        });

        grade11Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showMissingFieldErrors();
                // The stream group is shown before updateNextButton runs, because that check
                // requires it to be visible.
                showStreamAndLocation();
                updateNextButton();
            }
        });

        grade12Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showMissingFieldErrors();
                showStreamAndLocation();
                updateNextButton();
            }
        });

        // Tryout hides both location inputs, so the request takes city and school from the stored
        // values, which may be empty.
        tryoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStreamAndLocation();
                cityInput.setVisibility(View.GONE);
                schoolInput.setVisibility(View.GONE);
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            }
        });

        naturalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateNextButton();
            }
        });

        socialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateNextButton();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select Natural or Social
                if (naturalButton.isChecked()) {
                    // The stream is set first; grade 9, grade 10 and tryout below overwrite it
                    // with an empty value, while 11 and 12 keep it.
                    userSession.setSignUserStream("natural");
                } else if (socialButton.isChecked()) {
                    userSession.setSignUserStream("social");
                }

                // Select grade
                if (grade9Button.isChecked()) {
                    userSession.setSignUserGrade(9);
                    userSession.setSignUserStream("");
                } else if (grade10Button.isChecked()) {
                    userSession.setSignUserGrade(10);
                    userSession.setSignUserStream("");
                } else if (grade11Button.isChecked()) {
                    userSession.setSignUserGrade(11);
                } else if (grade12Button.isChecked()) {
                    userSession.setSignUserGrade(12);
                } else if (tryoutButton.isChecked()) {
                    // Tryout is stored as grade 13.
                    userSession.setSignUserGrade(13);
                    userSession.setSignUserStream("");
                }

                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                float density = getResources().getDisplayMetrics().density;
                // The integer width is divided by a float density, e.g. 1080 px at 3.0 gives 360.0
                // dp.
                double widthDp = mDisplayMetrics.widthPixels / density;
                double widthPixels = mDisplayMetrics.widthPixels;
                double x = Math.pow(mDisplayMetrics.widthPixels / mDisplayMetrics.xdpi, 2);
                double y = Math.pow(mDisplayMetrics.heightPixels / mDisplayMetrics.ydpi, 2);
                double screenInches = Math.sqrt(x + y);
                double width = Math.round(widthDp);
                double widthPx = Math.round(widthPixels);

                // Extract city and school info, and check for required
                // fields
                String city = "";
                try {
                    // A visible input supplies the typed text; a hidden one falls back to the
                    // stored value.
                    city = cityInput.getVisibility() == View.VISIBLE ? cityInput.getText().toString()
                            : deviceInfo.getSignCity();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String school = "";
                try {
                    school = schoolInput.getVisibility() == View.VISIBLE ? schoolInput.getText().toString()
                            : deviceInfo.getSignSchool();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Saved before validation, so the values persist even if the school check below
                // stops the submit.
                deviceInfo.setSignCity(city);
                deviceInfo.setSignSchool(school);

                boolean hasSchool = schoolInput.getVisibility() == View.VISIBLE;

                // Only the school is checked, and only when its input is visible; an empty value
                // marks the field and aborts the submit.
                if (hasSchool && school.equals("")) {
                    schoolInput.setError("Enter your school");
                    return;
                }

                String formattedGrade = formatGrade(userSession.getSignUserGrade());

                // Without a network only a toast is shown; the choices already written to the
                // preferences remain.
                if (commonMethods.isNetworkAvailable(GradePickerActivity.this)) {
                    submitGrade(GradePickerActivity.this, whichActivity, formattedGrade,
                            userSession.getSignUserStream(), widthDp, widthPixels, city, school);
                } else {
                    Toast.makeText(
                            GradePickerActivity.this,
                            getResources().getString(R.string.connectToInternet),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Next starts dimmed and disabled until a grade choice enables it.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
