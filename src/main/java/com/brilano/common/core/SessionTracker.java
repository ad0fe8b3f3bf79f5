/*
 * Logs an analytics event naming the starting activity's simple class name each time a screen
 * starts.
 */
package com.brilano.common.core;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class SessionTracker {

    /**
     * Records with the analytics service that the activity's screen started.
     */
    public static void onActivityStart(Activity activity) {
        FlurryAgent.logEvent("Screen started: " + activity.getClass().getSimpleName());
    }
}
