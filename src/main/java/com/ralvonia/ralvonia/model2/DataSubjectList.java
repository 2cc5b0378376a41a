/*
 * Read-only holder of one subject name, set in the constructor.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One subject name (without the grade category) in the clear-subject list.
 */
public class DataSubjectList {
    private String subject;

    public DataSubjectList(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
