package com.belmedex.carwashapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedex.carwashapp.activities.SplashScreen;
import com.belmedex.carwashapp.common.Shared_Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher screen as the host would, against the server replacement, and
 * shows the screen the splash leads to (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestBase.runCallbacksOnMainThread();
        StubServer server = StubServer.start(0);
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            new Shared_Preference(splash).setBASEURL(server.baseUrl());
            AppTestBase.fetchImagesFrom(server);
            System.out.println("Server: " + server.baseUrl());
            AppTestBase.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            View screen;
            if (next != null) {
                Activity reached = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Screen: " + reached.getClass().getSimpleName());
                screen = reached.getWindow().getDecorView();
            } else {
                System.out.println("Screen: " + splash.getClass().getSimpleName() + " with a dialog");
                screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            }
            PrintTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void PrintTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PrintTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
