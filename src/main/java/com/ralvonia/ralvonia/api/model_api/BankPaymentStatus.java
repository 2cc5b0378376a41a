/*
 * Gson model of one status reply. When fields are left out, the three booleans read false, amount
 * reads 0, and title, desc and bank stay null.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The state of the pending payment review. activated_subjects (subject names without the
 * grade category) is null until the payment is accepted.
 */
public class BankPaymentStatus {
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    /**
     * Two separate flags, so a reader can tell the two kinds of cancellation apart.
     */
    @SerializedName("is_cancelled")
    private boolean cancelled;
    @SerializedName("is_cancelled_admin")
    private boolean cancelledAdmin;
    @SerializedName("is_payment_activated")
    private boolean paymentActivated;
    /**
     * These names lack the grade suffix that SubjectStatus paid subjects carry, e.g. "Biology"
     * against "Biology12", so comparing the two needs the suffix added or removed.
     */
    @SerializedName("activated_subjects")
    private List<String> activatedSubjects;
    @SerializedName("amount")
    private int amount;
    @SerializedName("bank")
    private String bank;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCancelledAdmin() {
        return cancelledAdmin;
    }

    public boolean isPaymentActivated() {
        return paymentActivated;
    }

    public List<String> getActivatedSubjects() {
        return activatedSubjects;
    }

    public int getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }
}
