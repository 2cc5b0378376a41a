/*
 * Adds one flag to the shared envelope; a reply without is_success leaves it false.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of bank/payment/submit, bank/payment/submit/image and bank/payment/cancel. The cancel
 * reply sets is_success.
 */
public class ApiSubmitPayment extends ApiResponse<SubmitPayment> {
    @SerializedName("is_success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
