/*
 * Shows an image passed in the starting intent, either as a remote address under "image_url" or as
 * a content URI under "image_uri", and for the URI case lets the user step a rotation value. The
 * URL path hands the address straight to ImageLoader.loadPhoto. The URI path starts LoadImageTask,
 * which decodes the full bitmap off the main thread, then on the main thread compresses it into
 * scaledBitmap, displays it and reveals the rotate buttons. The rotate handlers save the running
 * rotation under "payment_image_rotation" and redisplay scaledBitmap, so they depend on that task
 * having finished.
 */
package com.ralvonia.ralvonia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.ImageLoader;

import app.ui.binding.ImageTrRefBinding;
import app.prefs.Preferences;

public class ImageTrRefActivity extends AppCompatActivity {

    /**
     * Set from the intent extras; both can be true, and then both load paths run.
     */
    private boolean hasImageUrl, hasImageUri;
    private String imageUrl;
    private Uri imageUri;
    private ImageTrRefBinding binding;
    private Activity activity;

    private Bitmap originalBitmap, scaledBitmap;

    /**
     * Running total in degrees, changed by 90 per button press and never wrapped: three presses of
     * the left button give -270.
     */
    private int rotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasImageUrl = false;
        hasImageUri = false;
        super.onCreate(savedInstanceState);

        Log.d("myLog" + "pressed", "on create");

        binding = ImageTrRefBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        activity = this;

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The rotate controls are made visible only in onPostExecute, so the rotate handlers
        // cannot run before scaledBitmap has been assigned.
        binding.rotateCcwButton.setVisibility(View.GONE);
        binding.rotateCwButton.setVisibility(View.GONE);
        binding.doneButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image_url");

        if(imageUrl != null) {
            hasImageUrl = true;
        }

        try {
            // With no "image_uri" extra, Uri.parse receives null and throws; the catch leaves
            // hasImageUri false and the progress bar unchanged.
            imageUri = Uri.parse((intent.getStringExtra("image_uri")));
            if(imageUri != null) {
                hasImageUri = true;
                binding.progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(hasImageUrl) {
            ImageLoader.loadPhoto(activity, binding.image, imageUrl);
        }
        if(hasImageUri) {
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.execute();
        }


        binding.rotateCwButton.setOnClickListener(v -> rotateRight(v));
        binding.rotateCcwButton.setOnClickListener(v -> rotateLeft(v));

        Log.d("myLog" + "pressed", "on ended");
    }

    private void rotateRight(View view) {
        // Persisted on every press; the bitmap passed to the loader is the same scaledBitmap each
        // time, not a rotated copy made here.
        rotation += 90;
        Preferences.putInt("payment_image_rotation", rotation);
        ImageLoader.loadPhotoBitmap(activity, binding.image, binding.progressBar,scaledBitmap);
    }

    private void rotateLeft(View view) {
        rotation -= 90;
        Preferences.putInt("payment_image_rotation", rotation);
        ImageLoader.loadPhotoBitmap(activity, binding.image, binding.progressBar,scaledBitmap);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow enabled in onCreate, just goes back.
        onBackPressed();
        return true;
    }



    class LoadImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // API 28 and above decode through ImageDecoder; older devices use the MediaStore
                // helper, both reading through the activity's content resolver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    originalBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(activity.getContentResolver(), imageUri));
                } else {
                    originalBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was decoded: onPostExecute is skipped.
                cancel(false);
                return null;
            }


            Log.d("myLog" + "width", originalBitmap.getWidth() + "");
            Log.d("myLog" + "height", originalBitmap.getHeight() + "");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after a successful decode; originalBitmap is kept, while the
            // compressed scaledBitmap is what gets shown and reused by the rotate buttons.
            scaledBitmap = CommonMethods.compressBitmap(originalBitmap, false).getBitmap();
            Log.d("myLog" + "width_new", scaledBitmap.getWidth() + "");
            Log.d("myLog" + "height_new", scaledBitmap.getHeight() + "");

            ImageLoader.loadPhotoBitmap(activity, binding.image, binding.progressBar,scaledBitmap);

            // When the decode failed and the task was cancelled, this method is skipped, so the
            // buttons stay hidden.
            binding.rotateCcwButton.setVisibility(View.VISIBLE);
            binding.rotateCwButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
