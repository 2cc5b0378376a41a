/*
 * Holds a subject and its download state, both fixed at construction. Only the state has a getter.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One row of an activatedSubject table: the subject with its grade category (e.g. "Biology12")
 * and its download state ("not" or "yes").
 */
public class DataActivatedSubject {
    private String subject;
    private String databaseState;

    public DataActivatedSubject(String subject, String databaseState) {
        this.subject = subject;
        this.databaseState = databaseState;
    }

    public String getDatabaseState() {
        return databaseState;
    }
}
