/*
 * Request body for one review; the id is the one SubmitPayment.getPaymentReviewId gave in the
 * earlier submit reply.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/payment/status.
 */
public class RequestBankPaymentStatus {
    @SerializedName("language")
    private String language;
    @SerializedName("payment_review_id")
    private String paymentReviewId;

    public RequestBankPaymentStatus(String language, String paymentReviewId) {
        this.language = language;
        this.paymentReviewId = paymentReviewId;
    }
}
