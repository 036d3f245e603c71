// Stand-in for Facebook Account Kit's AccountKitCallback (the Account Kit service is gone).
package com.facebook.accountkit;

public interface AccountKitCallback<T> {

    void onSuccess(T result);

    void onError(AccountKitError error);
}
