package com.ralvonia.ralvonia.api.model_api;

/**
 * Reply of bank/list.
 */
public class ApiBankList extends ApiResponse<BankList> {
}
