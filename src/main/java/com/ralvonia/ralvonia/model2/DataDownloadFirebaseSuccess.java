/*
 * Public-field record of a finished download. Compared with the error record, it has no dialogType
 * or language.
 */
package com.ralvonia.ralvonia.model2;

/**
 * A finished download, stored as one document of the Firestore "downloadSuccess" collection. The
 * public fields are the document's fields.
 */
public class DataDownloadFirebaseSuccess {
    public int phone;
    public String subject;
    public int grade;
    public String androidVersion;
    public int appVersion;
    public String networkType;
    public String feature;
    public String dbName;
    public long downloadId;

    /**
     * This constructor takes networkType before feature, the reverse of
     * DataDownloadFirebaseError's constructor.
     */
    public DataDownloadFirebaseSuccess(int phone, String subject, int grade, String androidVersion, int appVersion,
                                       String networkType, String feature, String dbName, long downloadId) {
        this.phone = phone;
        this.subject = subject;
        this.grade = grade;
        this.androidVersion = androidVersion;
        this.appVersion = appVersion;
        this.networkType = networkType;
        this.feature = feature;
        this.dbName = dbName;
        this.downloadId = downloadId;
    }
}
