/*
 * Gson model with no logic. Nothing checks that the two lists have equal length, so reading years
 * by a subject's position depends on the server sending them matched.
 */
package com.ralvonia.ralvonia.api.model_api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Subjects with their years as parallel lists: years.get(i) belongs to subjects.get(i).
 */
public class UnlockFreeSubjectModel {
    @SerializedName("subjects")
    private List<String> subjects;
    @SerializedName("years")
    private List<String> years;

    public List<String> getSubjects() {
        return subjects;
    }

    public List<String> getYears() {
        return years;
    }
}
