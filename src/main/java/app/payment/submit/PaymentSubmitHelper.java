/*
 * Sends a bank image request through BankImageApi on LongTimeoutRetrofitClient and shows a live
 * countdown while it waits. submitBankImage locks the form, starts a 60-second timer that rewrites
 * loading_text each second, and then enqueues the call; each callback cancels the timer first. A
 * response with data stores the review id and the pending flag and opens PaymentStatusActivity in
 * a cleared task. A failure arms includeRetryButton through showRetry so that a tap resends the
 * same request.
 */
package app.payment.submit;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PaymentStatusActivity;
import com.ralvonia.ralvonia.api.model_api.ApiSubmitPayment;
import com.ralvonia.ralvonia.api.model_request.RequestBankImage;
import com.ralvonia.ralvonia.constant.CommonMethods;

import app.network.api.BankImageApi;
import app.network.client.ErrorHandler;
import app.network.client.LongTimeoutRetrofitClient;
import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentSubmitHelper {

    public static void submitBankImage(final Activity activity, final View progressView, final View loadingBar, final TextView loading_text, final RequestBankImage request
            , final CardView what_to_hide_first, final Button what_to_disable){

        progressView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        what_to_hide_first.setVisibility(View.GONE);

        CommonMethods.disableView(what_to_disable);


        // The timer ticks every 1000 ms across 60000 ms. onTick receives the remaining
        // milliseconds and integer-divides them, so 42700 ms shows 42, placed between two string
        // resources.
        CountDownTimer timer=new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                loading_text.setText(activity.getResources().getString(R.string.please_wait_at_maximum)+" \n "+
                        (l/1000)+" "+ activity.getResources().getString(R.string.seconds));
            }

            // onFinish does nothing, so if the upload runs past 60 seconds the last count shown
            // stays on screen until a callback arrives.
            @Override
            public void onFinish() {

            }
        };
        timer.start();
        LongTimeoutRetrofitClient.getRetrofit().create(BankImageApi.class)
                .submitBankImage("Bearer " +UserServerPrefs.getSignUserToken(), request)
                .enqueue(new Callback<ApiSubmitPayment>() {
                    @Override
                    public void onResponse(Call<ApiSubmitPayment> call, Response<ApiSubmitPayment> response) {
                        // Cancelling first stops later ticks from overwriting loading_text after
                        // the request has ended.
                        timer.cancel();
                        Log.d("myLog","working");
                        ApiSubmitPayment apiRegister=response.body();
                        progressView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        what_to_hide_first.setVisibility(View.VISIBLE);
                        CommonMethods.enableView(what_to_disable);


                        // The error model, message and data are checked independently. Only
                        // present data leads to saving "payment_review_id", setting the pending
                        // flag and opening the status screen.
                        if(apiRegister !=null) {
                            if(apiRegister.getErrorModel()!=null){
                                ErrorHandler.handleErrorModel(activity, apiRegister.getErrorModel());
                            }
                            if(apiRegister.getMessage()!=null){
                                ErrorHandler.showToast(activity,apiRegister.getMessage());
                            }
                            if(apiRegister.getData()!=null){

                                String review_id="";
                                review_id=apiRegister.getData().getPaymentReviewId();
                                Preferences.setString("payment_review_id",review_id);

                                    UserServerPrefs.setBankPaymentStatus(true);
                                Intent intent = new Intent(activity, PaymentStatusActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);

                            }
                        }else {
                            ErrorHandler.logError("myLog", "null api search");
                            ErrorHandler.showToast(activity, "Internet connection error \n Try Again");

                        }


                    }

                    @Override
                    public void onFailure(Call<ApiSubmitPayment> call, Throwable t) {
                        // On this path the failure is only logged, not passed to ErrorHandler. The
                        // retry button is armed and the submit button re-enabled, while the card
                        // stays hidden.
                        timer.cancel();
                        Log.d("myLog","not working "+t.getMessage());
                        // show retry button
                        showRetry(activity,progressView, loadingBar,loading_text, request,what_to_hide_first,what_to_disable);
                        CommonMethods.enableView(what_to_disable);


                    }
                });

    }
    /**
     * Hides loadingBar and leaves progressView visible, then returns without a listener if the
     * layout has no includeRetryButton. A tap restores the loading look and calls submitBankImage
     * again, which starts a fresh 60-second countdown.
     */
    private static void showRetry(Activity activity , final View progressView, final View loadingBar,final TextView loading_text,
                                  final RequestBankImage request ,final CardView what_to_hide_first ,final Button what_to_disable){

        Button retry_button=activity.findViewById(R.id.includeRetryButton);
        loadingBar.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        if(!CommonMethods.isViewNotNull(retry_button)){
            return;
        }

        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                submitBankImage(activity,progressView, loadingBar,loading_text, request
                        ,what_to_hide_first,what_to_disable);

            }
        });
    }

}
