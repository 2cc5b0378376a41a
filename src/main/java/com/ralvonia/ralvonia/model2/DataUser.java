/*
 * Immutable account row with an icon resource id, a field label and its value, all set in the
 * constructor.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One account row: an icon (drawable resource id), the field name and its value.
 */
public class DataUser {
    private int image;
    private String text;
    /**
     * textDetail holds the value shown next to the label in text.
     */
    private String textDetail;

    public DataUser(int image, String text, String textDetail) {
        this.image = image;
        this.text = text;
        this.textDetail = textDetail;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTextDetail() {
        return textDetail;
    }
}
