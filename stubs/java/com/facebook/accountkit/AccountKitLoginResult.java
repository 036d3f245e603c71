// Stand-in for Facebook Account Kit's AccountKitLoginResult (the Account Kit service is gone).
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one login outcome through a Parcel: writeToParcel and CREATOR must keep the same field
 * order, which is the error type's enum name or null, the cancelled flag as 0 or 1, a 0 or 1
 * presence flag followed by three token strings only when it is 1, and then the authorization
 * code.
 */
public class AccountKitLoginResult implements Parcelable {

    private final AccountKitError error;
    private final boolean cancelled;
    private final AccessToken accessToken;
    private final String authorizationCode;

    public AccountKitLoginResult(AccountKitError error, boolean cancelled,
                                 AccessToken accessToken, String authorizationCode) {
        this.error = error;
        this.cancelled = cancelled;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error == null ? null : error.getErrorType().name());
        dest.writeInt(cancelled ? 1 : 0);
        dest.writeInt(accessToken == null ? 0 : 1);
        if (accessToken != null) {
            dest.writeString(accessToken.getAccountId());
            dest.writeString(accessToken.getApplicationId());
            dest.writeString(accessToken.token());
        }
        dest.writeString(authorizationCode);
    }

    public static final Parcelable.Creator<AccountKitLoginResult> CREATOR =
            new Parcelable.Creator<AccountKitLoginResult>() {
                @Override
                public AccountKitLoginResult createFromParcel(Parcel in) {
                    String errorType = in.readString();
                    AccountKitError error = errorType == null
                            ? null : new AccountKitError(AccountKitError.Type.valueOf(errorType));
                    boolean cancelled = in.readInt() != 0;
                    AccessToken token = null;
                    if (in.readInt() != 0) {
                        String accountId = in.readString();
                        String applicationId = in.readString();
                        String tokenString = in.readString();
                        token = new AccessToken(accountId, applicationId, tokenString);
                    }
                    String code = in.readString();
                    return new AccountKitLoginResult(error, cancelled, token, code);
                }

                @Override
                public AccountKitLoginResult[] newArray(int size) {
                    return new AccountKitLoginResult[size];
                }
            };
}
