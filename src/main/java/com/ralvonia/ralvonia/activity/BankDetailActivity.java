/*
 * Drives one bank's payment screen. onCreate binds the views, hides every card that depends on
 * later answers and hands the views to BankDetailScreen.loadBankDetail, which answers through the
 * BankDetailListener methods. Choosing between the photo form and the typed form sets
 * isPhotoPayment, and submit reads that flag to pick the helper. The receipt's rotation is kept in
 * the "payment_image_rotation" preference: showImage resets it and submit applies it.
 */
package com.ralvonia.ralvonia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.api.model_request.RequestBankDetail;
import com.ralvonia.ralvonia.api.model_request.RequestBankImage;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentSubmit;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.google.android.material.textfield.TextInputLayout;

import app.payment.submit.BankDetailScreen;
import app.payment.submit.BankPaymentHelper;
import app.payment.submit.PaymentSubmitHelper;
import app.prefs.PermissionPrefs;
import app.prefs.Preferences;
import app.prefs.UserPrefs;
import app.ui.binding.BankDetailBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Payment form of one bank (extra "bank_name"). BankDetailScreen fills it from the server. After
 * "yes, I paid" the user either types the transfer details or picks a photo of the receipt, and
 * the form is sent with BankPaymentHelper or PaymentSubmitHelper.
 */
public class BankDetailActivity extends AppCompatActivity implements BankDetailScreen.BankDetailListener {

