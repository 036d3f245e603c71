package com.belmedex.carwashapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StubServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server replacement started in-process with the app's BASEURL pointed
 * at it, a session made on it, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    protected Shared_Preference prefs;

    /**
     * Retrofit hands its answers to the main thread only on Android's VM; under Robolectric the
     * JVM must say it is that VM before Retrofit first looks.
     */
    static void runCallbacksOnMainThread() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The promo image host is a fixed address; the JVM's HTTP proxy sends it to the server
     * replacement, while calls to 127.0.0.1 (BASEURL) stay direct.
     */
    static void fetchImagesFrom(StubServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void pointAtServer() {
        runCallbacksOnMainThread();
        if (server == null) {
            server = StubServer.start(0);
        }
        fetchImagesFrom(server);
        prefs = new Shared_Preference(RuntimeEnvironment.getApplication());
        prefs.setBASEURL(server.baseUrl());
    }

    protected static APIService api() {
        return new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    /**
     * Logs the phone number in on the server and stores the session as the login screen does; with
     * a name, the profile is filled in too.
     */
    protected void session(String phone, String name) throws Exception {
        JsonObject data = api().fbaccountkitlogin("device", "android", "id" + phone, "+91" + phone)
                .execute().body().getAsJsonObject("data");
        prefs.setuserid(data.get("userid").getAsString());
        prefs.setaccesstoken(data.get("accesstoken").getAsString());
        prefs.setphone(data.get("phone").getAsString());
        if (name != null) {
            api().updateprofile(prefs.getaccesstoken(), prefs.getuserid(), name, prefs.getphone(),
                    name + "@mail.example", "1", "android").execute();
            prefs.setname(name);
            prefs.setemail(name + "@mail.example");
        }
    }

    /**
     * Runs the main looper until done holds, while the app's calls are answered on their threads.
     */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The screen that from started last, opened with the intent it was given.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }
}
