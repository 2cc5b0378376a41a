/*
 * Runs the sign-in screen: it checks the phone and password fields, posts them with device details
 * through the shared Volley queue, and routes the plain-text reply to one of three places. A reply
 * containing "error" or "incorrect" goes to an error toast; a multiple-account marker opens a
 * dialog; any other reply is parsed as JSON, which fills the user and settings preferences and
 * opens the next activity by grade. When a phone and password are already stored and the network
 * is up, onCreateView sends the same request without a tap. A Handler ticks every second to
 * refresh the network indicator and button until onDestroy clears it. The host activity must
 * implement SignInCallback, which onAttach casts and onCreateView calls first.
 */
package app.course.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.ForgotFirebaseUiActivity;
import com.ralvonia.ralvonia.activity.GradePickerActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.sdk.AnalyticsAgent;
import app.prefs.AppSettingsPrefs;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;

public class SignInFragment extends Fragment {

    private EditText phoneInput;
    private EditText passwordInput;
    /**
     * Starts true to match the unmasked text set in onCreateView; the touch listener flips it
     * together with the field's transformation method.
     */
    private boolean passwordVisible;
    /**
     * Phone and password are copied from the fields just before each request; phone is parsed with
     * spaces removed.
     */
    private long phone;
    private String password;
    private TextView signInButton;
    private TextView forgotLink;

    /**
     * Sent with every request; the constructor default is replaced in onCreateView from UserPrefs.
     */
    private String language;
    private CommonMethods commonMethods;

    private FirebaseAnalytics analytics;
    private Handler handler;
    private TextView internetStatus;


    SignInCallback host;

    private UserServerPrefs userSession =new UserServerPrefs();


    private AppSettingsPrefs settings=new AppSettingsPrefs();

    public SignInFragment(){
        passwordVisible=true;
        language="english";
    }

    /**
     * Contract the host activity must implement; prepare runs at the start of onCreateView, before
     * any view is looked up.
     */
    public interface SignInCallback{
        void prepare();

    }


