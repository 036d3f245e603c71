/*
 * Start-up screen that sets up crash reporting and analytics and saves the API base URL for other
 * screens. After a three-second wait on a background thread it chooses the next screen. Online, it
 * routes by stored data: no access token opens AccountKitLogin, and a token with both name and
 * email empty opens GetUserDetails. Any other stored state opens MainActivity, and every route
 * finishes the splash. Offline, a dialog that cannot be cancelled offers retry or exit.
 */
package com.belmedex.carwashapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.Shared_Preference;

import io.fabric.sdk.android.Fabric;

public class SplashScreen extends AppCompatActivity {

    CommonFunction cf =null;
    Shared_Preference shardPreference =null;
    AlertDialog dialog1;
    TextView tvcopyright;
    String appupdatestatus="";
    /**
     * Written into preferences on each launch, so shardPreference.getBASEURL returns it when
     * AddAddressServer in SelectAddress builds its client.
     */
    String BASEURL="https://api.example/app/";
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "SplashScreen";
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());
        setContentView(R.layout.splashscreen);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseInstanceId.getInstance().getToken();
        getWindow().setWindowAnimations(0);
        cf =new CommonFunction(this);
        shardPreference=new Shared_Preference(SplashScreen.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }

        tvcopyright=(TextView)findViewById(R.id.tvcopyright);
        // Saved before the timed routing starts, so whichever screen opens next already finds the
        // URL set.
        shardPreference.setBASEURL(BASEURL);
        // The wait runs off the main thread so the layout can draw, and the routing happens back
        // on the UI thread.
        new Thread(Splash_Runnable).start();
    }

    Runnable Splash_Runnable=new Runnable() {
        @Override
        public void run() {
            try{
                // If the thread is interrupted, the sleep ends into the catch and no screen is
                // chosen at all.
                Thread.sleep(3000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back during the splash has closed it; nothing more opens or shows.
                        if (isFinishing()) {
                            return;
                        }
                        if (cf.isInternetOn())
                        {
                            OpenActivity();
                        }else
                        {
                            No_InternetDialog();
                        }
                    }
                });
            }catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    };

    private void OpenActivity()
    {
        // Reset on every route out of the splash, including one reached through the retry button.
        CommonFunction.promoloaded=false;
        // An empty token goes to login first. With a token, both name and email must be empty to
        // reach GetUserDetails, so a user with either one stored goes straight to MainActivity.
        if(shardPreference.getaccesstoken().equals("")){
            Intent intent=new Intent(this,AccountKitLogin.class);
            startActivity(intent);
            this.finish();
        }else{
            if (shardPreference.getname().equals("")&&shardPreference.getemail().equals("")){
                Intent intent=new Intent(this,GetUserDetails.class);
                startActivity(intent);
                this.finish();
            }else{
                Intent intent=new Intent(this,MainActivity.class);
                startActivity(intent);
                this.finish();
            }
        }
    }
    private void No_InternetDialog()
    {
        // The dialog is shown before its window is edited. The custom view is then set on that
        // window, and the buttons are looked up from it.
        dialog1=new AlertDialog.Builder(this).create();
        dialog1.show();
        dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog1.getWindow();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_nointernet, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Because the dialog cannot be cancelled, back or an outside tap does not close it; only
        // the two buttons can.
        dialog1.setCancelable(false);
        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(view);
        TextView tvtitle = (TextView) window.findViewById(R.id.tvtitle);
        TextView tvdetails = (TextView) window.findViewById(R.id.tvdetails);
        TextView tvyes = (TextView) window.findViewById(R.id.tvyes);
        TextView tvno = (TextView) window.findViewById(R.id.tvno);
        tvyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry acts only once a connection is present; while still offline the tap does
                // nothing and the dialog stays up.
                if (cf.isInternetOn())
                {
                    dialog1.dismiss();
                    OpenActivity();
                }
            }
        });
        tvno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exit dismisses the dialog and closes the splash without opening any other
                // screen.
                dialog1.dismiss();
                finish();
            }
        });
    }
}
