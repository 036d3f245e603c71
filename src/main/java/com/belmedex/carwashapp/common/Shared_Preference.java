/*
 * Wraps one private SharedPreferences file named USER_PREFS, with a getter and setter per key for
 * the user's details, access token, device id, base URL, promo images and a dialog flag. Every
 * instance opens the same file, so a value written through one instance is read back by any other.
 * Each setter writes synchronously with commit, and each getter falls back to a default when the
 * key was never written.
 */
package com.belmedex.carwashapp.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared_Preference {
    private static final String USER_PREFS = "USER_PREFS";
    private SharedPreferences appSharedPrefs;
    /**
     * Created once in the constructor and reused by every setter, so each setter's commit also
     * saves anything put on this editor since the previous commit.
     */
    private SharedPreferences.Editor prefsEditor;

    public Shared_Preference(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public String getuserid() {
        return appSharedPrefs.getString("userid", "");
    }

    public void setuserid(String userid) {
        // commit writes to disk before returning, so the calling thread waits for the write.
        prefsEditor.putString("userid", userid).commit();
    }

    public String getpassword() {
        // Because setpassword removes this key instead of storing it, this returns the empty
        // default once setpassword has run.
        return appSharedPrefs.getString("password", "");
    }

    public void setpassword(String password) {
        // The password is not kept on the device, where backups and rooted devices could read it;
        // this only clears one stored before.
        prefsEditor.remove("password").commit();
    }

    public String getname() {
        return appSharedPrefs.getString("name", "");
    }

    public void setname(String name) {
        prefsEditor.putString("name", name).commit();
    }


    public String getphone() {
        return appSharedPrefs.getString("phone", "");
    }

    public void setphone(String phone) {
        prefsEditor.putString("phone", phone).commit();
    }

    public String getemail() {
        return appSharedPrefs.getString("email", "");
    }

    public void setemail(String email) {
        prefsEditor.putString("email", email).commit();
    }

    public String getaccesstoken() {
        return appSharedPrefs.getString("accesstoken", "");
    }

    public void setaccesstoken(String accesstoken) {
        prefsEditor.putString("accesstoken", accesstoken).commit();
    }


    public String getprofileimage() {
        return appSharedPrefs.getString("profileimage", "");
    }

    public void setprofileimage(String profileimage) {
        prefsEditor.putString("profileimage", profileimage).commit();
    }

    public String getdeviceid() {
        return appSharedPrefs.getString("deviceid", "");
    }

    public void setdeviceid(String deviceid) {
        prefsEditor.putString("deviceid", deviceid).commit();
    }

    public String getBASEURL() {
        // Returns an empty string until setBASEURL has stored a value.
        return appSharedPrefs.getString("BASEURL", "");
    }

    public void setBASEURL(String BASEURL) {
        prefsEditor.putString("BASEURL", BASEURL).commit();
    }

    public boolean getcanshowdialog() {
        // Unlike the string getters, which default to empty, this defaults to true, so the flag
        // reads as allowed until setcanshowdialog(false) is called.
        return appSharedPrefs.getBoolean("canshowdialog", true);
    }

    public void setcanshowdialog(boolean canshowdialog) {
        prefsEditor.putBoolean("canshowdialog", canshowdialog).commit();
    }

    public String getpromoimages() {
        return appSharedPrefs.getString("promoimages", "");
    }

    public void setpromoimages(String promoimages) {
        prefsEditor.putString("promoimages", promoimages).commit();
    }

}
