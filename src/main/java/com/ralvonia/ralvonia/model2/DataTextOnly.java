/*
 * Immutable wrapper around one text, fixed by the constructor and read through getText.
 */
package com.ralvonia.ralvonia.model2;

/**
 * A single text, e.g. one reason in a choice list.
 */
public class DataTextOnly {
    private String text;

    public DataTextOnly(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
