/*
 * Shows a static page whose two phone labels open the dialer and whose email label opens a mail
 * composer. Each phone tap first stores its number in the shared phone field and then checks
 * CALL_PHONE. When the permission has to be requested, onRequestPermissionsResult dials whichever
 * number was stored by the last tap. The email tap builds a plain-text ACTION_SEND and, when a
 * matching Gmail activity is installed, targets that activity directly.
 */
package com.belmedex.carwashapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.PermissionUtils;
import com.belmedex.carwashapp.common.Shared_Preference;

import java.util.List;

public class PrivacyPolicy extends AppCompatActivity {

    Toolbar toolbar;

    CommonFunction cf;
    Shared_Preference shardPreference;

    TextView tvphone1,tvphone2,tvemail;
    /**
     * Holds the number from the most recent phone tap. onRequestPermissionsResult reads it because
     * the click listener's scope is gone by the time the result arrives.
     */
    String phone="";

    /**
     * Set to true on refusal. The dial still happens afterwards.
     */
    private boolean mPermissionDenied = false;
    private static final int PHONE_PERMISSION_REQUEST_CODE = 1;

    /**
     * Builds the same toolbar setup as the order details screen, and likewise must run after cf is
     * created.
     */
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Privacy Policy");
        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);

        cf = new CommonFunction(PrivacyPolicy.this);
        shardPreference = new Shared_Preference(PrivacyPolicy.this);

        initToolBar();

        tvphone1 = (TextView)findViewById(R.id.tvphone1);
        tvphone2 = (TextView)findViewById(R.id.tvphone2);
        tvemail = (TextView)findViewById(R.id.tvemail);

        tvphone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is stored before the permission check so that both branches,
                // including the delayed one after the permission dialog, dial the same number.
                phone = "+910000000001";
                if (ContextCompat.checkSelfPermission(PrivacyPolicy.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermission(PrivacyPolicy.this, PHONE_PERMISSION_REQUEST_CODE, Manifest.permission.CALL_PHONE, true);
                } else {


                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(callIntent);
                }
            }
        });
        tvphone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Overwrites the field, so if both labels are tapped before a permission answer,
                // the second number is the one dialled.
                phone = "+910000000002";
                if (ContextCompat.checkSelfPermission(PrivacyPolicy.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermission(PrivacyPolicy.this, PHONE_PERMISSION_REQUEST_CODE, Manifest.permission.CALL_PHONE, true);
                } else {

                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(callIntent);
                }
            }
        });

        tvemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects an array of addresses. The subject is left empty for the
                // user to fill in.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.setType("text/plain");

                // prefer a Gmail client when one is installed
                ResolveInfo gmail = null;
                // Lists every activity that can handle a text/plain SEND. The loop keeps the last
                // match whose package ends in ".gm" or whose activity name contains "gmail".
                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(emailIntent, 0);
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo.packageName.endsWith(".gm")
                            || info.activityInfo.name.toLowerCase().contains("gmail")) {
                        gmail = info;
                    }
                }

                // When nothing matches, the intent stays implicit and the system resolves it as
                // usual.
                if (gmail != null) {
                    emailIntent.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
                }
                startActivity(emailIntent);
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PHONE_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (!PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.CALL_PHONE)) {
            // The dialer needs no permission, so it opens all the same.
            mPermissionDenied = true;
        }
        // Dials the number stored by the tap that triggered the request, whether or not the
        // permission was granted.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        startActivity(callIntent);
    }
    @Override
    public void onBackPressed() {
        // Back does the same as the toolbar arrow.
        finish();
    }

}
