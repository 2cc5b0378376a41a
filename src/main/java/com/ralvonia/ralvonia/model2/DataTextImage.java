/*
 * Immutable pair of an icon resource id and a text for one list row, both fixed by the
 * constructor.
 */
package com.ralvonia.ralvonia.model2;

/**
 * A text with an icon (drawable resource id), e.g. a settings row.
 */
public class DataTextImage {
    private int image;
    private String text;

    public DataTextImage(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
