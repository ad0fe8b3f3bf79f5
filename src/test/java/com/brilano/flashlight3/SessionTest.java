/*
 * Follows the session across the activity's lifecycle. Leaving tears down analytics, the receiver,
 * the SOS thread, the camera, the wake lock and keep-screen-on, and resuming builds them again.
 * With the screen off, a stop keeps everything running. Further tests check that the first back
 * press asks for a rating and later ones go home, that the banner slots rest while paused, and
 * that the ad loading view stays up until resume starts the session.
 */
package com.brilano.flashlight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;

import java.util.TimerTask;

import com.brilano.common.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class SessionTest extends AppTest {

    @Test
    public void leavingTearsTheSessionDownAndResumeSetsItUp() {
        launch(true, true);
        controller.pause().stop();

        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith("session ended")));
        // Only one receiver is registered per session, so the list is empty once it is torn down.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertFalse(sosRunning());
        assertNull(app.camera);
        assertFalse(app.wakeLock.isHeld());
        assertFalse(activity.findViewById(R.id.flWhite).getKeepScreenOn());

        controller.start().resume();
        // A direct tick runs the engine at once on this thread, without waiting for the new
        // thread's first tick.
        app.sosTick();
        assertTrue(app.wakeLock.isHeld());
        assertTrue(torchOn());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void screenOffKeepsTheSession() {
        launch(true, true);
        // A non-interactive power manager makes SessionKeeper.shouldKeepSession true, so the
        // following stop keeps the session.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        controller.pause().stop();

        assertTrue(torchOn());
        assertTrue(app.wakeLock.isHeld());
        assertTrue(AdManager.sessionStarted);
    }

    @Test
    public void firstBackAsksForARatingThenBackGoesHome() {
        launch(true, true);
        activity.onBackPressed();
        // Clicking Rate stores dont_show_again and starts the store intent; idle lets the click's
        // work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.brilano.flashlight3", store.getDataString());
        assertTrue(activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dont_show_again", false));

        // With the flag stored, the second back press shows no dialog and starts the home screen
        // instead.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void bannerSlotsFallBackInTurnAndRestWhilePaused() {
        launch(true, true);
        int[] slots = {R.id.adViewInterA, R.id.adViewInterB, R.id.adViewInterC, R.id.adViewInterD, R.id.adViewInterE};
        for (int slot : slots) {
            assertEquals(View.INVISIBLE, activity.findViewById(slot).getVisibility());
            // Each slot is forced visible so that a later tick hiding it can be seen.
            activity.findViewById(slot).setVisibility(View.VISIBLE);
        }

        controller.pause();
        // While paused, the handled message leaves slot A as it was.
        activity.adHandler.sendEmptyMessage(1);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewInterA).getVisibility());

        controller.resume();
        // After resume the same message hides every slot again.
        activity.adHandler.sendEmptyMessage(1);
        idle();
        for (int slot : slots) {
            assertEquals(View.INVISIBLE, activity.findViewById(slot).getVisibility());
        }

        // A destroyed screen's timer is cancelled and ticks no more
        controller.pause().stop().destroy();
        // java.util.Timer throws IllegalStateException when a cancelled timer is scheduled, which
        // proves that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> activity.adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void adLoadingViewShowsUntilTheSessionStarts() {
        device(true, true);
        // The activity is started but not resumed, so the session has not begun and the loading
        // view is still up.
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        View loading = controller.get().fullscreenLoadAdView;
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Resume starts the session, and AdManager.onSessionStart hides the loading view with
        // GONE.
        controller.resume();
        assertTrue(AdManager.sessionStarted);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
