/*
 * Shows a two-item report dialog. Picking an item fills the given title and type views and reveals
 * the hidden report layout.
 */
package com.ralvonia.ralvonia.constant;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ReportErrorDialog {

    private Activity activity;

    public ReportErrorDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks what is wrong, then opens the report form for it. The choice goes into isMistakeText,
     * which MistakeReporter sends with the report.
     */
    public void showErrorOptions(final LinearLayout errorLayout, final TextView titleText, final TextView isMistakeText) {
        final String[] options = {"The question or answer has a mistake", "The explanation is not clear"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Report");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index. 0 stores "mistake" and 1 stores "explanation", while
                // the title shows the option's own label.
                titleText.setText(options[which]);
                isMistakeText.setText(which == 0 ? "mistake" : "explanation");
                // The form becomes visible only after a choice, so closing the dialog without one
                // leaves all three views as they were.
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        builder.show();
    }
}
