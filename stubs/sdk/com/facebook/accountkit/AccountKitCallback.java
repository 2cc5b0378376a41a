// Stand-in for AccountKit's AccountKitCallback: the answer to an AccountKit request.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
