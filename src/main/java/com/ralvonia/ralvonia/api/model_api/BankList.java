/*
 * Gson model of the bank list. Index i of each of the four lists describes the same bank, so code
 * that indexes one list by the size of another relies on the server sending them at equal lengths.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banks as parallel lists: name in the user's language, English name, comment and logo URL.
 * A display message replaces the list when set.
 */
public class BankList {
    /**
     * When this is null the lists are used; any list may itself be null if the reply leaves it
     * out.
     */
    @SerializedName("display_message")
    private String displayMessage;
    @SerializedName("default_lang")
    private List<String> defaultLang;
    @SerializedName("english_lang")
    private List<String> englishLang;
    @SerializedName("comment_default")
    private List<String> commentDefault;
    @SerializedName("image_url")
    private List<String> imageUrl;

    public String getDisplayMessage() {
        return displayMessage;
    }

    public List<String> getDefaultLang() {
        return defaultLang;
    }

    /**
     * RequestBankDetail sends the English name as bank_name, whatever language the list is shown
     * in.
     */
    public List<String> getEnglishLang() {
        return englishLang;
    }

    public List<String> getCommentDefault() {
        return commentDefault;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }
}
