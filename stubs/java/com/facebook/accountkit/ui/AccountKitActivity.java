// Stand-in for Facebook Account Kit's AccountKitActivity (the Account Kit service is gone): a phone number screen built in code.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

/**
 * The configuration extra named by ACCOUNT_KIT_ACTIVITY_CONFIGURATION is never read here, unlike
 * Account Kit, whose screen is set up from it.
 */
public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    private static final String RESULT_KEY = "account_kit_log_in_result";
    private static final String COUNTRY_CODE = "91";

    public enum ResponseType {
        TOKEN
    }

    private EditText phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        root.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        phoneField = new EditText(this);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneField.setHint("Phone number");
        root.addView(phoneField, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button next = new Button(this);
        next.setText("Log in");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        root.addView(next, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void logIn() {
        String digits = phoneField.getText().toString().replaceAll("\\D+", "");
        if (digits.isEmpty()) {
            phoneField.setError("Enter your phone number");
            Toast.makeText(this, "Enter your phone number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any non-empty digits log in at once under the fixed country code 91; Account Kit instead
        // confirms the number with an SMS code.
        Account account = AccountKit.logIn(COUNTRY_CODE, digits);

        AccessToken token = new AccessToken(account.getId(), getPackageName(), randomString());
        AccountKitLoginResult result = new AccountKitLoginResult(null, false, token, null);

        Intent data = new Intent();
        data.putExtra(RESULT_KEY, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(RESULT_KEY, new AccountKitLoginResult(null, true, null, null));
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
