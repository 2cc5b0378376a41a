/*
 * Declares the Retrofit endpoints for the bank-payment flow: listing banks, loading one bank's
 * payment form, submitting, polling and cancelling a payment, and reading a subject's payment
 * status. Every call is a POST with a JSON body and an Authorization header, and returns a Call
 * that the caller enqueues. The screens in this document pass the token as "Bearer " followed by
 * the stored user token.
 */
package app.network.api;

import com.ralvonia.ralvonia.api.model_api.ApiBankDetail;
import com.ralvonia.ralvonia.api.model_api.ApiBankList;
import com.ralvonia.ralvonia.api.model_api.ApiPaymentStatus;
import com.ralvonia.ralvonia.api.model_api.ApiSubjectStatus;
import com.ralvonia.ralvonia.api.model_api.ApiSubmitPayment;
import com.ralvonia.ralvonia.api.model_request.RequestBankDetail;
import com.ralvonia.ralvonia.api.model_request.RequestBankList;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentStatus;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentSubmit;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentSubmitCancel;
import com.ralvonia.ralvonia.api.model_request.RequestSubjectStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BankApi {

    /**
     * The paths have no leading slash, so Retrofit resolves them under the base URL's path and not
     * at the host root.
     */
    @POST("bank/list")
    Call<ApiBankList> getBankList(
            @Header("Authorization") String token,
            @Body RequestBankList requestBankList);

    @POST("bank/detail")
    Call<ApiBankDetail> getBankDetail(
            @Header("Authorization") String token,
            @Body RequestBankDetail requestBankDetail);

    @POST("bank/payment/submit")
    Call<ApiSubmitPayment> submitPayment(
            @Header("Authorization") String token,
            @Body RequestBankPaymentSubmit requestBankPaymentSubmit);

    @POST("bank/payment/status")
    Call<ApiPaymentStatus> getPaymentStatus(
            @Header("Authorization") String token,
            @Body RequestBankPaymentStatus requestBankPaymentStatus);

    /**
     * Cancelling answers with the same response type as submitting.
     */
    @POST("bank/payment/cancel")
    Call<ApiSubmitPayment> cancelPayment(
            @Header("Authorization") String token,
            @Body RequestBankPaymentSubmitCancel requestBankPaymentSubmitCancel);

    @POST("payment/subject/status")
    Call<ApiSubjectStatus> getSubjectStatus(
            @Header("Authorization") String token,
            @Body RequestSubjectStatus requestSubjectStatus);
}
