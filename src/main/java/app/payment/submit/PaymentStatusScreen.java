/*
 * Starts the payment-status request for the status screen and provides the navigation and retry
 * helpers that PaymentStatusCallback and CancelPaymentListener call. The buttons are disabled
 * while a request is in flight, and the callback re-enables them on response or failure. Each
 * navigation helper starts its activity in a new task and finishes the current one, so back does
 * not return to the payment screen.
 */
package app.payment.submit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.BankCancelActivity;
import com.ralvonia.ralvonia.activity.PaymentSuccessfulActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentStatus;
import com.ralvonia.ralvonia.constant.CommonMethods;

import app.network.api.BankApi;
import app.network.client.RetrofitClient;
import app.prefs.UserServerPrefs;

public class PaymentStatusScreen {

    /**
     * A single PaymentStatusCallback carries every view and the request, so the response, failure
     * and retry paths all work on the same screen.
     */
    public static void loadPaymentStatus(Activity activity, View errorView, View loadingView,
                                         RequestBankPaymentStatus requestBankPaymentStatus,
                                         TextView tv_title, TextView tv_desc, Button btnBackCancel,
                                         Button btnPay) {

        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The buttons ignore clicks until the callback re-enables them on either outcome.
        CommonMethods.disableView(btnBackCancel);
        CommonMethods.disableView(btnPay);

        RetrofitClient.getRetrofit().create(BankApi.class).getPaymentStatus(
                "Bearer " + UserServerPrefs.getSignUserToken(),
                requestBankPaymentStatus).enqueue(new PaymentStatusCallback(
                        errorView, loadingView, btnBackCancel, btnPay,
                        activity, tv_title, tv_desc, requestBankPaymentStatus));



    }

    static void openBankCancel(Activity activity) {
        Intent i=new Intent(activity, BankCancelActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing back stack, so the cancel screen becomes
        // the only activity in its task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }



    static void openPractice(Activity activity) {
        Intent i=new Intent(activity,PracticeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }


    /**
     * Package-private so that PaymentStatusCallback can call it on failure. Each call replaces the
     * retry button's listener, and a layout without the button shows the error view with no retry.
     */
    static void setupRetryButton(Activity activity, View errorView, View loadingView,
                                         RequestBankPaymentStatus requestBankPaymentStatus,
                                         TextView tv_title, TextView tv_desc, Button btnBackCancel, Button btnPay){
        Button retryButton = activity.findViewById(R.id.includeRetryButton);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (CommonMethods.isViewNotNull(retryButton)){
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("myLog","retry clicked");
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadPaymentStatus(activity,errorView,loadingView,
                            requestBankPaymentStatus, tv_title, tv_desc, btnBackCancel, btnPay);
                }
            });
        }
    }



    /**
     * Uses the same task clearing as the other helpers; it is called after the activated subjects
     * are recorded.
     */
    static void openBankSuccessful(Activity activity) {
        Intent i=new Intent(activity, PaymentSuccessfulActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }

}
