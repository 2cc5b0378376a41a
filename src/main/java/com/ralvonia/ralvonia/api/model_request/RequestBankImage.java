/*
 * Request body filled once through the constructor; no encoding happens here, so image must
 * already be the finished Base64 string.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/payment/submit/image: the receipt photo as Base64 JPEG.
 */
public class RequestBankImage {
    @SerializedName("language")
    private String language;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("image")
    private String image;

    public RequestBankImage(String language, String bankName, String image) {
        this.language = language;
        this.bankName = bankName;
        this.image = image;
    }
}
