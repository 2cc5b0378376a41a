/*
 * Carries only the review id; the other bank request bodies also send the language.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/payment/cancel.
 */
public class RequestBankPaymentSubmitCancel {
    @SerializedName("payment_review_id")
    private String paymentReviewId;

    public RequestBankPaymentSubmitCancel(String paymentReviewId) {
        this.paymentReviewId = paymentReviewId;
    }
}
