/*
 * Handles the dialog's negative button. It dismisses the dialog, sends a cancel request for the
 * payment id stored under "payment_review_id", clears the local bank-payment flag and replaces the
 * task with the practice screen.
 */
package app.payment.submit;

import android.content.DialogInterface;

import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentSubmitCancel;

import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

// No, I have not paid click handler
class CancelPaymentListener implements DialogInterface.OnClickListener {
final PayButtonListener payListener;

CancelPaymentListener(PayButtonListener payListener) {
    this.payListener = payListener;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // Cancel the payment
    RequestBankPaymentSubmitCancel requestBankPaymentSubmitCancel =
            new RequestBankPaymentSubmitCancel(
                    Preferences.getString("payment_review_id"));
    // The activity, views and buttons come from the status callback that installed the pay button,
    // so the cancel request gets the same status screen's views.
    PaymentStatusCallback callback = payListener.callback;
    BankPaymentHelper.cancelPayment(
            callback.activity,
            callback.errorView,
            callback.loadingView,
            requestBankPaymentSubmitCancel,
            callback.btnBackCancel,
            callback.btnPay);
    UserServerPrefs.setBankPaymentStatus(false);
    PaymentStatusScreen.openPractice(callback.activity);
}
}
