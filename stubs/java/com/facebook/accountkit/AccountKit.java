// Stand-in for Facebook Account Kit's AccountKit entry point (the Account Kit service is gone).
package com.facebook.accountkit;

public final class AccountKit {

    private static volatile Account currentAccount;

    private AccountKit() {
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        Account account = currentAccount;
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new AccountKitError(AccountKitError.Type.NO_CURRENT_ACCOUNT));
        }
    }

    public static void logOut() {
        currentAccount = null;
    }

    /**
     * Used by the stand-in AccountKitActivity: logs in the account of a phone number and makes it
     * the current one. The same number always gives the same account id.
     */
    public static Account logIn(String countryCode, String nationalNumber) {
        Account account = new Account(accountIdFor(countryCode + nationalNumber),
                new PhoneNumber(countryCode, nationalNumber));
        currentAccount = account;
        return account;
    }

    // FNV-1a (64 bit) over the full number, shown as a 15-digit decimal id.
    private static String accountIdFor(String fullNumber) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < fullNumber.length(); i++) {
            hash ^= fullNumber.charAt(i);
            hash *= 0x100000001b3L;
        }
        long id = (hash & Long.MAX_VALUE) % 900000000000000L + 100000000000000L;
        return String.valueOf(id);
    }
}
