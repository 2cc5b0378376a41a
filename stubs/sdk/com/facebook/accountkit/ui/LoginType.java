// Stand-in for AccountKit's LoginType: how the user is verified.
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * AccountKit's LoginType also has EMAIL.
     */
    PHONE
}
