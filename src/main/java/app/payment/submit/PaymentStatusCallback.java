/*
 * Handles the payment-status response for the status screen: it re-enables the buttons, shows the
 * server's title and description, and moves the user on when the payment is cancelled or
 * activated. A cancelled payment leads to the cancel screen or, when the user cancelled, to the
 * practice screen; activated subjects are recorded as paid grades before the success screen opens.
 * Each data response also binds the pay button to a new PayButtonListener holding that data, and a
 * failure hands off to PaymentStatusScreen's retry wiring.
 */
package app.payment.submit;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvonia.ralvonia.api.model_api.ApiPaymentStatus;
import com.ralvonia.ralvonia.api.model_api.BankPaymentStatus;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentStatus;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;

import app.database.ActivityTagSource;
import app.network.client.ErrorHandler;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the screen's views and the original request so the failure path can rebuild an identical
 * retry. PayButtonListener and CancelPaymentListener read these fields directly.
 */
final class PaymentStatusCallback implements Callback<ApiPaymentStatus> {
    final View errorView;
    final View loadingView;
    final Button btnBackCancel;
    final Button btnPay;
    final Activity activity;
    final TextView tv_title;
    final TextView tv_desc;
    final RequestBankPaymentStatus requestBankPaymentStatus;

    PaymentStatusCallback(View errorView, View loadingView, Button btnBackCancel, Button btnPay,
                          Activity activity, TextView tv_title, TextView tv_desc,
                          RequestBankPaymentStatus requestBankPaymentStatus) {
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.btnBackCancel = btnBackCancel;
        this.btnPay = btnPay;
        this.activity = activity;
        this.tv_title = tv_title;
        this.tv_desc = tv_desc;
        this.requestBankPaymentStatus = requestBankPaymentStatus;
    }

    @Override
    public void onResponse(Call<ApiPaymentStatus> call, Response<ApiPaymentStatus> response) {

        ApiPaymentStatus apiPaymentStatus = response.body();

        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The buttons that loadPaymentStatus disabled are re-enabled before any branch runs, so
        // they work even when the body is null.
        CommonMethods.enableView(btnBackCancel);
        CommonMethods.enableView(btnPay);

        if (apiPaymentStatus != null) {
            if (apiPaymentStatus.getErrorModel() != null)
                ErrorHandler.handleErrorModel(activity, apiPaymentStatus.getErrorModel());
            if (apiPaymentStatus.getMessage() != null)
                ErrorHandler.showToast(activity, apiPaymentStatus.getMessage());
            if (apiPaymentStatus.getData() != null) {
                BankPaymentStatus data = apiPaymentStatus.getData();
                CommonMethods.setHtmlText(tv_title, data.getTitle());
                CommonMethods.setHtmlText(tv_desc, data.getDesc());

                ActivityTagSource activityTagSource = new ActivityTagSource(
                        activity, DbNames.getActivatedSubjectListFile());
                UserServerPrefs userServerPrefs = new UserServerPrefs();
                CommonMethods commonMethods = new CommonMethods();

                // Only one of the two cancelled branches can run, chosen by isCancelledAdmin: true
                // opens the cancel screen, and false shows toasts and opens practice. Both clear
                // the local bank-payment flag.
                if (data.isCancelled() && data.isCancelledAdmin()) {
                    UserServerPrefs.setBankPaymentStatus(false);
                    PaymentStatusScreen.openBankCancel(activity);
                }

                if (data.isCancelled() && !data.isCancelledAdmin()) {
                    // The loop queues the same long toast twice, so the message stays up for two
                    // long-toast periods.
                    for (int i = 0; i < 2; i++)
                        Toast.makeText(activity, "Payment is cancelled, you have not paid",
                                Toast.LENGTH_LONG).show();
                    UserServerPrefs.setBankPaymentStatus(false);
                    PaymentStatusScreen.openPractice(activity);
                }

                // Activation is checked on its own, so it can run alongside either cancelled
                // branch or the success branch.
                if (data.isPaymentActivated()) {
                    Preferences.setString("payment_type", "none");
                    SelectedSubjectPrefs.setUnlockAll(true);
                }

                // Each subject is stored as its name directly followed by the grade's category. A
                // cancelled payment never opens the success screen; otherwise a non-null empty list
                // still does.
                if (data.getActivatedSubjects() != null && !data.isCancelled()) {
                    // Payment has been activated immediately
                    for (int i = 0; i < data.getActivatedSubjects().size(); i++) {
                        // The category comes from the signed-in user's grade and is read again for
                        // each subject; each tag goes to the database named by
                        // DbNames.getActivatedSubjectListFile().
                        activityTagSource.addPaidGrade(
                                data.getActivatedSubjects().get(i)
                                        + commonMethods.mapGradeToCategory(
                                        userServerPrefs.getSignUserGrade()));
                    }
                    Preferences.setBoolean("is_show_unlock_sample", false);
                    UserServerPrefs.setBankPaymentStatus(false);
                    PaymentStatusScreen.openBankSuccessful(activity);
                }

                // This line runs even after a branch above has called finish(). The newest
                // response's data replaces the previous listener.
                btnPay.setOnClickListener(new PayButtonListener(this, data));
            }
        } else {
            ErrorHandler.logError("myLog", "null api search");
            ErrorHandler.showToast(activity, "Internet connection error \n Try Again");
        }
    }

    @Override
    public void onFailure(Call<ApiPaymentStatus> call, Throwable t) {
        // The retry wiring shows the error view first; the buttons are then re-enabled so back and
        // pay can still be used while the error shows.
        ErrorHandler.handleThrowable(activity, t);
        PaymentStatusScreen.setupRetryButton(activity, errorView, loadingView, requestBankPaymentStatus,
                tv_title, tv_desc, btnBackCancel, btnPay);
        CommonMethods.enableView(btnBackCancel);
        CommonMethods.enableView(btnPay);
    }
}
