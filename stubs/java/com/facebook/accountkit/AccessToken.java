// Stand-in for Facebook Account Kit's AccessToken (the Account Kit service is gone).
package com.facebook.accountkit;

public class AccessToken {

    private final String accountId;
    private final String applicationId;
    private final String token;

    public AccessToken(String accountId, String applicationId, String token) {
        this.accountId = accountId;
        this.applicationId = applicationId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    String token() {
        return token;
    }
}
