/*
 * Base for the app's Robolectric tests. Each test sets up the fake device first, then builds
 * MainActivity through create, start, resume, visible and window focus. It then drains the main
 * looper so that posted work has run. The application is created lazily, so the media stub and
 * device settings made before launch are in place when FlashLightApplication.onCreate runs.
 */
package com.brilano.flashlight3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: the device, then the app started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected FlashLightApplication app;

    @Before
    public void setUpHost() {
        // Media for the sounds, before the Application is created
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // The app's statics outlive a test's Application
        MainActivity.launchSessionActive = false;
        LightSettings.instance = null;
    }

    @After
    public void stopEngine() {
        if (FlashLightApplication.instance != null) {
            // stopSos joins the engine thread, so no tick from this test runs into the next one.
            FlashLightApplication.instance.stopSos();
        }
    }

    protected Application device(boolean flash, boolean cameraPermission) {
        Application application = RuntimeEnvironment.getApplication();
        // openCamera reads this feature when it sets hasFlash.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        if (cameraPermission) {
            // Without this grant the activity asks for the permission at launch under request code
            // 1, as LaunchTest checks.
            shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        }
        return application;
    }

    protected MainActivity launch(boolean flash, boolean cameraPermission) {
        device(flash, cameraPermission);
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible()
                .windowFocusChanged(true);
        idle();
        activity = controller.get();
        app = FlashLightApplication.instance;
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected boolean torchOn() {
        // Reads the flash mode back from the shadow camera; app.camera must be open here.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(app.camera.getParameters().getFlashMode());
    }

    protected static boolean sosRunning() {
        // Finds the engine by the name that startSos gives its thread.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("sos"));
    }

    protected LightSettings settings() {
        return LightSettings.getInstance(app);
    }
}
