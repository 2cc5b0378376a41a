/*
 * Sends a bank payment submission, or its cancellation, to the server through BankApi and drives
 * the calling screen's loading, retry and navigation state around the asynchronous call. Each
 * public method first shows progressView and loadingBar and disables its buttons, then enqueues a
 * Retrofit call whose callback restores the controls and acts on the parsed body. A submission
 * that returns data stores the review id and a pending-payment flag and opens
 * PaymentStatusActivity. A cancellation that reports success clears that flag and returns to
 * PracticeActivity. On a transport failure the matching private retry method rebinds the
 * activity's includeRetryButton so that a tap repeats the same call with the same request and
 * views.
 */
package app.payment.submit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PaymentStatusActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.api.model_api.ApiSubmitPayment;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentSubmit;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentSubmitCancel;
import com.ralvonia.ralvonia.constant.CommonMethods;

import app.network.api.BankApi;
import app.network.client.ErrorHandler;
import app.network.client.RetrofitClient;
import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankPaymentHelper {

    /**
     * Callers must pass non-null views; the card is hidden and the button disabled through
     * CommonMethods until the callback restores them.
     */
    public static void submitPayment(final Activity activity, final View progressView, final View loadingBar,
                                     final RequestBankPaymentSubmit request ,final CardView what_to_hide_first ,
                                     final Button what_to_disable){
        Log.d("myLog", "pressed---method");

        progressView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        CommonMethods.disableView(what_to_disable);
        what_to_hide_first.setVisibility(View.GONE);

        // The token is read at call time and sent with a "Bearer " prefix. Retrofit's enqueue runs
        // the request in the background and delivers the callback on the Android main thread,
        // which is why the callbacks can touch views directly.
        RetrofitClient.getRetrofit().create(BankApi.class)
                .submitPayment("Bearer " +UserServerPrefs.getSignUserToken(), request)
                .enqueue(new Callback<ApiSubmitPayment>() {
                    @Override
                    public void onResponse(Call<ApiSubmitPayment> call, Response<ApiSubmitPayment> response) {
                        // body() is null for a non-2xx status or an empty body, so those cases
                        // fall through to the connection-error toast below.
                        ApiSubmitPayment apiRegister=response.body();
                        // The controls are restored before the body is examined, so they come back
                        // for every response, including one with a null body.
                        progressView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        what_to_hide_first.setVisibility(View.VISIBLE);
                        CommonMethods.enableView(what_to_disable);
                        if(apiRegister !=null) {
                            // The three checks are independent, so an error model, a message and
                            // data can all be handled from one response.
                            if(apiRegister.getErrorModel()!=null){
                                ErrorHandler.handleErrorModel(activity, apiRegister.getErrorModel());
                            }
                            if(apiRegister.getMessage()!=null){
                                ErrorHandler.showToast(activity,apiRegister.getMessage());
                            }
                            if(apiRegister.getData()!=null){

                                // The id is saved under "payment_review_id" and the pending flag
                                // is set before the new screen starts, so both are already stored
                                // when it opens.
                                String review_id="";
                                review_id=apiRegister.getData().getPaymentReviewId();
                                Preferences.setString("payment_review_id",review_id);
                                UserServerPrefs.setBankPaymentStatus(true);
                                Intent intent = new Intent(activity, PaymentStatusActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes the activities in the
                                // current task, so Back from the status screen does not return to
                                // this form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);


                            }
                        }else {
                            // Reached for any response without a parsed body; the controls were
                            // already restored above.
                            ErrorHandler.logError("myLog", "null api search");
                            ErrorHandler.showToast(activity, "Internet connection error \n Try Again");

                        }


                    }

                    @Override
                    public void onFailure(Call<ApiSubmitPayment> call, Throwable t) {
                        // Transport failures such as timeouts or lost connectivity land here. The
                        // card stays hidden while the retry button is armed, and the button is
                        // re-enabled afterwards.
                        ErrorHandler.handleThrowable(activity,t);

                            // show retry button
                            showRetryPayment(activity,progressView, loadingBar, request,what_to_hide_first,what_to_disable);
                        CommonMethods.enableView(what_to_disable);

                    }
                });

    }
    /**
     * Follows the same flow as submitPayment for a cancel request, but it disables two buttons and
     * hides no card. Both buttons are re-enabled on every response and on failure.
     */
    public static void cancelPayment(final Activity activity, final View progressView, final View loadingBar,
                                     final RequestBankPaymentSubmitCancel request ,final Button what_to_disable_first ,
                                     final Button what_to_disable_second){
        progressView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        CommonMethods.disableView(what_to_disable_first);
        CommonMethods.disableView(what_to_disable_second);
        RetrofitClient.getRetrofit().create(BankApi.class)
                .cancelPayment("Bearer " +UserServerPrefs.getSignUserToken(), request)
                .enqueue(new Callback<ApiSubmitPayment>() {
                    @Override
                    public void onResponse(Call<ApiSubmitPayment> call, Response<ApiSubmitPayment> response) {
                        ApiSubmitPayment apiRegister=response.body();
                        progressView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        CommonMethods.enableView(what_to_disable_first);
                        CommonMethods.enableView(what_to_disable_second);
                        if(apiRegister !=null) {
                            if(apiRegister.getErrorModel()!=null){
                                ErrorHandler.handleErrorModel(activity, apiRegister.getErrorModel());
                            }
                            if(apiRegister.getMessage()!=null){
                                ErrorHandler.showToast(activity,apiRegister.getMessage());
                            }
                            apiRegister.getData();

                                // Only the success flag decides navigation here; when it is false
                                // the user stays on this screen, and any error model or message
                                // has already been shown.
                                boolean success=apiRegister.isSuccess();
                                if(success){
                                    // The flag is cleared before PracticeActivity starts, and
                                    // finish() removes this screen so Back does not return to it.
                                    UserServerPrefs.setBankPaymentStatus(false);
                                    Intent intent = new Intent(activity, PracticeActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }

                        }else {
                            ErrorHandler.logError("myLog", "null api search");
                            ErrorHandler.showToast(activity, "Internet connection error \n Try Again");

                        }


                    }

                    @Override
                    public void onFailure(Call<ApiSubmitPayment> call, Throwable t) {
                        ErrorHandler.handleThrowable(activity,t);

                        // Arms the retry button with the same cancel request and button pair.
                        showRetryCancel(activity,progressView, loadingBar, request,what_to_disable_first,what_to_disable_second);
                        CommonMethods.enableView(what_to_disable_first);
                        CommonMethods.enableView(what_to_disable_second);

                    }
                });

    }

    /**
     * Puts the screen into its retry state by hiding loadingBar while progressView stays visible.
     * If the layout has no includeRetryButton, the method returns after that change without
     * attaching a listener. Each call replaces any earlier listener, so repeated failures do not
     * stack retries.
     */
    private static void showRetryPayment(final Activity activity, final View progressView,final View loadingBar,
                                         final RequestBankPaymentSubmit request ,final CardView what_to_hide_first ,
                                         final Button what_to_disable){

        Button retry_button=activity.findViewById(R.id.includeRetryButton);
        loadingBar.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        if(!CommonMethods.isViewNotNull(retry_button)){
            return;
        }

        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to the loading look before calling again; submitPayment then shows
                // both views and disables the button once more.
                progressView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                submitPayment(activity,progressView, loadingBar, request,what_to_hide_first,what_to_disable);

            }
        });

    }
    /**
     * Mirrors showRetryPayment for cancellation, retrying cancelPayment with the original request
     * and both buttons.
     */
    private static void showRetryCancel(final Activity activity, final View progressView,final View loadingBar,
                                        final RequestBankPaymentSubmitCancel request ,final Button what_to_disable_first ,
                                        final Button what_to_disable_second){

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
                cancelPayment(activity,progressView, loadingBar, request,what_to_disable_first,what_to_disable_second);

            }
        });

    }

}
