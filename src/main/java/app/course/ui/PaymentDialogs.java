/*
 * Static dialogs for the payment flow. showPaymentBackDialog asks why the user left payment: a
 * tapped reason is sent in its Amharic wording through PaymentRequests.sendPaymentBack, typed text
 * is sent as written, and cancel returns to a subject or practice screen. Two of the reasons also
 * open showVideoPrompt, which leads to either PaymentVideoActivity or SubjectActivity.
 */
package app.course.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RadioButtonAdapter;
import app.adapter.RecyclerTouchListener;
import app.prefs.GeneralSettingsPrefs;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PaymentVideoActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataTextOnly;
import com.ralvonia.ralvonia.request.PaymentRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentDialogs {

    /**
     * Not cancelable, so the user must pick a button; both buttons start the next screen and
     * finish the calling activity.
     */
    public static  void showVideoPrompt(final Activity activity){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(activity.getResources().getString(R.string.show_video_text));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.show_video), new DialogInterface.OnClickListener() {
            @Override
            public void  onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(activity, PaymentVideoActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void  onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(activity, SubjectActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.show();

    }

    /**
     * Reason picker shown after leaving payment. A tapped reason or typed text goes to
     * PaymentRequests.sendPaymentBack, and cancel returns to the subject or practice screen.
     */
    public static void showPaymentBackDialog(final Activity  activity, final boolean isSubject){

        // Once GeneralSettingsPrefs.isPaymentBackSend is true the dialog is skipped and the user
        // goes straight to SubjectActivity, whatever isSubject says.
        if(!GeneralSettingsPrefs.isPaymentBackSend()) { //if not send show it, else go to subject
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // Inflated with no parent because the AlertDialog hosts the view through setView
            // below.
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_payment_back, null);

            // The rows come from buildReasonItems, in the same order the tap handler compares
            // against.
            final RadioButtonAdapter adapter = new RadioButtonAdapter(buildReasonItems(activity));

            RecyclerView reasonRecyclerView = dialogView.findViewById(R.id.dialog_payment_back_recycler);
            reasonRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            reasonRecyclerView.setHasFixedSize(true);
            reasonRecyclerView.setAdapter(adapter);

            TextView add = dialogView.findViewById(R.id.dialog_payment_back_add);
            final EditText editText = dialogView.findViewById(R.id.dialog_payment_back_edittext);
            TextView cancel = dialogView.findViewById(R.id.dialog_payment_back_cancel);

            final ImageView send = dialogView.findViewById(R.id.dialog_payment_back_send);
            final CommonMethods commonMethods = new CommonMethods();

            reasonRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(activity, reasonRecyclerView, new RecyclerTouchListener.ClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    // Without a network only a Toast appears and the dialog stays open, so the
                    // user can tap again.
                    if (commonMethods.isNetworkAvailable(activity)) {


                        RadioButton radioButton = view.findViewById(R.id.item_radiobutton);
                        String selectedAnswer = radioButton.getText().toString();

                        // The tapped label is matched against the four reasons in the current UI
                        // language, then the same resource is read in Amharic, so the server gets
                        // one fixed wording whatever language the user sees. For example, the "no
                        // money" row sends its Amharic text with willBuyLater true.
                        String convertedText = "";
                        boolean willBuyLater = false;

                        // convert the reason to Amharic
                        if (selectedAnswer.equals(activity.getResources().getString(R.string.reason_i_dont_understand))) {
                            convertedText = getLocalizedString(new Locale("am"), R.string.reason_i_dont_understand, activity);
                            // The video prompt opens before the reason is sent and this dialog is
                            // dismissed; the prompt then stays up on its own.
                            showVideoPrompt(activity);

                        } else if (selectedAnswer.equals(activity.getResources().getString(R.string.reason_i_dont_have_money))) {
                            convertedText = getLocalizedString(new Locale("am"), R.string.reason_i_dont_have_money, activity);
                            willBuyLater = true;

                        } else if (selectedAnswer.equals(activity.getResources().getString(R.string.reason_i_dont_trust_it))) {
                            convertedText = getLocalizedString(new Locale("am"), R.string.reason_i_dont_trust_it, activity);
                            showVideoPrompt(activity);

                        } else {
                            // Covers the "buy later" row and any unmatched label: both count as
                            // willBuyLater, but unmatched text leaves convertedText empty.
                            if (selectedAnswer.equals(activity.getResources().getString(R.string.reason_i_will_buy_it_later))) {
                                convertedText = getLocalizedString(new Locale("am"), R.string.reason_i_will_buy_it_later, activity);
                            }
                            willBuyLater = true;

                        }
                        Log.d("myLogconverted", convertedText);
                        PaymentRequests.sendPaymentBack(activity, convertedText, willBuyLater, isSubject);

                        dialog.dismiss();

                    } else {
                        Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));


            // The free-text field and send button stay hidden until "add" is tapped.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    editText.setVisibility(View.VISIBLE);
                    send.setVisibility(View.VISIBLE);
                }
            });


            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Typed text is sent as is, without the network check the rows use, and always
                    // with willBuyLater true; an empty field sends an empty string.
                    PaymentRequests.sendPaymentBack(activity, editText.getText().toString(), true, isSubject);
                    dialog.dismiss();

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    Intent intent;

                    if (isSubject) {
                        intent = new Intent(activity, SubjectActivity.class);
                    } else intent = new Intent(activity, PracticeActivity.class);

                    activity.startActivity(intent);
                    activity.finish();

                }
            });

            // With cancelable off, back presses and outside taps do nothing; only a row, send or
            // cancel closes it.
            dialog.setCancelable(false);
            dialog.setView(dialogView);
            dialog.show();


            // Runs after show so the dialog window exists; a dim amount of 0.8 darkens the screen
            // behind it by 80 percent rather than fully. A failure here is only printed and the
            // dialog stays shown.
            try {
                //dim background
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.dimAmount = 0.8f;//not fully dim
                dialog.getWindow().setAttributes(params);
            }catch (Exception e){e.printStackTrace();}

        }else{
            Intent intent = new Intent(activity, SubjectActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }


    }

    /**
     * Four reason labels in a fixed order, read in the current locale.
     */
    private static List<DataTextOnly> buildReasonItems(Activity activity) {
        List<DataTextOnly> items = new ArrayList<>();
        items.add(new DataTextOnly(activity.getResources().getString(R.string.reason_i_dont_understand)));
        items.add(new DataTextOnly(activity.getResources().getString(R.string.reason_i_dont_have_money)));
        items.add(new DataTextOnly(activity.getResources().getString(R.string.reason_i_dont_trust_it)));
        items.add(new DataTextOnly(activity.getResources().getString(R.string.reason_i_will_buy_it_later)));

        return items;
    }

    /**
     * Copies the activity's configuration so setting the locale leaves the activity's own
     * resources untouched, then reads resId through a context built for that locale. Standard
     * resource fallback applies when that locale has no translation.
     */
    public static String getLocalizedString(Locale desiredLocale,int resId,Activity activity) {
        Configuration conf = new Configuration(activity.getResources().getConfiguration());
        conf.setLocale(desiredLocale);
        Context localizedContext = activity.createConfigurationContext(conf);
        return localizedContext.getText(resId).toString();
    }
}
