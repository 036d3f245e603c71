/*
 * Shows a screen with two phone numbers and an email address, each a tappable view. Tapping a
 * number stores it in the shared phone field, then either opens the dialer directly or first asks
 * for the CALL_PHONE permission. In the second case the permission result callback opens the
 * dialer with whatever number phone last held. Tapping the email builds a plain-text send intent
 * and, if a matching mail activity is found, targets it explicitly. The toolbar's back arrow and
 * the back key both just finish the activity.
 */
package com.belmedex.carwashapp.activities;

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

public class About extends AppCompatActivity {

    CommonFunction cf;
    Shared_Preference shardPreference;

    Toolbar toolbar;
    /**
     * Needs cf to be set first, since SetToolBarTypeface is called on it; onCreate creates cf
     * before calling this. The status bar tint is applied only on Lollipop and later, where
     * Window.setStatusBarColor exists.
     */
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("About");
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

    TextView tvphone1,tvphone2,tvemail;
    /**
     * Holds the number from the last tap; it outlives the click so that onRequestPermissionsResult
     * can dial the same number after the permission dialog closes.
     */
    String phone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        cf = new CommonFunction(About.this);
        shardPreference = new Shared_Preference(About.this);
        initToolBar();

        tvphone1 = (TextView)findViewById(R.id.tvphone1);
        tvphone2 = (TextView)findViewById(R.id.tvphone2);
        tvemail = (TextView)findViewById(R.id.tvemail);

        tvphone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check, because when permission is missing the dial
                // happens later in onRequestPermissionsResult using this field.
                phone = "+915550100001";
                int permissionCheck = ContextCompat.checkSelfPermission(About.this,android.Manifest.permission.CALL_PHONE);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Request missing phone permission.
                    PermissionUtils.requestPermission(About.this,PHONE_PERMISSION_REQUEST_CODE,android.Manifest.permission.CALL_PHONE, true);
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // presses call.
                    Intent phoneintent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",phone, null));
                    startActivity(phoneintent);
                }
            }
        });

        tvphone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first number, only the stored number differs.
                phone = "+915550100002";
                int permissionCheck = ContextCompat.checkSelfPermission(About.this,android.Manifest.permission.CALL_PHONE);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Request missing phone permission.
                    PermissionUtils.requestPermission(About.this,PHONE_PERMISSION_REQUEST_CODE,android.Manifest.permission.CALL_PHONE, true);
                } else {
                    Intent phoneintent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",phone, null));
                    startActivity(phoneintent);
                }
            }
        });

        tvemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
                emailIntent.setType("text/plain");
                // Asks the package manager which activities accept this plain-text send intent.
                List<ResolveInfo> matches = About.this.getPackageManager().queryIntentActivities(emailIntent, 0);
                ResolveInfo best = null;
                // Keeps the last match whose package ends in ".gm" or whose activity name contains
                // "gmail", so with several matches the later one in the list wins.
                for (ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;
                // With no match the intent stays implicit and the system picks the handler or
                // shows a chooser.
                if (best != null)
                    emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                startActivity(emailIntent);
            }
        });
    }


    /**
     * Passed with the CALL_PHONE request and checked in onRequestPermissionsResult to recognise
     * its reply.
     */
    private static final int PHONE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Replies for any other request code are ignored.
        if (requestCode != PHONE_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (!PermissionUtils.isPermissionGranted(permissions, grantResults,
                android.Manifest.permission.CALL_PHONE)) {
            // Permission was denied; the dialer needs none, so it opens all the same.
            mPermissionDenied = true;
        }
        // Runs whether or not permission was granted, dialing the number kept in phone by the tap
        // that asked.
        Intent phoneintent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",phone, null));
        startActivity(phoneintent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
