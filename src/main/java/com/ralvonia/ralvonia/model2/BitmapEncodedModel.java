/*
 * Immutable pair of a bitmap and its Base64-encoded JPEG string, so a caller can show the image
 * and send the text from one return value.
 */
package com.ralvonia.ralvonia.model2;

import android.graphics.Bitmap;

/**
 * A scaled bitmap together with its JPEG bytes as Base64, as compressBitmap returns them.
 */
public class BitmapEncodedModel {
    private Bitmap bitmap;
    private String imageBase64;

    public BitmapEncodedModel(Bitmap bitmap, String imageBase64) {
        this.bitmap = bitmap;
        this.imageBase64 = imageBase64;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageBase64() {
        return imageBase64;
    }
}
