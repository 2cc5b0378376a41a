/*
 * Holder of a failed-download record whose public fields are filled once by the constructor.
 */
package com.ralvonia.ralvonia.model2;

/**
 * A failed download, stored as one document of the Firestore "downloadError" collection. The
 * public fields are the document's fields.
 */
public class DataDownloadFirebaseError {
    public int phone;
    public String subject;
    public int grade;
    public String androidVersion;
    public int appVersion;
    public String feature;
    public String networkType;
    public String dialogType;
    public String dbName;
    public long downloadId;
    public String language;

    /**
     * networkType comes after feature here, while DataDownloadFirebaseSuccess takes them the other
     * way round. Both are Strings, so a swapped call still compiles.
     */
    public DataDownloadFirebaseError(int phone, String subject, int grade, String androidVersion, int appVersion,
                                     String feature, String networkType, String dialogType, String dbName,
                                     long downloadId, String language) {
        this.phone = phone;
        this.subject = subject;
        this.grade = grade;
        this.androidVersion = androidVersion;
        this.appVersion = appVersion;
        this.feature = feature;
        this.networkType = networkType;
        this.dialogType = dialogType;
        this.dbName = dbName;
        this.downloadId = downloadId;
        this.language = language;
    }
}
