/*
 * Gson model of an envelope's error part; code reads 0 and message stays null when the reply
 * leaves them out.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

/**
 * A server error. A message containing "Unauthenticated" means the token has expired.
 */
public class ErrorModel {
    @SerializedName("message")
    private String message;
    @SerializedName("code")
    private int code;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
