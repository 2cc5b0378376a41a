/*
 * Immutable pair of a subject with its grade category and a practice time.
 */
package com.ralvonia.ralvonia.model2;

/**
 * Practice time of one subject (e.g. "Biology12"), in seconds.
 */
public class DataTimeSpent {
    private String subject;
    /**
     * The time is held as a long count of seconds, so 3600 means one hour.
     */
    private long timeSpent;

    public DataTimeSpent(String subject, long timeSpent) {
        this.subject = subject;
        this.timeSpent = timeSpent;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimeSpent() {
        return timeSpent;
    }
}
