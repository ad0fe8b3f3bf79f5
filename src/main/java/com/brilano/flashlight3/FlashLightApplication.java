/*
 * Owns the camera used as a torch, the sounds, a partial wake lock and a background engine thread
 * that ticks every 25 ms. Each tick takes MainActivity's lock and does nothing while the stored
 * light flag is off. Otherwise the activity's level picks a mode: muted restores the steady light
 * once, mid flips a strobe that speeds up as the level rises, and max plays SOS_STEPS. stopSos
 * marks a restore so that the next muted tick resyncs the light.
 */
package com.brilano.flashlight3;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.crashlytics.android.Crashlytics;

/**
 * Holds the hardware the light runs on (camera, sounds, wake lock) and the SOS engine, which
 * drives MainActivity's light by the wheel's level while the light is on.
 */
public class FlashLightApplication extends Application {

    /**
     * Set in onCreate; the tests reach the running application through it.
     */
    public static FlashLightApplication instance;

    public MediaPlayer lightOnSound;
    public MediaPlayer lightOffSound;
    public MediaPlayer wheelSound;
    public MediaPlayer wheelEdgeSound;

    public Camera camera;
    public boolean hasFlash;

    public PowerManager.WakeLock wakeLock;

    /**
     * Set when the user turns the light on; the steady light is put back to it after a strobe or SOS.
     */
    public boolean lightRequested;

    /**
     * The position in SOS_STEPS and the ticks spent in it.
     */
    public volatile int sosStep;
    /**
     * Volatile, so writes made on the engine thread are seen by other threads.
     */
    public volatile int sosCounter;

    /**
     * 25 ms per tick, so one Morse unit of 8 ticks lasts 200 ms.
     */
    private static final long TICK_MS = 25;
    /**
     * Ticks in one Morse unit.
     */
    static final int UNIT = 8;
    /**
     * SOS in Morse units, even steps lit and odd steps dark: three short, three long, three short,
     * then a pause.
     */
    static final int[] SOS_STEPS = {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7};
    /**
     * Ticks between two strobe flips at the lowest level; fewer as the level rises.
     */
    private static final int SLOWEST_STROBE = 20;

    private Thread sosThread;
    /**
     * Set while the light may differ from the requested one: after a strobe or SOS, and after a
     * stop, which switched it off.
     */
    private boolean restorePending;
    private boolean strobeLit;
    private int strobeCounter;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        lightOnSound = MediaPlayer.create(this, R.raw.light_on);
        lightOffSound = MediaPlayer.create(this, R.raw.light_off);
        wheelSound = MediaPlayer.create(this, R.raw.wheel);
        wheelEdgeSound = MediaPlayer.create(this, R.raw.wheel_edge);

        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "flashlight3:light");
    }

    /**
     * Opens the camera unless it is open. Without the camera there is no flash, and the light is
     * the white overlay.
     */
    public synchronized void openCamera() {
        // An already open camera is kept, so repeated calls open it only once.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera, so hasFlash needs
            // both the non-null check and the flash feature.
            hasFlash = camera != null
                    && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception e) {
            // A failed open leaves camera null and hasFlash false.
            hasFlash = false;
            Crashlytics.getInstance().core.logException(e);
        }
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void flashOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void flashOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private synchronized void setFlashMode(String mode) {
        try {
            // Runs under the same lock as openCamera and releaseCamera, so the camera cannot be
            // released between reading and writing its parameters. With no camera the call throws,
            // and the exception is only logged.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }

    public synchronized void startSos() {
        // Each call makes a new thread named "sos", the name the tests look for. The loop ends on
        // interruption, whether it is seen at the loop check or thrown from sleep.
        sosThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        sosTick();
                        Thread.sleep(TICK_MS);
                    }
                } catch (InterruptedException e) {
                    // stopSos ends the engine
                }
            }
        }, "sos");
        sosThread.start();
    }

    /**
     * Ends the engine and waits for it, so that it switches the light no more.
     */
    public void stopSos() {
        Thread thread;
        // The lock guards only the hand-over of the field. The wait for the thread happens after
        // it is released, so synchronized methods such as setFlashMode stay usable meanwhile.
        synchronized (this) {
            thread = sosThread;
            sosThread = null;
        }
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status, which join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            // Set only when a thread was actually stopped; the next muted tick then calls
            // syncLight once.
            restorePending = true;
        }
    }

    /**
     * One step of the engine. Holding the activity's lock, which its light switching takes too,
     * keeps a switch-off by the user from landing between the check of the flag and a switch-on.
     */
    void sosTick() {
        MainActivity activity = MainActivity.instance;
        synchronized (activity) {
            // With the flag off, no branch runs and the strobe and SOS counters keep their values
            // for later.
            if (!LightSettings.getInstance(this).isLightOn()) {
                return;
            }
            if (activity.isMuted()) {
                // syncLight runs once per restore, not on every tick.
                if (restorePending) {
                    restorePending = false;
                    activity.syncLight();
                }
            } else if (activity.isMidVolume()) {
                restorePending = true;
                float volume = LightSettings.getInstance(this).getVolume();
                // The flip period is round((1 - level) * 20) ticks, but at least 1. Level 0.2
                // gives 16 ticks (400 ms) and 0.8 gives 4 ticks (100 ms). strobeCounter carries
                // over when the level changes.
                if (++strobeCounter >= Math.max(1, Math.round((1 - volume) * SLOWEST_STROBE))) {
                    strobeCounter = 0;
                    strobeLit = !strobeLit;
                    if (strobeLit) {
                        activity.enableLight();
                    } else {
                        activity.disableLight();
                    }
                }
            } else if (activity.isMaxVolume()) {
                restorePending = true;
                // The light switches only on a step's first tick, so each step holds one state for
                // its whole length, lit on even steps.
                if (sosCounter == 0) {
                    if (sosStep % 2 == 0) {
                        activity.enableLight();
                    } else {
                        activity.disableLight();
                    }
                }
                // A step lasts its units times 8 ticks, e.g. a 3-unit dash is 24 ticks. After the
                // last step (7 units, 56 ticks) the index wraps to 0. Both counters persist when
                // the level leaves max, so a return resumes mid-pattern.
                if (++sosCounter >= SOS_STEPS[sosStep] * UNIT) {
                    sosCounter = 0;
                    sosStep = (sosStep + 1) % SOS_STEPS.length;
                }
            }
        }
    }
}
