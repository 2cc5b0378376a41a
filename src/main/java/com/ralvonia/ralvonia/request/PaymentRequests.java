package com.ralvonia.ralvonia.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralvonia.ralvonia.activity.PaymentSuccessfulActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.PaymentSession;
import app.prefs.Preferences;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequests {
    /**
     * Asks the server to check a card payment made by USSD, with the USSD replies the app caught.
     * The server decides: on "success" the subject status is fetched again and the success screen
     * opens; any other reply is shown as it is.
     */
    public static void sendPaymentRequestFromContext(final Context context, String url, final int phoneNum,
                                                     final int referrerUserId, final int senderPhoneNum,
                                                     final String deviceId, final int grade,
                                                     final String subject, final int amount) {
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                if (response.contains("success")) {
                    Preferences.putBoolean("is_checked_status", false);
                    Intent intent = new Intent(context, PaymentSuccessfulActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                Toast.makeText(context, "Internet Connection failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("referrerUserId", String.valueOf(referrerUserId));
                params.put("senderPhoneNum", String.valueOf(senderPhoneNum));
                params.put("deviceId", deviceId);
                params.put("grade", String.valueOf(grade));
                params.put("subject", subject);
                params.put("amount", String.valueOf(amount));
                params.put("ussd", PaymentSession.getSummary());
                return params;
            }
        };

        VolleyQueue.getInstance(context).addToRequestQueue(jsObjRequest);
    }
}
