/*
 * Request body set once in the constructor; grade is an int and goes out as a JSON number, while
 * stream and device_id go out as text.
 */
package com.ralvonia.ralvonia.api.model_request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of payment/subject/status: grade category, stream and device id.
 */
public class RequestSubjectStatus {
    @SerializedName("grade")
    private int grade;
    @SerializedName("stream")
    private String stream;
    @SerializedName("device_id")
    private String deviceId;

    public RequestSubjectStatus(int grade, String stream, String deviceId) {
        this.grade = grade;
        this.stream = stream;
        this.deviceId = deviceId;
    }
}
