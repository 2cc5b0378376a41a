/*
 * Handles the dialog's positive button by showing a short wait message and dismissing the dialog.
 * It sends no request and changes no stored payment state.
 */
package app.payment.submit;

import android.content.DialogInterface;
import android.widget.Toast;

// Yes, I have paid click handler
class PleaseWaitListener implements DialogInterface.OnClickListener {
final PayButtonListener payListener;

PleaseWaitListener(PayButtonListener payListener) {
    this.payListener = payListener;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    Toast.makeText(payListener.callback.activity, "Please wait few minutes and " +
            "check it again", Toast.LENGTH_SHORT).show();
    dialog.dismiss();
}
}
