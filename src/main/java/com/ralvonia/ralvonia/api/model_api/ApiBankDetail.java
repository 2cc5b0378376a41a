package com.ralvonia.ralvonia.api.model_api;

/**
 * Reply of bank/detail.
 */
public class ApiBankDetail extends ApiResponse<BankDetail> {
}
