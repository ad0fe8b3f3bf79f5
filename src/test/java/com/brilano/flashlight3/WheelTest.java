/*
 * Drives the main wheel with made-up touch events and checks that one drag moves the stored
 * volume, the second wheel and the cursor padding, and plays the wheel sounds. Two far moves then
 * test clamping at both ends, and the right-edge move must also zero the SOS step and counter.
 */
package com.brilano.flashlight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilano.common.ui.HorizontalWheel;

import org.junit.Test;

public class WheelTest extends AppTest {

    @Test
    public void dragSetsTheLevelEverywhere() {
        launch(true, true);
        app.stopSos();
        HorizontalWheel wheel = activity.findViewById(R.id.hwWheel);
        HorizontalWheel christmasWheel = activity.findViewById(R.id.hwWheelChristmas);
        View cursor = activity.findViewById(R.id.ivCursor);
        int leftPadding = cursor.getPaddingLeft();
        // Density turns dp into pixels, so 150 * step is 150 dp; the assertions expect that drag
        // to give exactly half.
        float step = activity.getResources().getDisplayMetrics().density;

        touch(wheel, MotionEvent.ACTION_DOWN, 10);
        touch(wheel, MotionEvent.ACTION_MOVE, 10 + 150 * step);
        assertEquals(0.5f, settings().getVolume(), 0f);
        assertEquals(0.5f, christmasWheel.getVolumePercent(), 0f);
        assertTrue(cursor.getPaddingLeft() > leftPadding);
        assertTrue(app.wheelSound.isPlaying());

        // These are set non-zero so the zeros asserted below prove the edge move reset them.
        app.sosStep = 5;
        app.sosCounter = 3;
        // A 1000 dp move is far past the right end, so the level clamps to 1.
        touch(wheel, MotionEvent.ACTION_MOVE, 10 + 1000 * step);
        assertEquals(1f, wheel.getVolumePercent(), 0f);
        assertEquals(1f, settings().getVolume(), 0f);
        assertTrue(app.wheelEdgeSound.isPlaying());
        assertEquals(0, app.sosStep);
        assertEquals(0, app.sosCounter);

        // This clamps to 0, and the cursor padding must return to the value read before any touch.
        touch(wheel, MotionEvent.ACTION_MOVE, 10 - 1000 * step);
        assertEquals(0f, wheel.getVolumePercent(), 0f);
        assertEquals(leftPadding, cursor.getPaddingLeft());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The down and event times are both now, y is 10 and the meta state is 0; the event is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
