/*
 * Drives the light through its switches and through SOS engine ticks called directly on the test
 * thread. lightRuns turns a series of ticks into the lengths of the torch's lit and dark runs.
 * Those runs are compared with SOS_STEPS and with strobe speeds at two levels. The engine thread
 * is stopped first, so only the test's own ticks move the light.
 */
package com.brilano.flashlight3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LightTest extends AppTest {

    @Test
    public void classicSwitchDrivesTheTorch() {
        launch(true, true);
        ToggleButton button = activity.findViewById(R.id.tbSwitch);

        // The light is on after launch, so the first click switches it off.
        button.performClick();
        assertFalse(settings().isLightOn());
        assertFalse(torchOn());
        assertTrue(app.lightOffSound.isPlaying());
        assertFalse(button.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adBanner).getVisibility());

        button.performClick();
        assertTrue(torchOn());
        assertTrue(button.isChecked());
        // The banner shows only while the light is off.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adBanner).getVisibility());
    }

    @Test
    public void christmasSwitchWithoutFlashDrivesTheOverlay() {
        launch(false, true);
        View overlay = activity.findViewById(R.id.flWhite);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.tbSwitchChristmas).performClick();
        assertFalse(settings().isLightOn());
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(app.lightOffSound.isPlaying());

        activity.findViewById(R.id.tbSwitchChristmas).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void sosSignalsThreeShortThreeLongThreeShortThenPause() {
        launch(true, true);
        app.stopSos();
        settings().setVolume(1f);

        // 34 units of 8 ticks cover the pattern exactly once, since
        // 1+1+1+1+1+3+3+1+3+1+3+3+1+1+1+1+1+7 = 34; dividing each run by UNIT gives the steps
        // back.
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7},
                lightRuns(34 * FlashLightApplication.UNIT, FlashLightApplication.UNIT));
    }

    @Test
    public void strobeFollowsTheLevelAndSteadyLightComesBack() {
        launch(true, true);
        app.stopSos();

        settings().setVolume(0.2f);
        int slow = lightRuns(400, 1).length;
        settings().setVolume(0.8f);
        int fast = lightRuns(400, 1).length;
        // At 0.2 a flip comes every 16 ticks, about 25 runs in 400 ticks. At 0.8 it comes every 4
        // ticks, about 100 runs, well over twice as many.
        assertTrue(slow > 10 && fast > 2 * slow);

        settings().setVolume(0f);
        // One tick at level 0 puts the steady torch back after the strobe.
        app.sosTick();
        assertTrue(torchOn());

        // With the light switched off, the engine leaves it alone
        activity.findViewById(R.id.tbSwitch).performClick();
        settings().setVolume(1f);
        lightRuns(100, 1);
        // sosTick returns before any branch while the stored flag is off, so 100 ticks at the SOS
        // level leave the torch dark.
        assertFalse(torchOn());
    }

    /**
     * Ticks the engine and gives the lengths of the torch's lit and dark runs, in units of ticks.
     */
    private int[] lightRuns(int ticks, int unit) {
        List<Integer> runs = new ArrayList<>();
        Boolean last = null;
        for (int i = 0; i < ticks; i++) {
            app.sosTick();
            boolean lit = torchOn();
            // A tick in the same state as the last one lengthens the current run; the first tick
            // or a change starts a new run of 1.
            if (last != null && lit == last) {
                runs.set(runs.size() - 1, runs.get(runs.size() - 1) + 1);
            } else {
                runs.add(1);
            }
            last = lit;
        }
        // Integer division turns tick counts into units, e.g. a 24-tick run with unit 8 gives 3;
        // with unit 1 the runs stay in ticks.
        return runs.stream().mapToInt(run -> run / unit).toArray();
    }

    @Test
    public void settingsSurviveANewInstance() {
        launch(true, true);
        settings().setSoundOn(false);
        settings().setClassicTheme(false);
        settings().setVolume(0.25f);

        // A second instance on the same file must see every stored value, including the light flag
        // that launch set.
        LightSettings again = new LightSettings(app);
        assertTrue(again.isLightOn());
        assertFalse(again.isSoundOn());
        assertFalse(again.isClassicTheme());
        assertEquals(0.25f, again.getVolume(), 0f);
    }
}
