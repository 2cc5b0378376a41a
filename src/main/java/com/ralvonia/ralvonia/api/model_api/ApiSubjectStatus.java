package com.ralvonia.ralvonia.api.model_api;

/**
 * Reply of payment/subject/status.
 */
public class ApiSubjectStatus extends ApiResponse<SubjectStatus> {
}
