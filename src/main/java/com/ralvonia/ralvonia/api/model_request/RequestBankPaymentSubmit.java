/*
 * Request body built once through the constructor; Gson reads the private fields. Under Gson's
 * default settings, a null argument drops that key from the JSON instead of writing null.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/payment/submit: the transfer as the user typed it.
 */
public class RequestBankPaymentSubmit {
    @SerializedName("language")
    private String language;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("name")
    private String name;
    @SerializedName("transaction_reference")
    private String transactionReference;

    /**
     * Five String parameters in a row, so the compiler cannot catch swapped arguments; keep the
     * order language, bank, phone, name, reference.
     */
    public RequestBankPaymentSubmit(String language, String bankName, String phoneNumber, String name, String transactionReference) {
        this.language = language;
        this.bankName = bankName;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.transactionReference = transactionReference;
    }
}
