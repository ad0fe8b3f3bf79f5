/*
 * Shows a loading view while the session's ads start, and hides it when the session begins. attach
 * uses reflection to find the activity's loading view and progress wheel by their public field
 * names. It keeps both in statics, which start and onSessionStart then use, so attach must run
 * before either of them. init keeps only the application context.
 */
package com.brilano.common.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brilano.common.ui.ProgressWheel;
import com.crashlytics.android.Crashlytics;

/**
 * The session's ads. While they start, the attached activity's public fullscreenLoadAdView shows,
 * with its adProgressWheel spinning; a new session hides it.
 */
public class AdManager {

    /**
     * Whether the banner timer may load ads; off while the activity is paused.
     */
    public static boolean refreshEnabled;
    /**
     * Set by onSessionStart and never cleared in this class.
     */
    public static boolean sessionStarted;

    private static Context context;
    private static View loadAdView;
    private static ProgressWheel progressWheel;

    public static void init(Context context) {
        // The application context is kept instead of the given one, so the static never holds an
        // activity.
        AdManager.context = context.getApplicationContext();
    }

    public static void attach(Activity activity) {
        try {
            // getField finds only public fields, declared or inherited. If the second lookup
            // fails, loadAdView is already replaced but progressWheel keeps its earlier value.
            loadAdView = (View) activity.getClass().getField("fullscreenLoadAdView").get(activity);
            progressWheel = (ProgressWheel) activity.getClass().getField("adProgressWheel").get(activity);
        } catch (ReflectiveOperationException e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }

    public static void start() {
        loadAdView.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }

    public static void onSessionStart() {
        // The loading view goes GONE, which also stops the progress wheel's loop, since that loop
        // reschedules itself only while the wheel is shown.
        sessionStarted = true;
        loadAdView.setVisibility(View.GONE);
    }
}
