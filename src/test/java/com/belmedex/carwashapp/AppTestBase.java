package com.belmedex.carwashapp;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server replacement, started in-process, and waiting for the app's
 * background work.
 */
public abstract class AppTestBase {

    /**
     * Retrofit hands its answers to the main thread only on Android's VM; under Robolectric the
     * JVM must say it is that VM before Retrofit first looks.
     */
    static void runCallbacksOnMainThread() {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
