/*
 * Lets the user edit one profile field, named by the "category" extra and seeded from the "value"
 * extra. onCreate sets the input type and length limit for that category and starts a one-second
 * loop that refreshes the network views. A tap on the change button checks the length, shows a
 * progress dialog and calls updateUserField. That method posts the new value to the server. On
 * success it writes the value into UserServerPrefs or AppSettingsPrefs and moves on to
 * UserActivity. onDestroy stops the refresh loop.
 */
package com.ralvonia.ralvonia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.AppSettingsPrefs;
import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

public class ChangeUserActivity extends AppCompatActivity {

    /**
     * Reports whether the build's tag string contains "test-keys". A null Build.TAGS gives false
     * rather than throwing, because the null check runs before contains.
     */
    public static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private UserServerPrefs userSession;
    private AppSettingsPrefs profile;
    private Toolbar toolbar;
    private EditText valueInput;
    private TextView changeButton;
    private TextView internetStatus;
    /**
     * Drives the one-second network-status loop started in onCreate. onDestroy clears it, so its
     * callbacks must all go through this one handler.
     */
    private Handler refreshHandler;

    /**
     * Holds the trimmed-of-nothing text read from the input on each tap. It is overwritten every
     * tap and passed on as the value to send.
     */
    private String newValue;

    /**
     * category and value are both read from the intent extras in onCreate, so the activity must be
     * started with both set. category later selects which preference the success handler updates.
     */
    private String category;
    private String value;

    /**
     * Builds a POST request carrying common params plus phoneNum, category and value, with auth
     * headers from CommonMethods, and queues it on the shared VolleyQueue. The request runs
     * asynchronously. Both listeners dismiss the passed dialog, so the caller must show it before
     * calling.
     */
    public void updateUserField(final Context context, final int phoneNum, final String category, final String value, final ProgressDialog dialog) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://exam-prep.example/php/api/update/user", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                CommonMethods.handleUnauthenticated(ChangeUserActivity.this, response);
                if (response.contains("success")) {
                    Toast.makeText(context, "Changed ", Toast.LENGTH_SHORT).show();
                    Log.d("response", response);

                    // Inside these listeners, value resolves to the method parameter and not the
                    // field, so the newly entered text is what gets stored. For example, editing
                    // city from "Adama" to "Hawassa" stores "Hawassa".
                    if (ChangeUserActivity.this.category.equals("name")) {
                        ChangeUserActivity.this.userSession.setSignUserName(value);

                    }
                    else if (ChangeUserActivity.this.category.equals("phone")) {
                        ChangeUserActivity.this.userSession.setSignUserPhone(Long.parseLong(value));

                    }
                    else if (ChangeUserActivity.this.category.equals("password")) {
                        ChangeUserActivity.this.userSession.setSignUserPassword(value);
                    }
                    else if (ChangeUserActivity.this.category.equals("city")) {
                        ChangeUserActivity.this.profile.setSignCity(value);

                    }
                    else if (ChangeUserActivity.this.category.equals("school")) {
                        ChangeUserActivity.this.profile.setSignSchool(value);

                    }

                    // Only the success path leaves the screen. finish() removes this editor from
                    // the back stack, so Back from UserActivity does not return to it.
                    Intent i = new Intent(ChangeUserActivity.this, UserActivity.class);
                    ChangeUserActivity.this.startActivity(i);
                    ChangeUserActivity.this.finish();

                } else {
                    // Any reply without "success" is shown to the user as-is, and the editor stays
                    // open for another try.
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                    Log.d("myLog", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP failure dismisses the dialog first, so the screen is usable
                // again before the toast appears.
                dialog.dismiss();
                CommonMethods.handleAuthError(ChangeUserActivity.this, error);
                Toast.makeText(context, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                Log.e("myLog", String.valueOf(error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it sends the request. category and value here are the
                // method parameters captured by the anonymous class.
                HashMap<String, String> params = CommonMethods.getCommonParams();
                Log.d("response", "phoneNumcategoryvalue value " + String.valueOf(phoneNum) + category);
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("category", category);
                params.put("value", value);
                return params;

            }
        };
        VolleyQueue.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user);

        userSession = new UserServerPrefs();
        profile = new AppSettingsPrefs();

        toolbar = findViewById(R.id.changeUserToolbar);
        valueInput = findViewById(R.id.changeUserValue);
        changeButton = findViewById(R.id.changeUserChange);
        internetStatus = findViewById(R.id.changeUserInternet);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        category = extras.getString("category");
        value = extras.getString("value");

        toolbar.setTitle(category);
        valueInput.setText(value);



        final CommonMethods commonMethods = new CommonMethods();
        refreshHandler = new Handler();
        // The runnable re-posts itself before each update, so the network views refresh about
        // every 1000 ms until onDestroy removes the pending callback.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHandler.postDelayed(this, 1000);
                commonMethods.updateViewsForNetwork(ChangeUserActivity.this, internetStatus, changeButton);

            }
        }, 1000);

        // Starts at 15 as the default for unknown categories. For example, "phone" limits input to
        // 10 characters, and "city" keeps the default text input type with a 30-character limit.
        int maxLength = 15;
        if (category.equals("name")) {
            valueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            maxLength = 40;
        } else if (category.equals("phone")) {
            valueInput.setInputType(InputType.TYPE_CLASS_PHONE);
            maxLength = 10;
        } else if (category.equals("password")) {
            valueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            maxLength = 15;
        } else if (category.equals("city")) {
            maxLength = 30;
        } else if (category.equals("school")) {
            maxLength = 40;
        }

        valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try{
                    ChangeUserActivity.this.newValue = valueInput.getText().toString();

                    // Rejects 0 to 3 characters. For example, "abc" only shows the toast, while
                    // "abcd" goes on to the request.
                    if (ChangeUserActivity.this.newValue.length() < 4) {
                        Toast.makeText(ChangeUserActivity.this, "value must be more than 4 character", Toast.LENGTH_SHORT).show();
                    } else {

                        final ProgressDialog dialog = new ProgressDialog(ChangeUserActivity.this);
                        dialog.setMessage("Verifying ...");
                        dialog.show();
                        // With cancelable set to false, back and outside taps do not close the
                        // dialog, and only the cancel button does. Cancelling hides the dialog but
                        // does not stop the queued request, whose listeners still call dismiss on
                        // it.
                        dialog.setCancelable(false);
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.cancel();
                            }
                        });

                        // The phone number sent comes from stored prefs, not from the input, so
                        // editing "phone" still identifies the user by the old number.
                        updateUserField(ChangeUserActivity.this, userSession.getSignUserPhoneNum(), ChangeUserActivity.this.category, newValue, dialog);

                    }

                }
                catch (Exception ignored){
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback on the handler stops the self-reposting loop, which would
        // otherwise keep running and touch views of a destroyed activity.
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
