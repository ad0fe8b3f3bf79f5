package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not served here: sessions and events go to the log.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context) {
        Log.i(TAG, "session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
    }

    /**
     * Nothing is sent; the real agent uploads events.
     */
    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }
}
