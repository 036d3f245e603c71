package com.belmedex.carwashapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belmedex.carwashapp.activities.AccountKitLogin;
import com.facebook.accountkit.AccountKit;

/**
 * Ends the session: after the server answers status_code "204", and on logout.
 */
public class InvalidAccessToken {

    Activity activity;

    public InvalidAccessToken(Activity activity) {
        this.activity = activity;
    }

    public void ShowSessionOut() {
        new AlertDialog.Builder(activity)
                .setTitle("Session expired")
                .setMessage("Your session has expired. Please login again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EndSession();
                    }
                })
                .show();
    }

    /**
     * Clears the stored user and token, so SplashScreen routes to login, logs out of Account Kit
     * and opens the login screen as a new task.
     */
    public void EndSession() {
        Shared_Preference shardPreference = new Shared_Preference(activity);
        shardPreference.setuserid("");
        shardPreference.setpassword("");
        shardPreference.setname("");
        shardPreference.setphone("");
        shardPreference.setemail("");
        shardPreference.setaccesstoken("");
        shardPreference.setprofileimage("");
        AccountKit.logOut();
        Intent intent = new Intent(activity, AccountKitLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
