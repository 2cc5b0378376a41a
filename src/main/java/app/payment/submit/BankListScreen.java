/*
 * Fetches the list of banks for the user's language and shows either a server-supplied message or
 * the banks in a RecyclerView. The request carries the stored bearer token, and the response can
 * also show a toast or trigger the sign-out path in ErrorHandler. A null body or a failed call
 * shows the error view and wires the shared retry button to run loadBankList again with the same
 * views.
 */
package app.payment.submit;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.api.model_api.ApiBankList;
import com.ralvonia.ralvonia.api.model_api.BankList;
import com.ralvonia.ralvonia.api.model_request.RequestBankList;
import com.ralvonia.ralvonia.constant.CommonMethods;

import app.adapter.BankAdapter;
import app.network.api.BankApi;
import app.network.client.ErrorHandler;
import app.network.client.RetrofitClient;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankListScreen {

    /**
     * Switches to the loading view and enqueues the request; all view updates happen in the
     * callback.
     */
    public static void loadBankList(Activity activity, View errorView, View loadingView, RecyclerView rv_bank, CardView cv_message, TextView tv_message) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

            // The language is read from UserPrefs on each call, so a retry picks up a changed
            // language.
            RetrofitClient.getRetrofit().create(BankApi.class).getBankList("Bearer " + UserServerPrefs.getSignUserToken(), new RequestBankList(UserPrefs.getLanguage())).enqueue(new Callback<ApiBankList>() {
                @Override
                public void onResponse(Call<ApiBankList> call, Response<ApiBankList> response) {

                    ApiBankList apiBankList = response.body();

                    // The loading and error views are cleared before the body is inspected; the
                    // null-body branch below turns the error view back on through
                    // setupRetryButton.
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);

                    if (apiBankList != null) {

                        if (apiBankList.getErrorModel() != null)
                            ErrorHandler.handleErrorModel(activity, apiBankList.getErrorModel());
                        if (apiBankList.getMessage() != null)
                            ErrorHandler.showToast(activity, apiBankList.getMessage());
                        if (apiBankList.getData() != null) {

                            BankList bankList = apiBankList.getData();

                            // A non-null display message takes priority: the message card is shown
                            // and no adapter is set, so the list keeps whatever adapter it had.
                            // Otherwise the card's visibility is left as it was.
                            if (bankList.getDisplayMessage()!=null){
                                cv_message.setVisibility(View.VISIBLE);
                                tv_message.setText(bankList.getDisplayMessage());
                            }else{
                                // Create and set the adapter
                                BankAdapter adapter = new BankAdapter(
                                        activity,
                                        bankList.getDefaultLang(),
                                        bankList.getEnglishLang(),
                                        bankList.getCommentDefault(),
                                        bankList.getImageUrl()
                                );
                                rv_bank.setAdapter(adapter);
                            }

                        }

                    } else {
                        // A null body, non-2xx included, gets a toast and the retry button.
                        ErrorHandler.logError("myLog", "null api search");
                        ErrorHandler.showToast(activity, "Internet connection error \n Try Again");
                        setupRetryButton(activity, errorView, loadingView, rv_bank, cv_message, tv_message);
                    }

                }

                @Override
                public void onFailure(Call<ApiBankList> call, Throwable t) {
                    ErrorHandler.handleThrowable(activity, t);

                    //Retry button setups
                    setupRetryButton(activity, errorView, loadingView, rv_bank, cv_message,tv_message);
                }
            });
    }

    /**
     * Each call replaces the retry button's listener. If the layout lacks R.id.includeRetryButton,
     * the error view shows with no way to retry.
     */
    private static void setupRetryButton(Activity activity, View errorView, View loadingView,
                                         RecyclerView rv_bank, CardView cv_message, TextView tv_message) {
        Button retryButton = activity.findViewById(R.id.includeRetryButton);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        if (CommonMethods.isViewNotNull(retryButton)) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadBankList(activity, errorView, loadingView, rv_bank, cv_message, tv_message);
                }
            });
        }
    }

}
