/*
 * Holds only the language, set in the constructor and read by Gson through the field.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/list. JSON names here are the fields' names in snake_case.
 */
public class RequestBankList {
    @SerializedName("language")
    private String language;

    public RequestBankList(String language) {
        this.language = language;
    }
}
