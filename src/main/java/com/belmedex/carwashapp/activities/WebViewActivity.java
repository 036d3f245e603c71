package com.belmedex.carwashapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the CCAvenue payment page (a billing service, not rebuilt here). It takes no
 * payment: it answers unpaid at once, as a cancelled transaction (status_code "202").
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("status", "Transaction Cancelled!");
        data.putExtra("status_code", "202");
        setResult(RESULT_OK, data);
        finish();
    }
}
