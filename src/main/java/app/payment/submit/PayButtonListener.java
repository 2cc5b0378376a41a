/*
 * Asks the user, in a dialog that back presses and outside taps cannot dismiss, whether the
 * payment from the latest status response was made. The answer goes to PleaseWaitListener or
 * CancelPaymentListener.
 */
package app.payment.submit;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralvonia.ralvonia.api.model_api.BankPaymentStatus;

// Payment button click handler
class PayButtonListener implements View.OnClickListener {
final PaymentStatusCallback callback;
final BankPaymentStatus data;

PayButtonListener(PaymentStatusCallback callback, BankPaymentStatus data) {
    this.callback = callback;
    this.data = data;
}

@Override
public void onClick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(callback.activity);
    builder.setTitle("");
    // With amount 500 and bank X, the text reads "Have you paid 500Birr using X? ".
    builder.setMessage("Have you paid " + data.getAmount() + "Birr using " +
            data.getBank() + "? \n");
    builder.setCancelable(false);
    builder.setPositiveButton("Yes, I have paid", new PleaseWaitListener(this));
    builder.setNegativeButton("No, I have not paid", new CancelPaymentListener(this));
    builder.show();
}
}
