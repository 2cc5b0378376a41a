/*
 * Generic Gson envelope; each reply class fixes T to its own data model, so getData returns that
 * model with no cast.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every bank API reply: an error, a message to show, and the data. Each may be
 * absent (null). JSON names here and in the other models are the getters' names in snake_case.
 */
public class ApiResponse<T> {
    @SerializedName("error_model")
    private ErrorModel errorModel;
    @SerializedName("message")
    private String message;
    /**
     * Gson fills this as the subclass's T, e.g. BankList for ApiBankList.
     */
    @SerializedName("data")
    private T data;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
