package com.ralvonia.ralvonia.api.model_api;

/**
 * Reply of bank/payment/status.
 */
public class ApiPaymentStatus extends ApiResponse<BankPaymentStatus> {
}
