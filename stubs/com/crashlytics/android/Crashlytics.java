/*
 * Nothing is kept for upload, unlike Crashlytics.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporting service, which is not served here: reports go to the log.
 */
public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static class Core {

        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "caught", throwable);
        }
    }
}
