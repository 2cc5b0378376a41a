/*
 * Loads one bank's payment form from the server and fills the payment screen with it: HTML labels,
 * which input sections are shown, the amount, and click handlers for the paid, not-paid and
 * what-is links. The hosting activity must implement BankDetailListener, which receives permission
 * requests, the only-input flag and the not-paid message. A failed request shows the error view
 * and wires the shared retry button to call loadBankDetail again with the same arguments, so each
 * retry is a fresh request bound to the same views.
 */
package app.payment.submit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.ImageTrRefActivity;
import com.ralvonia.ralvonia.api.model_api.ApiBankDetail;
import com.ralvonia.ralvonia.api.model_api.BankDetail;
import com.ralvonia.ralvonia.api.model_request.RequestBankDetail;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.google.android.material.textfield.TextInputLayout;

import app.network.api.BankApi;
import app.network.client.ErrorHandler;
import app.network.client.RetrofitClient;
import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankDetailScreen {

    /**
     * Callbacks that the hosting activity implements. loadBankDetail casts the activity to this
     * type before sending the request, so an activity that does not implement it fails with a
     * ClassCastException and no request goes out.
     */
    public interface BankDetailListener {
        void requestPermissions(boolean isPhoneNumber, boolean isStorage, boolean isOnDemand);
        void setOnlyInput(boolean isOnlyInput);
        void showNotPaidMessage(String message);
    }

    /**
     * Shows the loading view, enqueues the detail request with the bearer token, and fills the
     * views when the response arrives on Retrofit's callback.
     */
    public static void loadBankDetail(Activity activity, View errorView, View loadingView, RequestBankDetail requestBankDetail, TextView tv_info, TextView tv_info_subject, TextView tv_what_is, TextView tv_have_you_paid, CardView cv_photo, TextView tv_yes_paid, TextView tv_not_paid, TextView tv_select_one_these, TextView tv_photo_receipt, TextView tv_input_transaction_reference, TextView tv_select_image, EditText editPhoneNumber, EditText editName, EditText editTransactionReference, TextInputLayout textInputLayoutPhoneNumber, TextInputLayout textInputLayoutName, TextInputLayout textInputLayoutTrRef, TextView tvPhoneNumber, TextView tvName, TextView tvTrRef, Button btnSubmitBankPayment) {

        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        BankDetailListener listener = (BankDetailListener) activity;

        RetrofitClient.getRetrofit().create(BankApi.class).getBankDetail("Bearer " + UserServerPrefs.getSignUserToken(), requestBankDetail).enqueue(new Callback<ApiBankDetail>() {
            @Override
            public void onResponse(Call<ApiBankDetail> call, Response<ApiBankDetail> response) {

                ApiBankDetail apiBankDetail = response.body();

                // Both views are hidden before the body is checked, so a null body leaves neither
                // the loading view nor the error view showing, only the toast.
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);

                if (apiBankDetail != null) {

                    // The error model, message and data checks are independent. One response can
                    // show a message toast, trigger the sign-out path and still fill the form.
                    if (apiBankDetail.getErrorModel() != null)
                        ErrorHandler.handleErrorModel(activity, apiBankDetail.getErrorModel());
                    if (apiBankDetail.getMessage() != null)
                        ErrorHandler.showToast(activity, apiBankDetail.getMessage());
                    if (apiBankDetail.getData() != null) {

                        BankDetail bankDetail = apiBankDetail.getData();

                        CommonMethods.setHtmlText(tv_info, bankDetail.getInfo());
                        CommonMethods.setHtmlText(tv_info_subject, bankDetail.getInfoSubject());

                        // Each flag shows or hides its input layout; the matching plain label is
                        // hidden in both cases.
                        setSectionVisibility(textInputLayoutPhoneNumber, tvPhoneNumber, bankDetail.isShowPhone());
                        setSectionVisibility(textInputLayoutName, tvName, bankDetail.isShowName());
                        setSectionVisibility(textInputLayoutTrRef, tvTrRef, bankDetail.isShowTransaction());

                        // The what-is link follows the transaction-reference flag. Its text below
                        // is set whether or not the link is shown.
                        if (bankDetail.isShowTransaction())
                            tv_what_is.setVisibility(View.VISIBLE);
                        else
                            tv_what_is.setVisibility(View.GONE);
                        CommonMethods.setHtmlText(tv_what_is, bankDetail.getLabelWhatIs());
                        // The reference field's hint goes straight to setHint and does not pass
                        // through setHtmlText like the labels around it.
                        textInputLayoutTrRef.setHint(bankDetail.getLabelTrRef());
                        CommonMethods.setHtmlText(tv_have_you_paid, bankDetail.getLabelHaveYouPaid());
                        CommonMethods.setHtmlText(tv_yes_paid, bankDetail.getLabelYesPaid());
                        CommonMethods.setHtmlText(tv_not_paid, bankDetail.getLabelNotPaid());
                        CommonMethods.setHtmlText(tv_select_one_these, bankDetail.getLabelSelectOneOfThese());
                        CommonMethods.setHtmlText(tv_photo_receipt, bankDetail.getLabelPhotoReceipt());
                        CommonMethods.setHtmlText(tv_input_transaction_reference, bankDetail.getLabelInputTrRef());
                        CommonMethods.setHtmlText(tv_select_image, bankDetail.getLabelSelectImage());

                        // The amount is kept in preferences under the "birr" key and overwrites
                        // any earlier value.
                        Preferences.setInt("birr",bankDetail.getAmount());

                        // Permissions are requested only when at least one flag is set, and the
                        // listener then gets all three flags. For example, contact true with both
                        // storage flags false still calls it, passing true, false, false.
                        if (bankDetail.isContactPermission() || bankDetail.isReadStoragePermission() || bankDetail.isOnDemandReadStoragePermission()){
                            listener.requestPermissions(bankDetail.isContactPermission(), bankDetail.isReadStoragePermission(), bankDetail.isOnDemandReadStoragePermission());
                        }

                        // The photo card is made visible only on this path, after data has
                        // arrived.
                        cv_photo.setVisibility(View.VISIBLE);

                        // These listeners capture this response's bankDetail; a later successful
                        // retry replaces them with listeners bound to the new data.
                        tv_yes_paid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.setOnlyInput(bankDetail.isOnlyInput());
                            }
                        });

                        tv_not_paid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.showNotPaidMessage(bankDetail.getNotPaidMessage());
                            }
                        });

                        // Opens a screen with the server-given transaction-reference URL, passed
                        // as the "image_url" extra.
                        tv_what_is.setOnClickListener(v -> {
                            Intent intent = new Intent(activity, ImageTrRefActivity.class);
                            intent.putExtra("image_url", bankDetail.getTrRefUrl());
                            activity.startActivity(intent);
                        });
                    }

                } else {
                    // A null body, which Retrofit gives for non-2xx responses, only shows a toast.
                    // Unlike a failure, it does not show the error view or wire the retry button.
                    ErrorHandler.logError("myLog", "null api search");
                    ErrorHandler.showToast(activity, "Internet connection error \n Try Again");
                }

            }

            @Override
            public void onFailure(Call<ApiBankDetail> call, Throwable t) {
                // Network and conversion failures land here, and the toast shows the throwable's
                // message.
                ErrorHandler.handleThrowable(activity, t);

                //Retry button setups
                setupRetryButton(activity, errorView, loadingView, requestBankDetail, tv_info, tv_info_subject, tv_what_is, tv_have_you_paid, cv_photo, tv_yes_paid, tv_not_paid, tv_select_one_these, tv_photo_receipt, tv_input_transaction_reference, tv_select_image, editPhoneNumber, editName, editTransactionReference, textInputLayoutPhoneNumber, textInputLayoutName, textInputLayoutTrRef, tvPhoneNumber, tvName, tvTrRef, btnSubmitBankPayment);


            }
        });
    }

    /**
     * Shows the error view and points the activity's shared retry button at a fresh loadBankDetail
     * call with the same arguments. If the layout has no such button, the error view still shows
     * but nothing can restart the load. Each call replaces the button's previous listener, so only
     * the latest failure's arguments are kept.
     */
    private static void setupRetryButton(Activity activity, View errorView, View loadingView,
                                         RequestBankDetail requestBankDetail, TextView tv_info, TextView tv_info_subject,
                                         TextView tv_what_is, TextView tv_have_you_paid, CardView cv_photo,
                                         TextView tv_yes_paid, TextView tv_not_paid, TextView tv_select_one_these,
                                         TextView tv_photo_receipt, TextView tv_input_transaction_reference,
                                         TextView tv_select_image, EditText editPhoneNumber, EditText editName,
                                         EditText editTransactionReference, TextInputLayout textInputLayoutPhoneNumber,
                                         TextInputLayout textInputLayoutName, TextInputLayout textInputLayoutTrRef,
                                         TextView tvPhoneNumber, TextView tvName, TextView tvTrRef,
                                         Button btnSubmitBankPayment) {
        Button retryButton = activity.findViewById(R.id.includeRetryButton);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        if (CommonMethods.isViewNotNull(retryButton)) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);

                    // Retry loading bank detail
                    loadBankDetail(activity, errorView, loadingView, requestBankDetail,
                            tv_info, tv_info_subject, tv_what_is, tv_have_you_paid, cv_photo,
                            tv_yes_paid, tv_not_paid, tv_select_one_these, tv_photo_receipt,
                            tv_input_transaction_reference, tv_select_image, editPhoneNumber,
                            editName, editTransactionReference, textInputLayoutPhoneNumber,
                            textInputLayoutName, textInputLayoutTrRef, tvPhoneNumber, tvName,
                            tvTrRef, btnSubmitBankPayment);
                }
            });
        }
    }

    /**
     * The label is hidden in both branches, so only the input layout's visibility depends on
     * isVisible; for example, isVisible false hides both views.
     */
    private static void setSectionVisibility(TextInputLayout layout, TextView label, boolean isVisible) {
        if (isVisible) {
            label.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
    }

}
