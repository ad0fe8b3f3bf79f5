/*
 * Checks that one launch, on a device with a flash but no camera permission, sets up the whole
 * session. That means the classic view and background, a permission request under code 1,
 * analytics, the close-dialogs receiver, the wake lock, the screen kept on and the running SOS
 * thread. It also checks that the light comes on, with its sound, the stored flag and the lit
 * torch.
 */
package com.brilano.flashlight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends AppTest {

    @Test
    public void launchSetsUpAndLightsUp() {
        launch(true, false);

        assertNotNull(((ImageView) activity.findViewById(R.id.main_bg_image_view)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view_classic).getVisibility());
        // Code 1 is the launch request; MainActivityTest covers the answers to it.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(app.hasFlash);
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.contains("Application Launched")));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
        assertTrue(app.wakeLock.isHeld());
        assertTrue(activity.findViewById(R.id.flWhite).getKeepScreenOn());
        assertTrue(sosRunning());

        assertTrue(settings().isLightOn());
        assertTrue(app.lightOnSound.isPlaying());
        assertTrue(app.lightRequested);
        assertTrue(torchOn());
    }
}