    /**
     * analytics is assigned in onCreateView, so this must run only after the view exists, as it
     * does from the sign-in button.
     */
    private void logSignInEvent() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("signInClicked", "signIn");
        analytics.logEvent("signGeneralClicked", analyticsBundle);
    }

    /**
     * Hides the forgot-password link for a multiple-account message, matched by "can't use" or the
     * escaped non-ASCII phrase, and shows it for any other message. It receives the stored last
     * reply when the view is created and each error reply afterwards.
     */
    private void updateForgotVisibility(String message) {
        if (message.contains("can't use") || message.contains("\u1235\u120d\u12ad \u1240\u134e")) {
            forgotLink.setVisibility(View.GONE);
        } else {
            forgotLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks lengths only, phone first, and reports just the first failing field because of the
     * else-if. "0912" fails the phone check and leaves the password unchecked, while "0912 34
     * 5678" trims to 12 characters and passes. Text that is not numeric once spaces are removed
     * passes here, but then makes Long.parseLong throw in the click handler, whose catch ignores
     * it, so no request is sent.
     */
    private boolean validateInputs() {
        boolean isValid = true;
        if (phoneInput.getText().toString().trim().length() < 9) {
            phoneInput.setError("enter your phone correctly 0912 34 5678");

            isValid = false;
        } else if (passwordInput.getText().toString().trim().length() < 4) {
            passwordInput.setError("Password must be more than 4 character");
            Toast.makeText(getContext(), "Password must be more than 4 character", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Expects a JSON object holding every key read below. The token goes to a static setter and
     * the rest to this fragment's preference helpers. A missing or mistyped key throws
     * JSONException partway through, which leaves earlier values saved and skips navigation.
     */
    public void handleSignInSuccess(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String userToken = jsonResponse.getString("token");
            UserServerPrefs.setSignUserToken(userToken);


            userSession.setSignUserPhoneNum(jsonResponse.getInt("signUserPhoneNum"));
            userSession.setSignUserName(jsonResponse.getString("signUserName"));

            userSession.setSignUserPhone(jsonResponse.getLong("signUserPhone"));

            userSession.setSignUserPassword(jsonResponse.getString("signUserPassword"));
            // The server's integer flag is turned into a boolean by CommonMethods.isOne.
            settings.setSignTablet(commonMethods.isOne(jsonResponse.getInt("signTablet")));
            userSession.setSignUserGrade(jsonResponse.getInt("signUserGrade"));
            userSession.setSignUserStream(jsonResponse.getString("signUserStream"));


            // The server's city is saved only when no city is stored yet; an existing city is
            // kept.
            if (settings.getSignCity().equals("")) {
                settings.setSignCity(jsonResponse.getString("signUserCity"));

            }

            settings.setSignSchool(jsonResponse.getString("signUserSchool"));


            Log.d("json_item", jsonResponse.getInt("signUserPhoneNum") + jsonResponse.getString("signUserName")
                    + jsonResponse.getLong("signUserPhone") +
                    jsonResponse.getInt("signUserGrade") + jsonResponse.getString("signUserStream"));


            Intent intent;
            // Grade 8 or lower goes to the grade picker, which is told the caller through the
            // "whichActivity" extra: 8 opens GradePickerActivity and 9 opens PracticeActivity.
            // Both intents clear any activities above the target if it is already in the task.
            if (jsonResponse.getLong("signUserGrade") <= 8) {
                intent = new Intent(getContext(), GradePickerActivity.class);
                intent.putExtra("whichActivity", "AccountActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else {
                intent = new Intent(getContext(), PracticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            startActivity(intent);

            // Closes the hosting activity, so back does not return to sign-in.
            getActivity().finish();


        } catch (JSONException e) {
            Log.e("myLog", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The tests run in this order, so a reply containing "error" or "incorrect" is treated as an
     * error even if it also holds the multiple-account text. Only replies matching neither test
     * are parsed as JSON. Error replies are stored so the forgot link's state can be restored the
     * next time the view is created.
     */
    public void handleSignInResponse(String response) {
        try {
            if (response.contains("error") || response.contains("incorrect")) {
                GeneralSettingsPrefs.setSignInResponse(response);
                Log.d("serverresponse", response + "phone " + phone);
                Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                updateForgotVisibility(response);
            }
            else if (response.contains("can't use") || response.contains("\u1235\u120d\u12ad \u1240\u134e")){
                // Passes the reply to MultipleAccountDialog under the "info" argument.
                MultipleAccountDialog newFragment = new MultipleAccountDialog();
                Bundle newArgument = new Bundle();
                newArgument.putString("info",response);
                newFragment.setArguments(newArgument);
                newFragment.show(getActivity().getSupportFragmentManager(), "Filter Dialog");
            }
            else {
                handleSignInSuccess(response);
            }
        } catch (Exception e) {
            // Exceptions from any branch, including failures while showing the dialog or starting
            // activities, are printed and otherwise dropped.
            e.printStackTrace();

        }
    }

    /**
     * Queues a form POST, and Volley calls back on the main thread, so the listeners can touch
     * views directly. The dialog may be null. It is dismissed only if still showing, which also
     * covers a user who pressed its cancel button, since cancelling hides the dialog but does not
     * stop the request.
     */
    public void requestSignIn(final Activity activity, final long phoneNumber, final String password,
                              final int appVersion, final String versionName,
                              final String androidId, final ProgressDialog dialog) {
        final String deviceModel = Build.MODEL;
        String url = "https://learning.example/php/api/sign_in";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("myLog", "sign in reply received");
                        // The button, the "is_checked_status" flag and the stored app version are
                        // all updated before the reply is handled, which may finish the activity.
                        signInButton.setEnabled(true);
                        Preferences.putBoolean("is_checked_status", false);
                        AppSettingsPrefs.setAppVersion(appVersion);
                        handleSignInResponse(response);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error lands here; re-enabling the button lets the user
                // retry.
                Log.e("myLog", error.toString());
                signInButton.setEnabled(true);
                Toast.makeText(activity, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            // Volley calls this when it builds the body, so language and the emulator check are
            // read at send time, not when requestSignIn was called. Both callers pass the same
            // fixed version values.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("phone", String.valueOf(phoneNumber));
                map.put("password", password);
                map.put("deviceId", androidId);
                map.put("language", language);
                map.put("signTablet", String.valueOf(CommonMethods.isEmulator(getActivity())));
                map.put("appVersion", String.valueOf(appVersion));
                map.put("app_version_name", String.valueOf(versionName));
                map.put("phone_model", deviceModel);
                return map;
            }
        };

        // Uses the app-wide queue held by VolleyQueue.
        VolleyQueue.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement SignInCallback.
        host = (SignInCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signin, container, false);
        // Resize mode makes the window shrink for the soft keyboard instead of panning, so the
        // fields and button stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        host.prepare();


        // A separate CommonMethods instance, used only by the once-a-second network ticker below.
        final CommonMethods updater = new CommonMethods();

        phoneInput = v.findViewById(R.id.signinPhone);
        passwordInput = v.findViewById(R.id.signinPassword);
        signInButton = v.findViewById(R.id.signinSignin);
        forgotLink = v.findViewById(R.id.signinForgot);
        internetStatus = v.findViewById(R.id.signinInternet);
        CoordinatorLayout layout = v.findViewById(R.id.signinRootLayout);
        commonMethods = new CommonMethods();

        if (UserPrefs.isEnglish()) {
            language = "english";
        } else {
            language = "amharic";
        }


        // Pre-fills any stored non-zero phone, even when no password is stored.
        if (userSession.getSignUserPhone() != 0) {
            phoneInput.setText(userSession.getSignUserPhone() + "");
        }


        // Auto sign-in needs both a stored phone and a stored password of at least four
        // characters, the same minimum that validateInputs applies. The phone is read back from
        // the text just set, which is the decimal form of a long, so parsing succeeds. Without
        // network nothing is sent, and the user signs in by hand.
        if (userSession.getSignUserPhone() != 0 && userSession.getSignUserPassword().length() >= 4) {
            phoneInput.setText(userSession.getSignUserPhone() + "");
            passwordInput.setText(userSession.getSignUserPassword());
            if (commonMethods.isNetworkAvailable(getActivity())) {
                phone = Long.parseLong(phoneInput.getText().toString());
                password = passwordInput.getText().toString();
                Log.d("myLogconnected", "true");
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Verifying ...");
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        progressDialog.cancel();
                    }
                });
                progressDialog.show();
                requestSignIn(getActivity(), phone, password, 65, "4.91", CommonMethods.getDeviceId(getActivity()), progressDialog);
            } else {
                Log.d("myLogconnected", "false");
            }
        }
        // Analytics is set up after any auto sign-in, and that path does not log the sign-in
        // event.
        analytics = FirebaseAnalytics.getInstance(getContext());
        AnalyticsAgent.Builder config = new AnalyticsAgent.Builder();

        config.withLogEnabled(true);

        config.build(
                getContext(), "YOUR_API_KEY");

        AnalyticsAgent.startSession();

        // The runnable re-posts itself before each update, so the indicator refreshes every 1000
        // ms until onDestroy removes all callbacks; nothing else stops it.
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 1000);
                updater.updateViewsForNetwork(getContext(), internetStatus,  signInButton);
            }
        };
        handler.postDelayed(runnable, 1000);


        // Starts unmasked to agree with passwordVisible being true.
        passwordInput.setTransformationMethod(null);
        // Same icon toggle as PasswordToggleListener, applied to this fragment's field and flag: a
        // release within one right-icon width of the right edge flips masking, swaps the eye icon
        // and consumes the event.
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int Right = 2;
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[Right].getBounds().width())) {
                        if (passwordVisible) {
                            passwordInput.setSelection(passwordInput.getText().length());
                            passwordVisible = false;
                            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                                passwordInput.setCompoundDrawables(getContext().getResources().getDrawable(R.drawable.ic_lock_grey_24dp), null,
                                        getContext().getResources().getDrawable(R.drawable.ic_visibility_off_grey_24dp), null);
                            }
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_grey_24dp, 0, R.drawable.ic_visibility_off_grey_24dp, 0);
                        } else {
                            passwordInput.setSelection(passwordInput.getText().length());
                            passwordVisible = true;

                            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                                passwordInput.setCompoundDrawables(getContext().getResources().getDrawable(R.drawable.ic_lock_grey_24dp), null,
                                        getContext().getResources().getDrawable(R.drawable.ic_visibility_grey_24dp), null);
                            }
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_grey_24dp, 0, R.drawable.ic_visibility_grey_24dp, 0);
                            passwordInput.setTransformationMethod(null);
                        }

                        return true;
                    }
                }
                return false;
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (validateInputs()) {
                        // Disabling the button blocks repeat submissions until the response or
                        // error listener re-enables it.
                        signInButton.setEnabled(false);

                        // Spaces are removed first, so a number typed as "0912 34 5678" parses to
                        // 912345678.
                        phone = Long.parseLong(phoneInput.getText().toString().replace(" ", ""));
                        password = passwordInput.getText().toString();

                        logSignInEvent();

                        HashMap<String, String> signInMap = new HashMap<>();
                        signInMap.put("signIn", "signIn");

                        final ProgressDialog progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("Verifying ...");
                        progressDialog.setCancelable(false);
                        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                progressDialog.cancel();
                            }
                        });
                        progressDialog.show();
                        requestSignIn(getActivity(), phone, password, 65, "4.91", CommonMethods.getDeviceId(getActivity()), progressDialog);

                    }
                } catch (Exception e) {
                }
            }
        });

        forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the phone text as typed, spaces included, to the forgot-password screen.
                Intent forgotIntent = new Intent(getActivity(), ForgotFirebaseUiActivity.class);
                forgotIntent.putExtra("phone",phoneInput.getText().toString());
                startActivity(forgotIntent);
            }
        });

        // Restores the link's visibility from the last stored error reply, so a multiple-account
        // message keeps it hidden when the view is rebuilt.
        updateForgotVisibility(GeneralSettingsPrefs.getSignInResponse());

        CommonMethods.checkDeviceState();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post on the handler, which stops the network ticker; without this
        // the runnable would keep rescheduling itself after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
