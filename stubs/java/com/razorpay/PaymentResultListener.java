// Stand-in for Razorpay Checkout's PaymentResultListener (billing is not rebuilt).
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
