/*
 * Thin wrappers around Glide, bound to the given activity so a load ends with the activity's
 * lifecycle. loadPhoto does exactly what loadImage does.
 */
package com.ralvonia.ralvonia.constant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import app.prefs.Preferences;

public class ImageLoader {

    public static void loadImage(Activity activity, ImageView imageView, String url) {
        Glide.with(activity).load(url).into(imageView);
    }

    public static void loadImageResource(Activity activity, ImageView imageView, int resId) {
        Glide.with(activity).load(resId).into(imageView);
    }

    public static void loadPhoto(Activity activity, ImageView imageView, String url) {
        loadImage(activity, imageView, url);
    }

    /**
     * Shows the bitmap turned by the rotation ImageTrRefActivity keeps in "payment_image_rotation",
     * then hides the progress bar.
     */
    public static void loadPhotoBitmap(Activity activity, ImageView imageView, ProgressBar progressBar, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The stored angle is in degrees: 0 leaves the image as it is, and 90 turns it a quarter
        // turn clockwise.
        matrix.postRotate(Preferences.getInt("payment_image_rotation"));
        // Each call makes a new filtered bitmap and leaves the source unchanged; at 90 degrees a
        // 400x300 source becomes 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Glide.with(activity).load(rotated).into(imageView);
        progressBar.setVisibility(View.GONE);
    }
}
