/*
 * Collects a name, phone and password for a new account. On the button tap it posts them, with
 * extra app data, to the sign_up endpoint through the shared Volley queue. handleSignUpResponse
 * either stores the returned account in UserServerPrefs and AppSettingsPrefs and opens
 * GradePickerActivity, or shows the server's error text. The host must implement SignUpCallback
 * and must pass a show_discount_code argument, because both are used before the view is returned.
 * The handler ticker started in onCreateView is cancelled in onDestroy.
 */
package app.course.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.GradePickerActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

/**
 * Sign-up form hosted by AccountActivity when isSignup is set. The button, the password eye and
 * the 1 s network ticker are SignUpClickListener, PasswordToggleListener and TickRunnable.
 */
public class SignupScreen extends Fragment {

    EditText nameInput;
    EditText phoneInput;
    EditText passwordInput;
    /**
     * Starts true because onCreateView removes the transformation, so the password shows as plain
     * text until it is toggled.
     */
    boolean passwordVisible = true;
    long lastClickTime;
    TextView signUpButton;
    TextView internetStatus;
    DatabaseReference databaseReference;
    String name, password, email;
    /**
     * sendVerificationCode keys the verification entry by this field rather than by a parameter,
     * so this field must be set before it is called.
     */
    long phone;
    /**
     * Runs TickRunnable; onDestroy removes its pending posts so the ticker stops once the fragment
     * is gone.
     */
    Handler handler;

    private FirebaseAnalytics analytics;

    /**
     * Set in onAttach. The cast throws ClassCastException if the activity does not implement
     * SignUpCallback.
     */
    SignUpCallback host;

    public interface SignUpCallback {
        void showSignUpTitle();
    }

    /**
     * The else-if chain reports only the first field that fails, checking name, then phone, then
     * password. Lengths are counted after trimming: " 12345678 " is 8 characters and fails the
     * 9-character phone check, while a 4-character password passes.
     */
    boolean validateInputs() {
        boolean isValid = true;
        if (nameInput.getText().toString().trim().length() < 1) {
            nameInput.setError("enter your name");
            isValid = false;
        } else if (phoneInput.getText().toString().trim().length() < 9) {
            phoneInput.setError("enter your phone correctly 0912 34 5678");
            isValid = false;
        } else if (passwordInput.getText().toString().trim().length() < 4) {
            passwordInput.setError("Password must be more than 4 character");
            // Of the three checks, only a password failure also shows a toast.
            Toast.makeText(getContext(), "Password must be more than 4 character", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Records one click in Firebase Analytics and in CommonMethods.trackFirstEvents, tagged with
     * this class's simple name.
     */
    void logSignUpEvent() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("signUpClicked", "signUp");
        analytics.logEvent("signGeneralClicked", analyticsBundle);
        CommonMethods.trackFirstEvents(getActivity(), SignupScreen.class.getSimpleName());
    }

    // The code goes to the realtime database under the phone number, from where it is sent to the user
    void sendVerificationCode(String code, String name) {
        HashMap<String, String> verification = new HashMap<>();
        verification.put("name", name);
        verification.put("code", code);
        // setValue overwrites the whole node, so a new code replaces any earlier entry stored
        // under verification/phone.
        databaseReference.child("verification").child(String.valueOf(phone)).setValue(verification);
    }

    // Same reply as sign_in: a JSON account on success, plain text with "error" otherwise
    public void handleSignUpResponse(String response) {
        // This is a substring test, so any reply that contains "error" is shown as a long toast
        // and nothing is stored.
        if (response.contains("error")) {
            Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
            return;
        }
        // Fields are stored one at a time. If a key is missing, the getter throws JSONException
        // part way through: the fields before it stay saved, and the screen does not move on.
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // The token is stored through a static setter; the other account fields go through an
            // instance.
            UserServerPrefs.setSignUserToken(jsonResponse.getString("token"));
            UserServerPrefs userSession = new UserServerPrefs();
            AppSettingsPrefs settings = new AppSettingsPrefs();
            userSession.setSignUserPhoneNum(jsonResponse.getInt("signUserPhoneNum"));
            userSession.setSignUserName(jsonResponse.getString("signUserName"));
            userSession.setSignUserPhone(jsonResponse.getLong("signUserPhone"));
            userSession.setSignUserPassword(jsonResponse.getString("signUserPassword"));
            // signTablet arrives as an int, and isOne turns it into the boolean setting.
            settings.setSignTablet(new CommonMethods().isOne(jsonResponse.getInt("signTablet")));
            userSession.setSignUserGrade(jsonResponse.getInt("signUserGrade"));
            userSession.setSignUserStream(jsonResponse.getString("signUserStream"));
            // An existing city is kept; the server's city only fills an empty one.
            if (settings.getSignCity().equals("")) {
                settings.setSignCity(jsonResponse.getString("signUserCity"));
            }
            settings.setSignSchool(jsonResponse.getString("signUserSchool"));

            // a new account has no grade yet
            Intent intent = new Intent(getContext(), GradePickerActivity.class);
            intent.putExtra("whichActivity", "AccountActivity");
            // CLEAR_TOP together with finish() removes this screen, so pressing back does not
            // return to the form.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        } catch (JSONException e) {
            Log.e("myLog", e.toString());
        }
    }

    /**
     * Sends the form as POST parameters built in getParams. Both the reply path and the error path
     * re-enable the button and dismiss the dialog.
     */
    void requestSignUp(final Context context, final String name, final long phone, final String password,
                       final String email, final String language, final int appVersion,
                       final String installReferrer, final ProgressDialog dialog) {
        String url = "https://learning.example/php/api/sign_up";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("myLog", "sign up reply received");
                        signUpButton.setEnabled(true);
                        // Reset before the reply is handled, whatever the reply contains.
                        Preferences.putBoolean("is_checked_status", false);
                        AppSettingsPrefs.setAppVersion(appVersion);
                        handleSignUpResponse(response);

                        // Runs after handleSignUpResponse, so on success the dialog is dismissed
                        // after the next activity has been started.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                signUpButton.setEnabled(true);
                // Every Volley failure, including timeouts and HTTP error codes, shows this one
                // message.
                Toast.makeText(context, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body of the POST; phone and appVersion are
                // sent as decimal text.
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("phone", String.valueOf(phone));
                map.put("password", password);
                map.put("email", email);
                map.put("language", language);
                map.put("appVersion", String.valueOf(appVersion));
                map.put("install_referrer", installReferrer);
                return map;
            }
        };

        // Added to the app-wide singleton queue, so the request keeps running after this method
        // returns.
        VolleyQueue.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (SignUpCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup, container, false);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the fields stay visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        host.showSignUpTitle();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        UserServerPrefs.setShowDiscountCode(getArguments().getBoolean("show_discount_code"));

        nameInput = v.findViewById(R.id.signupName);
        phoneInput = v.findViewById(R.id.signupPhone);
        passwordInput = v.findViewById(R.id.signupPassword);
        signUpButton = v.findViewById(R.id.signupSignup);
        internetStatus = v.findViewById(R.id.signupInternet);
        analytics = FirebaseAnalytics.getInstance(getContext());

        // A null transformation shows the password as plain text, which matches passwordVisible
        // starting as true.
        passwordInput.setTransformationMethod(null);
        passwordInput.setOnTouchListener(new PasswordToggleListener(this));
        signUpButton.setOnClickListener(new SignUpClickListener(this));

        handler = new Handler();
        // The first tick runs one second after the view is created.
        handler.postDelayed(new TickRunnable(this, new CommonMethods()), 1000);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
