// Stand-in for Facebook Account Kit's LoginType (the Account Kit service is gone).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
