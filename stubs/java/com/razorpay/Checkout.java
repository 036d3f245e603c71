// Stand-in for Razorpay Checkout (billing is not rebuilt): every payment comes back unpaid unless a test arms one success.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_CANCELLED = 0;

    private static String armedPaymentId;

    public Checkout() {
    }

    /** Test hook only: the next open() reports this payment id to onPaymentSuccess, once. */
    public static synchronized void payNextForTest(String paymentId) {
        armedPaymentId = paymentId;
    }

    private static synchronized String takeArmedPaymentId() {
        String id = armedPaymentId;
        armedPaymentId = null;
        return id;
    }

    public void open(Activity activity, JSONObject options) {
        final String paymentId = takeArmedPaymentId();
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(PAYMENT_CANCELLED, "Payment cancelled");
                }
            }
        });
    }
}
