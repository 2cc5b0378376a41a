/*
 * Read-only holder for one contact row. The three values are set once in the constructor and only
 * read back through getters.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One contact row: an icon (drawable resource id), the address and its usual response time.
 */
public class DataAddress {
    private int image;
    private String text;
    private String responseTime;

    public DataAddress(int image, String text, String responseTime) {
        this.image = image;
        this.text = text;
        this.responseTime = responseTime;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getResponseTime() {
        return responseTime;
    }
}
