/*
 * Declares one Retrofit POST that uploads a payment receipt image as a JSON body with an
 * Authorization header; it answers with the same response type as a bank payment submit.
 */
package app.network.api;

import com.ralvonia.ralvonia.api.model_api.ApiSubmitPayment;
import com.ralvonia.ralvonia.api.model_request.RequestBankImage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BankImageApi {

    @POST("bank/payment/submit/image")
    Call<ApiSubmitPayment> submitBankImage(
            @Header("Authorization") String token,
            @Body RequestBankImage requestBankImage);
}
