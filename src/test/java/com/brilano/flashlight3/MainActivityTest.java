/*
 * Covers MainActivity's answers to the camera permission request under codes 1 and 2, its sound
 * and theme switches, and its reaction to the system's close-dialogs broadcast. Broadcasts are
 * sent on the application with a reason extra, and the main looper is drained so the receivers
 * have run. The last test uses HomeWatcher alone, without an activity, to check that it reports
 * the home key and recent apps only between register and unregister.
 */
package com.brilano.flashlight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void permissionUnderCode1LightsOrClearsTheFlag() {
        launch(true, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // An empty result array, as when the request is cancelled, counts as a refusal and clears
        // the stored light flag.
        activity.onRequestPermissionsResult(1, CAMERA, new int[0]);
        assertFalse(settings().isLightOn());
        // The closing dialog resumes the screen, which asks no more
        controller.pause().resume();
        // assertSame proves the pause and resume recorded no new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // The torch is switched off first, so a lit torch afterwards can only come from the grant.
        app.flashOff();
        activity.onRequestPermissionsResult(1, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(torchOn());
    }

    @Test
    public void permissionUnderCode2TogglesOnGrantOnly() {
        launch(true, false);
        // Under code 2 a denial changes nothing, while a grant toggles the light, here from on to
        // off.
        activity.onRequestPermissionsResult(2, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(settings().isLightOn());

        activity.onRequestPermissionsResult(2, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(settings().isLightOn());
        assertFalse(torchOn());
    }

    @Test
    public void soundSwitchSilencesTheApp() {
        launch(true, true);
        activity.findViewById(R.id.soundSwitch).performClick();
        assertFalse(settings().isSoundOn());

        activity.findViewById(R.id.tbSwitch).performClick();
        assertFalse(app.lightOffSound.isPlaying());
    }

    @Test
    public void themeSwitchShowsTheChristmasSet() {
        launch(true, true);
        activity.findViewById(R.id.themeSwitch).performClick();

        assertFalse(settings().isClassicTheme());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_view_classic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view_christmas).getVisibility());
        ImageView background = activity.findViewById(R.id.main_bg_image_view);
        assertEquals(R.mipmap.ic_bg_christmas, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeKeyAndRecentAppsSwitchTheLightOff() {
        launch(true, true);
        // No reason, or a reason other than homekey and recentapps, leaves the light on.
        closeSystemDialogs(null);
        closeSystemDialogs("voiceinteraction");
        assertTrue(torchOn());

        closeSystemDialogs("recentapps");
        assertFalse(settings().isLightOn());
        assertFalse(torchOn());
        assertTrue(app.lightOffSound.isPlaying());

        activity.findViewById(R.id.tbSwitch).performClick();
        // The switch turns the light back on first, so the home key is tested from a lit state.
        closeSystemDialogs("homekey");
        assertFalse(settings().isLightOn());
        assertFalse(torchOn());
    }

    private static void closeSystemDialogs(String reason) {
        // The reason extra is what tells the home key and recent apps apart; idle delivers the
        // broadcast to the receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        idle();
    }

    @Test
    public void homeWatcherTellsItsListenerWhileRegistered() {
        Application context = device(false, false);
        // Slot 0 counts home-key presses and slot 1 counts recent apps; an array lets the
        // anonymous listener update them.
        final int[] presses = new int[2];
        HomeWatcher watcher = new HomeWatcher(context);
        watcher.setListener(new HomeWatcher.HomeListener() {
            @Override
            public void onHomeKey() {
                presses[0]++;
            }

            @Override
            public void onRecentApps() {
                presses[1]++;
            }
        });
        watcher.register();
        closeSystemDialogs("homekey");
        closeSystemDialogs("recentapps");
        watcher.unregister();
        // A second unregister must not throw, and the home key sent afterwards must not be
        // counted.
        watcher.unregister();
        closeSystemDialogs("homekey");

        // One each: only the two broadcasts sent while registered reached the listener.
        assertEquals(1, presses[0]);
        assertEquals(1, presses[1]);
    }
}
