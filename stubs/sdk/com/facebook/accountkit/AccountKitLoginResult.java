// Stand-in for AccountKit's AccountKitLoginResult: the result AccountKitActivity hands back under
// the extra "account_kit_log_in_result". The sign-in service makes it: with the verified phone
// number (that number's account becomes AccountKit's current account), with null (cancelled), or
// with an error.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {
    private final PhoneNumber phoneNumber;
    private final AccountKitError error;

    /**
     * Building a result with a number also makes that number's account the current one, where an
     * AccountKit result carries an access token or authorization code rather than a phone number.
     */
    public AccountKitLoginResult(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.error = null;
        if (phoneNumber != null) {
            AccountKit.logIn(new Account(phoneNumber));
        }
    }

    public AccountKitLoginResult(AccountKitError error) {
        this.phoneNumber = null;
        this.error = error;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return error == null && phoneNumber == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(phoneNumber, flags);
        dest.writeParcelable(error, flags);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel source) {
            PhoneNumber phoneNumber = source.readParcelable(PhoneNumber.class.getClassLoader());
            AccountKitError error = source.readParcelable(AccountKitError.class.getClassLoader());
            return error != null ? new AccountKitLoginResult(error) : new AccountKitLoginResult(phoneNumber);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
