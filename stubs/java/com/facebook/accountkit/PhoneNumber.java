// Stand-in for Facebook Account Kit's PhoneNumber (the Account Kit service is gone).
package com.facebook.accountkit;

public class PhoneNumber {

    private final String countryCode;
    private final String number;

    public PhoneNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    @Override
    public String toString() {
        return "+" + countryCode + number;
    }
}
