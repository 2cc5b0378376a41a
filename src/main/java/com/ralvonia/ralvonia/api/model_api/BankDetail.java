/*
 * Plain Gson model with one getter per field and nothing computed. When the reply leaves a field
 * out, booleans read false and amount reads 0, while every String stays null, so any screen that
 * reads a label or text must allow for null.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

/**
 * The payment form of one bank: HTML texts and labels, which inputs to show, the amount
 * in Birr, which permissions to ask for, and the example transaction-reference image.
 */
public class BankDetail {
    @SerializedName("info")
    private String info;
    @SerializedName("info_subject")
    private String infoSubject;
    /**
     * is_show_phone, is_show_name and is_show_transaction are independent, so any mix of the three
     * inputs can be shown, including none.
     */
    @SerializedName("is_show_phone")
    private boolean showPhone;
    @SerializedName("is_show_name")
    private boolean showName;
    @SerializedName("is_show_transaction")
    private boolean showTransaction;
    /**
     * The label_ fields carry display text from the server, not from the app's string resources.
     */
    @SerializedName("label_what_is")
    private String labelWhatIs;
    @SerializedName("label_tr_ref")
    private String labelTrRef;
    @SerializedName("label_have_you_paid")
    private String labelHaveYouPaid;
    @SerializedName("label_yes_paid")
    private String labelYesPaid;
    @SerializedName("label_not_paid")
    private String labelNotPaid;
    @SerializedName("label_select_one_of_these")
    private String labelSelectOneOfThese;
    @SerializedName("label_photo_receipt")
    private String labelPhotoReceipt;
    @SerializedName("label_input_tr_ref")
    private String labelInputTrRef;
    @SerializedName("label_select_image")
    private String labelSelectImage;
    /**
     * A whole number of Birr; an omitted amount reads as 0 rather than failing.
     */
    @SerializedName("amount")
    private int amount;
    /**
     * The three permission flags are independent booleans, so more than one can be true in the
     * same reply.
     */
    @SerializedName("is_contact_permission")
    private boolean contactPermission;
    @SerializedName("is_read_storage_permission")
    private boolean readStoragePermission;
    @SerializedName("is_on_demand_read_storage_permission")
    private boolean onDemandReadStoragePermission;
    @SerializedName("is_only_input")
    private boolean onlyInput;
    @SerializedName("not_paid_message")
    private String notPaidMessage;
    /**
     * The address of the example transaction-reference image; it is null when the reply omits it,
     * and then there is no URL to load.
     */
    @SerializedName("tr_ref_url")
    private String trRefUrl;

    public String getInfo() {
        return info;
    }

    public String getInfoSubject() {
        return infoSubject;
    }

    public boolean isShowPhone() {
        return showPhone;
    }

    public boolean isShowName() {
        return showName;
    }

    public boolean isShowTransaction() {
        return showTransaction;
    }

    public String getLabelWhatIs() {
        return labelWhatIs;
    }

    public String getLabelTrRef() {
        return labelTrRef;
    }

    public String getLabelHaveYouPaid() {
        return labelHaveYouPaid;
    }

    public String getLabelYesPaid() {
        return labelYesPaid;
    }

    public String getLabelNotPaid() {
        return labelNotPaid;
    }

    public String getLabelSelectOneOfThese() {
        return labelSelectOneOfThese;
    }

    public String getLabelPhotoReceipt() {
        return labelPhotoReceipt;
    }

    public String getLabelInputTrRef() {
        return labelInputTrRef;
    }

    public String getLabelSelectImage() {
        return labelSelectImage;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isContactPermission() {
        return contactPermission;
    }

    public boolean isReadStoragePermission() {
        return readStoragePermission;
    }

    public boolean isOnDemandReadStoragePermission() {
        return onDemandReadStoragePermission;
    }

    public boolean isOnlyInput() {
        return onlyInput;
    }

    public String getNotPaidMessage() {
        return notPaidMessage;
    }

    public String getTrRefUrl() {
        return trRefUrl;
    }
}
