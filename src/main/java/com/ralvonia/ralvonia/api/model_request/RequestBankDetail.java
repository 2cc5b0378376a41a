/*
 * Request body with no getters: the constructor sets both fields, and Gson reads the private
 * fields directly when it serializes.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/detail: the bank's English name, as the bank list gives it.
 */
public class RequestBankDetail {
    @SerializedName("language")
    private String language;
    @SerializedName("bank_name")
    private String bankName;

    public RequestBankDetail(String language, String bankName) {
        this.language = language;
        this.bankName = bankName;
    }
}
