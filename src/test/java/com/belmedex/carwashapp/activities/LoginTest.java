/*
 * Robolectric tests walk the app's sign-in path against the mock server and stored preferences
 * held by AppTestBase. The splash is checked three ways: how it routes by what is stored, that
 * back cancels it, and that it shows a retry dialog when offline. loginWith drives the stubbed
 * Account Kit phone form and hands its result back to the login screen. The test then asserts
 * either the stored session or the server's refusal. The remaining tests cover the terms and
 * privacy links, the dial and mail intents of the contact screens with and without the call
 * permission, and the new-user details form up to the home screen.
 */
package com.belmedex.carwashapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmedex.carwashapp.AppTestBase;
import com.belmedex.carwashapp.R;
import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Opens a fresh splash and points the stored base URL at the shared mock server. It polls with
     * peek until a screen has been started, then takes that intent and returns its target class
     * name, so each call reflects only what is stored at that moment.
     */
    private String splashOpens() throws Exception {
        SplashScreen splash = open(SplashScreen.class);
        prefs.setBASEURL(server.baseUrl());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByTheStoredSession() throws Exception {
        // Trace: with no session the splash goes to login; a session without a name goes to the
        // details form; only once both name and email are stored does it go to the home screen.
        assertEquals(AccountKitLogin.class.getName(), splashOpens());
        session("9000000001", null);
        assertEquals(GetUserDetails.class.getName(), splashOpens());
        prefs.setname("Asha");
        prefs.setemail("asha@mail.example");
        assertEquals(MainActivity.class.getName(), splashOpens());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        SplashScreen splash = open(SplashScreen.class);
        splash.onBackPressed();
        // Sleeping 3.5 s and then draining the main looper lets any delayed start still queued
        // run, so the nulls below show that back cancelled it rather than that it had not yet
        // fired.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashOfflineAsksToRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, the case that must bring up the
        // retry dialog instead of routing.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = open(SplashScreen.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog is recognised by its tvtitle view being shown, and no screen may have been
        // started while it is up.
        TextView tvtitle = ShadowDialog.getLatestDialog().findViewById(R.id.tvtitle);
        assertTrue(tvtitle.isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Enters the phone on the Account Kit screen and hands its answer back to the login screen. */
    private AccountKitLogin loginWith(String phone) {
        AccountKitLogin login = open(AccountKitLogin.class);
        click(login, R.id.btnlogin);
        // The login button starts the Account Kit screen; its intent is kept so the result can be
        // matched to this request below.
        Intent intent = shadowOf(login).getNextStartedActivity();
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, intent).setup().get();
        // Child 0 of the content frame is the stub's code-built column, whose children are title,
        // phone field and button in that order, so indexes 1 and 2 depend on that construction
        // order.
        ViewGroup form = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(phone);
        form.getChildAt(2).performClick();
        // receiveResult finds the request code of the original intent and delivers the kit's
        // result code and data to the login screen as its activity result.
        shadowOf(login).receiveResult(intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        return login;
    }

    @Test
    public void loginStoresTheSessionAndAsksANewUserForDetails() throws Exception {
        // The kit strips non-digits, so "98765 43210" becomes 9876543210 and, under country code
        // 91, the stored phone "+919876543210".
        AccountKitLogin login = loginWith("98765 43210");
        next(login, GetUserDetails.class);
        assertEquals("+919876543210", prefs.getphone());
        assertTrue(prefs.getaccesstoken().length() > 0);
        assertTrue(prefs.getuserid().length() > 0);
        // The login must not have written any password key into the USER_PREFS file.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE)
                .contains("password"));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // This server answers the login call with status "false" and an error message; pointing
        // the base URL at it keeps the shared server out of this test.
        MockWebServer refusing = new MockWebServer();
        refusing.enqueue(new MockResponse().setBody("{\"status\":\"false\",\"status_code\":\"201\",\"error_msg\":\"Account blocked\"}"));
        refusing.start();
        prefs.setBASEURL(refusing.url("/").toString());
        AccountKitLogin login = loginWith("9000000002");
        waitForToast("Account blocked");
        // A refused login leaves the token empty and starts no further screen.
        assertEquals("", prefs.getaccesstoken());
        assertNull(shadowOf(login).getNextStartedActivity());
        refusing.shutdown();
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirScreens() throws Exception {
        AccountKitLogin login = open(AccountKitLogin.class);
        TextView tvterms = login.findViewById(R.id.tvterms);
        // The test relies on span 0 being the terms link and span 1 the privacy link.
        ClickableSpan[] links = ((Spanned) tvterms.getText()).getSpans(0, tvterms.length(), ClickableSpan.class);
        links[0].onClick(tvterms);
        next(login, TermsofUse.class);
        links[1].onClick(tvterms);
        next(login, PrivacyPolicy.class);
    }

    /**
     * Clicks the first phone field and then the email field, taking each started intent in turn.
     * It expects a dial intent whose tel URI carries the number with '+' percent-encoded
     * (+910000000001 gives tel:%2B910000000001), then a send intent whose EXTRA_EMAIL array holds
     * just the given address.
     */
    private void assertDialsAndMails(Activity screen, String phone, String email) {
        click(screen, R.id.tvphone1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone.replace("+", "%2B"), dial.getData().toString());
        click(screen, R.id.tvemail);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void contactScreensDialAndMail() {
        // Granted up front, so the first intent started after each click is expected to be the
        // dial itself rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertDialsAndMails(open(PrivacyPolicy.class), "+910000000001", "support@mail.example");
        assertDialsAndMails(open(About.class), "+915550100001", "contact@mail.example");
    }

    /** The call permission is asked for; the dialer, which needs none, opens whatever the answer. */
    @Test
    public void dialAsksForThePhonePermissionAndOpensEitherWay() {
        About about = open(About.class);
        click(about, R.id.tvphone2);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(about).getNextStartedActivity().getAction());
        String[] asked = shadowOf(about).getLastRequestedPermission().requestedPermissions;
        // -1 and 0 are PackageManager's PERMISSION_DENIED and PERMISSION_GRANTED; with request
        // code 1, either answer must leave the dial intent for the second number next.
        about.onRequestPermissionsResult(1, asked, new int[]{-1});
        assertEquals("tel:%2B915550100002", shadowOf(about).getNextStartedActivity().getData().toString());
        about.onRequestPermissionsResult(1, asked, new int[]{0});
        assertEquals("tel:%2B915550100002", shadowOf(about).getNextStartedActivity().getData().toString());

        PrivacyPolicy privacy = open(PrivacyPolicy.class);
        click(privacy, R.id.tvphone2);
        // Drops the permission request intent so the next read is the dial; the permission array
        // from About is reused since the same permission is asked.
        shadowOf(privacy).getNextStartedActivity();
        privacy.onRequestPermissionsResult(1, asked, new int[]{-1});
        assertEquals("tel:%2B910000000002", shadowOf(privacy).getNextStartedActivity().getData().toString());
    }

    @Test
    public void newUserDetailsAreStoredThenHomeOpens() throws Exception {
        // A session with no name sends the details form through its checks: an empty submit asks
        // for a name, a name alone asks for an email, and both open home and are stored.
        session("9000000003", null);
        GetUserDetails details = open(GetUserDetails.class);
        click(details, R.id.btnsubmit);
        waitForToast("Enter name");
        ((EditText) details.findViewById(R.id.etname)).setText("Ravi");
        click(details, R.id.btnsubmit);
        waitForToast("Enter email");
        ((EditText) details.findViewById(R.id.etemail)).setText("ravi@mail.example");
        click(details, R.id.btnsubmit);
        next(details, MainActivity.class);
        assertEquals("Ravi", prefs.getname());
        assertEquals("ravi@mail.example", prefs.getemail());
    }
}
