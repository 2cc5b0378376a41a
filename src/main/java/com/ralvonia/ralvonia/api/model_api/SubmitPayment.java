/*
 * Gson model holding only the review id, which stays null when the reply leaves it out.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

/**
 * The review the server opened for a submitted payment. Its id is what the status and cancel
 * requests send.
 */
public class SubmitPayment {
    @SerializedName("payment_review_id")
    private String paymentReviewId;

    public String getPaymentReviewId() {
        return paymentReviewId;
    }
}
