/*
 * Static accessors over the "payment_session" SharedPreferences file, which is reopened through
 * the application context on every call. Each write uses commit, which writes to disk before
 * returning. The request type and the two replies are kept under separate keys, so saving a reply
 * leaves the pending request in place.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

/**
 * The pending USSD payment request ("ussd_request_balance" or "ussd_request_transfer") and the
 * last reply to each kind, in the "payment_session" file. No request reads as "".
 */
public class PaymentSession {

    private static SharedPreferences getPrefs() {
        return MyContext.getAppContext().getSharedPreferences("payment_session", Context.MODE_PRIVATE);
    }

    public static String getRequestType() {
        return getPrefs().getString("request_type", "");
    }

    public static void setRequestType(String requestType) {
        getPrefs().edit().putString("request_type", requestType).commit();
    }

    /**
     * Overwrites the previous balance reply, so only the latest one is kept.
     */
    public static void saveBalanceResponse(String response) {
        getPrefs().edit().putString("balance_response", response).commit();
    }

    public static void saveTransferResponse(String response) {
        getPrefs().edit().putString("transfer_response", response).commit();
    }

    /**
     * One line for the log: the pending request and both replies.
     */
    public static String getSummary() {
        SharedPreferences pref = getPrefs();
        return "request=" + pref.getString("request_type", "") + " balance=" + pref.getString("balance_response", "")
                + " transfer=" + pref.getString("transfer_response", "");
    }
}
