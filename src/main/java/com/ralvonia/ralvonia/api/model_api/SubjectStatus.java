/*
 * Gson model of the subject status reply, with no logic of its own. Lists and
 * UnlockFreeSubjectModel fields stay null when omitted, booleans read false and amount reads 0, so
 * every reader must handle those defaults itself.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which subjects the user has paid for (with grade category, e.g. "Biology12"), which years
 * to unlock, lock or hide, how many subjects are left to buy and at what price, and the payment type.
 */
public class SubjectStatus {
    /**
     * Entries carry the grade category, so they compare directly with DbNames.getDbPrefix(), e.g.
     * "Biology12".
     */
    @SerializedName("paid_subjects")
    private List<String> paidSubjects;
    @SerializedName("paid_subjects_grades")
    private List<String> paidSubjectsGrades;
    /**
     * The four UnlockFreeSubjectModel fields share one shape, parallel subjects and years lists,
     * and any of them may be null when the reply omits it.
     */
    @SerializedName("unlock_free_subject_models")
    private UnlockFreeSubjectModel unlockFreeSubjectModels;
    @SerializedName("lock_subjects_models")
    private UnlockFreeSubjectModel lockSubjectsModels;
    @SerializedName("hidden_subjects")
    private UnlockFreeSubjectModel hiddenSubjects;
    @SerializedName("hidden_subjects_always")
    private UnlockFreeSubjectModel hiddenSubjectsAlways;
    @SerializedName("remaining_subjects")
    private List<String> remainingSubjects;
    @SerializedName("is_show_all")
    private boolean showAll;
    @SerializedName("for_unpaid_message")
    private String forUnpaidMessage;
    @SerializedName("amount")
    private int amount;
    /**
     * Free text from the server; this class does not check it against any fixed set of values.
     */
    @SerializedName("payment_type")
    private String paymentType;
    @SerializedName("is_show_unlock_sample")
    private boolean showUnlockSample;

    public List<String> getPaidSubjects() {
        return paidSubjects;
    }

    public List<String> getPaidSubjectsGrades() {
        return paidSubjectsGrades;
    }

    public UnlockFreeSubjectModel getUnlockFreeSubjectModels() {
        return unlockFreeSubjectModels;
    }

    public UnlockFreeSubjectModel getLockSubjectsModels() {
        return lockSubjectsModels;
    }

    public UnlockFreeSubjectModel getHiddenSubjects() {
        return hiddenSubjects;
    }

    public UnlockFreeSubjectModel getHiddenSubjectsAlways() {
        return hiddenSubjectsAlways;
    }

    public List<String> getRemainingSubjects() {
        return remainingSubjects;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public String getForUnpaidMessage() {
        return forUnpaidMessage;
    }

    public int getAmount() {
        return amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public boolean isShowUnlockSample() {
        return showUnlockSample;
    }
}
