// Stand-in for Facebook Account Kit's AccountKitError (the Account Kit service is gone).
package com.facebook.accountkit;

public class AccountKitError {

    public enum Type {
        NO_CURRENT_ACCOUNT("No account is logged in"),
        LOGIN_FAILED("Login failed");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type type;

    public AccountKitError(Type type) {
        this.type = type;
    }

    public Type getErrorType() {
        return type;
    }
}