    /**
     * Request codes that keep the picker's result apart from the permission result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_PERMISSIONS = 2;

    private BankDetailBinding binding;
    private String bankName;
    private View retryView, progressView, progressImageView;
    private TextView progressImageText;
    private EditText phoneInput, nameInput, trRefInput;
    private TextInputLayout phoneLayout, nameLayout, trRefLayout;
    private TextView phoneError, nameError, trRefError;

    private boolean isPhotoPayment;
    /**
     * Set through requestPermissions and read by pickImage.
     */
    private boolean askStorageOnDemand;
    /**
     * Null while no receipt is chosen, and submit refuses a photo payment in that state.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BankDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Used as the toolbar title and in every request, so the same bank is named throughout the
        // screen.
        bankName = getIntent().getStringExtra("bank_name");

        Toolbar toolbar = findViewById(R.id.bankDetailToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bankName);

        retryView = findViewById(R.id.includeRetry);
        progressView = findViewById(R.id.includeProgress);
        progressImageView = findViewById(R.id.includeProgressImageIncl);
        progressImageText = findViewById(R.id.includeProgressImageMax);
        phoneInput = findViewById(R.id.bankDetailTransferPhone);
        nameInput = findViewById(R.id.bankDetailTransferName);
        trRefInput = findViewById(R.id.bankDetailTransferTransaction);
        phoneLayout = findViewById(R.id.bankDetailTransferPhoneLayout);
        nameLayout = findViewById(R.id.bankDetailTransferNameLayout);
        trRefLayout = findViewById(R.id.bankDetailTransferTransactionLayout);
        phoneError = findViewById(R.id.bankDetailTransferPhoneError);
        nameError = findViewById(R.id.bankDetailTransferNameError);
        trRefError = findViewById(R.id.bankDetailTransferTransactionError);

        // BankDetailScreen shows the "have you paid" card once the details are loaded; the rest
        // follows the user's answers.
        binding.paymentMethodCard.setVisibility(View.GONE);
        binding.inputCard.setVisibility(View.GONE);
        binding.photoCard.setVisibility(View.GONE);
        binding.photoFrame.setVisibility(View.GONE);
        binding.bankDetailButton.setVisibility(View.GONE);

        // The two method buttons only switch which card is visible; nothing is sent until the
        // submit button is pressed.
        binding.paymentMethodPhoto.setOnClickListener(v -> showPaymentForm(true));
        binding.paymentMethodTrRefInput.setOnClickListener(v -> showPaymentForm(false));
        binding.photoAddLayout.setOnClickListener(v -> pickImage());
        binding.changePhotoButton.setOnClickListener(v -> pickImage());
        // Deleting goes through showImage(null), which also resets the saved rotation and shows
        // the add row again.
        binding.deletePhotoButton.setOnClickListener(v -> showImage(null));
        // The full-screen view lets the user rotate the receipt; the rotation is applied on submit.
        binding.photoPreview.setOnClickListener(v -> {
            Intent intent = new Intent(BankDetailActivity.this, ImageTrRefActivity.class);
            intent.putExtra("image_uri", imageUri.toString());
            startActivity(intent);
        });
        binding.bankDetailButton.setOnClickListener(v -> submit());

        // Besides filling the given views, the screen helper reports back through the
        // BankDetailListener methods below.
        BankDetailScreen.loadBankDetail(this, retryView, progressView, new RequestBankDetail(UserPrefs.getLanguage(), bankName),
                findViewById(R.id.bankDetailInfo), findViewById(R.id.bankDetailSubjectInfo), binding.whatIsTrRef,
                binding.isPaidQuestion, binding.isPaidCard, binding.isPaidYes, binding.isPaidNo,
                binding.selectOneOfTheseLabel, binding.paymentMethodPhoto, binding.paymentMethodTrRefInput,
                binding.selectImageLabel, phoneInput, nameInput, trRefInput, phoneLayout, nameLayout, trRefLayout,
                phoneError, nameError, trRefError, binding.bankDetailButton);
    }

    @Override
    public void requestPermissions(boolean isPhoneNumber, boolean isStorage, boolean isOnDemand) {
        // Only the permissions asked for are requested; with neither flag set, no request is made.
        List<String> permissions = new ArrayList<>();
        if (isPhoneNumber) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (isStorage) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // On demand, storage is asked for only when the user picks a receipt photo.
        askStorageOnDemand = isOnDemand;
        if (!permissions.isEmpty()) {
            // Both permissions share one request code, so the result handler tells them apart by
            // name.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks permissions and grantResults in step, and saves only the contacts answer to
        // PermissionPrefs. An interrupted request arrives with empty arrays, so nothing is saved.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                PermissionPrefs.setContactPermission(grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    public void setOnlyInput(boolean isOnlyInput) {
        // "Yes, I paid": either the typed form right away, or a choice between photo and typing.
        if (isOnlyInput) {
            showPaymentForm(false);
        } else {
            binding.paymentMethodCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNotPaidMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    private void showPaymentForm(boolean isPhoto) {
        // submit reads this flag, so the last method chosen decides how the form is sent.
        isPhotoPayment = isPhoto;
        binding.photoCard.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
        binding.inputCard.setVisibility(isPhoto ? View.GONE : View.VISIBLE);
        binding.bankDetailButton.setVisibility(View.VISIBLE);
    }

    private void pickImage() {
        // When on demand, asks for storage on every pick, but the picker opens at once without
        // waiting for the answer.
        if (askStorageOnDemand) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
        // ACTION_GET_CONTENT lets any app offering images return one; the result arrives in
        // onActivityResult under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the current photo as it is.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            showImage(data.getData());
        }
    }

    /**
     * Shows the picked receipt, or the "add photo" row again when uri is null. A new photo starts
     * unrotated.
     */
    private void showImage(Uri uri) {
        imageUri = uri;
        // Reset even on delete, so a later photo never inherits an earlier rotation.
        Preferences.putInt("payment_image_rotation", 0);
        binding.photoPreview.setImageURI(uri);
        // Exactly one of the preview frame and the add row is visible.
        binding.photoFrame.setVisibility(uri != null ? View.VISIBLE : View.GONE);
        binding.photoAddLayout.setVisibility(uri != null ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        if (isPhotoPayment) {
            if (imageUri == null) {
                // A photo form with no photo reuses the select-image label's text as its warning.
                Toast.makeText(this, binding.selectImageLabel.getText(), Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap;
            try {
                // Decodes the whole image through the content resolver; a read failure shows the
                // exception text and sends nothing.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            Matrix matrix = new Matrix();
            // Degrees from the shared preference, 0 after showImage. At 90, a 4000x3000 bitmap
            // becomes 3000x4000; at 0, it keeps its size.
            matrix.postRotate(Preferences.getInt("payment_image_rotation"));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The rotated bitmap is compressed and sent as a Base64 string inside
            // RequestBankImage.
            String image = CommonMethods.compressBitmap(bitmap, true).getImageBase64();
            PaymentSubmitHelper.submitBankImage(this, retryView, progressImageView, progressImageText,
                    new RequestBankImage(UserPrefs.getLanguage(), bankName, image), binding.photoCard, binding.bankDetailButton);
        } else {
            // The typed fields are sent as their raw text, and this method does not check them.
            BankPaymentHelper.submitPayment(this, retryView, progressImageView,
                    new RequestBankPaymentSubmit(UserPrefs.getLanguage(), bankName, phoneInput.getText().toString(),
                            nameInput.getText().toString(), trRefInput.getText().toString()),
                    binding.inputCard, binding.bankDetailButton);
        }
    }
}
