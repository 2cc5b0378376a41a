// Stand-in for Facebook AccountKit: holds the account of the last verified login for the life of
// the process and answers getCurrentAccount with it.
package com.facebook.accountkit;

import android.util.Log;

public final class AccountKit {
    private static Account currentAccount;

    private AccountKit() {
    }

    static synchronized void logIn(Account account) {
        currentAccount = account;
        Log.i("AccountKit", "logged in " + account.getPhoneNumber());
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        Account account;
        synchronized (AccountKit.class) {
            account = currentAccount;
        }
        // Answers at once on the calling thread, where AccountKit fetches the account over the
        // network and calls back later.
        if (account == null) {
            callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
        } else {
            callback.onSuccess(account);
        }
    }
}
