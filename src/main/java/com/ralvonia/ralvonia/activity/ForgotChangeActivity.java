/*
 * Final step of password recovery: the user types a new password and changePassword posts it with
 * the stored phone number. The phone is read from UserServerPrefs, where ForgotFirebaseUiActivity
 * saved it after verification. A reply containing "success" goes to AccountActivity, and any other
 * reply or network error shows a failure toast. The progress dialog is created per tap and passed
 * into changePassword, and both listeners close it.
 */
package com.ralvonia.ralvonia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

public class ForgotChangeActivity extends AppCompatActivity {

    private UserServerPrefs userData;
    private EditText newPasswordInput;
    private TextView changeButton;
    private ProgressDialog progressDialog;


    /**
     * Queues a POST with phone, newPassword and a token from CommonMethods.getRegionTrimmed, plus
     * auth headers. The progressDialog parameter shadows the field, so the listeners close the
     * dialog passed in.
     */
    public void changePassword(final Activity activity, final int phone, final String newPassword, final ProgressDialog progressDialog) {

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://exam-prep.example/php/api/update/password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommonMethods.dismissDialog(activity, progressDialog);
                CommonMethods.handleUnauthenticated(ForgotChangeActivity.this, response);
                // On success the server's own reply is shown as the toast. Finishing this activity
                // keeps the recovery screen out of the back stack.
                if (response.contains("success")) {
                    Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                    Log.d("response", response);

                    Intent i = new Intent(ForgotChangeActivity.this, AccountActivity.class);
                    ForgotChangeActivity.this.startActivity(i);
                    ForgotChangeActivity.this.finish();

                } else {
                    Toast.makeText(activity, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                    Log.d("myLog", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path calls dismiss directly, while the response path goes through
                // CommonMethods.dismissDialog.
                progressDialog.dismiss();
                Toast.makeText(activity, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                Log.e("myLog", String.valueOf(error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // Unlike the profile update in ChangeUserActivity, this request builds its params
                // from an empty map rather than the common params.
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", String.valueOf(phone));
                params.put("newPassword", newPassword);
                params.put("token", CommonMethods.getRegionTrimmed());
                return params;

            }
        };
        VolleyQueue.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_change);

        userData = new UserServerPrefs();
        CommonMethods.printKeyHash(this);

        newPasswordInput = findViewById(R.id.forgotPasswordNewPassword);

        changeButton = findViewById(R.id.forgotPasswordChange);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog = new ProgressDialog(ForgotChangeActivity.this);
                progressDialog.setTitle("");
                progressDialog.setMessage("please wait a moment");
                progressDialog.setCancelable(false);
                // Cancel abandons recovery and returns to AccountActivity. The request already
                // queued is not stopped.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        CommonMethods.dismissDialog(ForgotChangeActivity.this, progressDialog);
                        Intent intent = new Intent(ForgotChangeActivity.this, AccountActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });
                progressDialog.show();

                // No length or empty check is made on the new password before sending. The stored
                // phone is narrowed to int to match changePassword's signature.
                changePassword(ForgotChangeActivity.this, (int)userData.getSignUserPhone(), newPasswordInput.getText().toString(), progressDialog);

            }
        });


    }
}
