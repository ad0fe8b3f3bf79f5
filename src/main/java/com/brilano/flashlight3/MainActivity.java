/*
 * Runs a flashlight screen that lights the camera flash, or a white full-screen overlay on devices
 * without a flash, in a classic or a Christmas layout, and rotates banner ads. Light, sound, theme
 * and volume live in the LightSettings singleton, while the camera, sounds, wake lock and SOS
 * counters live on FlashLightApplication.instance. Control handlers flip a setting, call
 * switchLightOn or switchLightOff, then call updateUi to copy the settings onto both layouts.
 * onResume opens a launch session once per launchSessionActive cycle, and onStop closes it unless
 * SessionKeeper keeps it. A 40-second timer posts to a main-thread handler that starts an ad chain
 * at interAdA.
 */
package com.brilano.flashlight3;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brilano.common.core.AdManager;
import com.brilano.common.core.RateDialog;
import com.brilano.common.core.SessionKeeper;
import com.brilano.common.core.SessionTracker;
import com.brilano.common.ui.FloatCallback;
import com.brilano.common.ui.HorizontalWheel;
import com.brilano.common.ui.HorizontalWheelChristmas;
import com.brilano.common.ui.ProgressWheel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main Android Activity.
 *
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate to the most recently created activity; onDestroy does not clear it.
     */
    public static MainActivity instance;

    /**
     * Registered when a session starts in onResume and unregistered when it ends in onStop; its
     * listener switches the light off on the home and recent-apps keys.
     */
    private HomeWatcher hardwareKeyHandler;

    /**
     * Static, so it is shared by every instance in the process; false means the next onResume runs
     * the session-start block, and onStop sets it back to false.
     */
    public static boolean launchSessionActive = false;
    /**
     * The classic and Christmas wheels mirror each other: each listener writes the new value into
     * the other wheel.
     */
    private HorizontalWheel volumeWheel;
    private HorizontalWheelChristmas volumeWheelChristmas;
    private ToggleButton switchBtn;
    private ToggleButton switchBtnChristmas;

    private ToggleButton soundSwitchBtn;
    private ToggleButton themeSwitchBtn;

    /**
     * Stays null until initControls binds it, which is why the switch methods and onStop check it
     * for null.
     */
    private FrameLayout whiteOverlay;
    /**
     * Fetched on the first switchLightOn on Android M or later and reused after that.
     */
    private SurfaceHolder previewHolder;

    /**
     * Pixel insets read in onCreate; updateUi uses them to shrink the range the cursor can travel
     * inside the SOS frame.
     */
    private static int sosPaddingLeft, sosPaddingRight;
    private static int sosPaddingChristmasLeft, sosPaddingChristmasRight;

    private FrameLayout sosVolumeLayout;
    private FrameLayout sosVolumeLayoutChristmas;
    private ImageView cursor;
    private ImageView cursorChristmas;

    /**
     * Hidden while the light is on and shown while it is off, by updateUi.
     */
    private View adBanner;

    private ImageView backgroundImage;
    private View classicView;
    private View christmasView;

    /**
     * fullscreen ad loading view
     */
    public View fullscreenLoadAdView;
    /**
     * ads progress view
     */
    public ProgressWheel adProgressWheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first so that other code can reach the activity through the static field.
        instance = this;

        {
            setContentView(R.layout.activity_main);
            adBanner = findViewById(R.id.adBanner);

            // getDimension returns pixels as a float, and the cast truncates, so 12.6 becomes 12.
            sosPaddingLeft = (int) getResources().getDimension(R.dimen.sos_frame_padding_left);
            sosPaddingRight = (int) getResources().getDimension(R.dimen.sos_frame_padding_right);
            sosPaddingChristmasLeft = (int) getResources().getDimension(R.dimen.sos_frame_padding_christmas_left);
            sosPaddingChristmasRight = (int) getResources().getDimension(R.dimen.sos_frame_padding_christmas_right);

            backgroundImage = findViewById(R.id.main_bg_image_view);
            classicView = findViewById(R.id.main_view_classic);
            christmasView = findViewById(R.id.main_view_christmas);

            //ads relative ui
            fullscreenLoadAdView = findViewById(R.id.fullscreen_load_ad_view);

            adProgressWheel = findViewById(R.id.adProgressWheel);
            adProgressWheel.spin();

        }


        // The two key handlers are the same: they act only while the light is on, so
        // setLightOn(!isLightOn) always stores false here.
        hardwareKeyHandler = new HomeWatcher(this);
        hardwareKeyHandler.setListener(new HomeWatcher.HomeListener() {
            @Override
            public void onHomeKey() {
                if (LightSettings.getInstance(MainActivity.this).isLightOn()) {
                    LightSettings.getInstance(MainActivity.this).setLightOn(!LightSettings.getInstance(MainActivity.this).isLightOn());
                    if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                        FlashLightApplication.instance.lightOffSound.start();
                    }

                    switchLightOff();
                    updateUi();
                }
            }

            @Override
            public void onRecentApps() {
                if (LightSettings.getInstance(MainActivity.this).isLightOn()) {
                    LightSettings.getInstance(MainActivity.this).setLightOn(!LightSettings.getInstance(MainActivity.this).isLightOn());
                    if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                        FlashLightApplication.instance.lightOffSound.start();
                    }

                    switchLightOff();
                    updateUi();
                }
            }
        });

        // initAds runs after the layout is set, because it looks up the five ad views.
        initAds();
        updateTheme();
    }

    /**
     * Returns true only when a runtime request was just issued, so the caller stops and waits for
     * onRequestPermissionsResult with the same code. Returns false before Android M, where the
     * permission is granted at install, and when the permission is already held.
     */
    private boolean requestCameraPermission(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            //do not request camera permission
            return false;
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The rationale toast appears only when the system reports the user has declined before;
        // the request is made either way.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            //需要显示原因解释?
            Toast.makeText(getApplicationContext(), "Please give us Camera permission", Toast.LENGTH_LONG).show();
        }
        requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from onResume and code 2 from either switch button.
        switch (requestCode) {
            // On a grant the camera is opened and the light turned on as at launch. On a denial or
            // a cancelled request the stored light state is set to off so the switches show off.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FlashLightApplication.instance.openCamera();
                    if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                        FlashLightApplication.instance.lightOnSound.start();
                    }
                    FlashLightApplication.instance.lightRequested = true;
                    switchLightOn();
                    updateUi();

                } else {
                    LightSettings.getInstance(MainActivity.this).setLightOn(false);
                    updateUi();
                    return;
                }
                break;
            // On a grant the camera is opened and the toggle the click was held back for is
            // carried out. A denial changes nothing.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FlashLightApplication.instance.openCamera();
                    toggleFlashlight();
                }
            default:
        }
    }

    /**
     * Five stacked banner views tried in order from A to E; after any load only the view that
     * loaded is visible.
     */
    public AdView interAdA = null;
    public AdView interAdB = null;
    public AdView interAdC = null;
    public AdView interAdD = null;
    public AdView interAdE = null;

    /**
     * The ad views and their listeners are bound first, because the timer's first tick runs at
     * once and calls interAdA.loadAd.
     */
    private void initAds() {

        initAdViews();

        AdManager.init(this);

        // First tick runs immediately, then every 40000 ms (40 s) until onDestroy cancels the timer.
        adTimer.scheduleAtFixedRate(adTimerTask, 0, 40000);

        // refreshEnabled gates the timer's loads: onPause clears it and onResume sets it again.
        AdManager.refreshEnabled = true;
        AdManager.attach(this);
        AdManager.start();
    }


    /**
     * TimerTask.run executes on the Timer's own background thread, so it only posts a message and
     * leaves view work to adHandler.
     */
    Timer adTimer = new Timer();
    TimerTask adTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            // what = 1 is the only code adHandler acts on.
            message.what = 1;
            adHandler.sendMessage(message);
        }
    };

    /**
     * Built without a Looper argument during field initialisation, so it binds to the thread
     * constructing the activity, the main thread, where loadAd may touch views.
     */
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (AdManager.refreshEnabled) {
                    interAdA.loadAd(new AdRequest.Builder().build());
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called before the view that loaded is shown, so at most one banner is visible at a time.
     */
    private void hideAdViews() {
        interAdA.setVisibility(View.INVISIBLE);
        interAdB.setVisibility(View.INVISIBLE);
        interAdC.setVisibility(View.INVISIBLE);
        interAdD.setVisibility(View.INVISIBLE);
        interAdE.setVisibility(View.INVISIBLE);
    }

    /**
     * Each view's failure listener hides that view and asks the next one to load, and E is last.
     * For example, if A and B fail and C loads, C's onAdLoaded hides all five and then shows C. If
     * E also fails, no banner is shown until the next tick starts again at A.
     */
    private void initAdViews() {

        interAdA = findViewById(R.id.adViewInterA);
        interAdB = findViewById(R.id.adViewInterB);
        interAdC = findViewById(R.id.adViewInterC);
        interAdD = findViewById(R.id.adViewInterD);
        interAdE = findViewById(R.id.adViewInterE);

        interAdA.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideAdViews();
                interAdA.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interAdA.setVisibility(View.INVISIBLE);
                interAdB.loadAd(new AdRequest.Builder().build());
            }
        });

        interAdB.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideAdViews();
                interAdB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interAdB.setVisibility(View.INVISIBLE);
                interAdC.loadAd(new AdRequest.Builder().build());
            }
        });

        interAdC.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideAdViews();
                interAdC.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interAdC.setVisibility(View.INVISIBLE);
                interAdD.loadAd(new AdRequest.Builder().build());
            }
        });

        interAdD.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideAdViews();
                interAdD.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interAdD.setVisibility(View.INVISIBLE);
                interAdE.loadAd(new AdRequest.Builder().build());
            }
        });

        interAdE.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideAdViews();
                interAdE.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interAdE.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Only one of the two layouts is visible at a time; updateUi still updates the widgets in
     * both.
     */
    public void updateTheme() {
        if (LightSettings.getInstance(this).isClassicTheme()) { // classic
            backgroundImage.setImageResource(R.mipmap.ic_bg);
            classicView.setVisibility(View.VISIBLE);
            christmasView.setVisibility(View.INVISIBLE);
        } else { // christmas
            backgroundImage.setImageResource(R.mipmap.ic_bg_christmas);
            classicView.setVisibility(View.INVISIBLE);
            christmasView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks; a message already posted to adHandler may still be handled.
        adTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer's ad loads while the activity is not in the foreground.
        AdManager.refreshEnabled = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the start to SessionTracker on every onStart, whether or not a launch session is
        // running.
        SessionTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The whole teardown is skipped when SessionKeeper says to keep the session, so the light
        // and camera stay as they are.
        if (!SessionKeeper.shouldKeepSession(this)) {
            FlurryAgent.onEndSession(this);
            hardwareKeyHandler.unregister();
            // Reset together with AdManager.sessionStarted so that the next onResume runs the
            // session-start block again.
            launchSessionActive = false;

            AdManager.sessionStarted = false;

            // The light is switched off before the camera is released, so flashOff still runs with
            // the camera open.
            FlashLightApplication.instance.stopSos();
            switchLightOff();
            FlashLightApplication.instance.releaseCamera();

            // Release the Wake Lock
            // A wake lock throws if released when not held; the exception is reported instead of
            // crashing onStop.
            try {
                FlashLightApplication.instance.wakeLock.release();
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            }


            // Null if initControls never ran during this session.
            if (whiteOverlay != null)
            {
                whiteOverlay.setKeepScreenOn(false);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on a session's first resume only: the closing dialog resumes the activity, and
        // asking there again would repeat a denied dialog. The permission result is ignored here.
        // openCamera runs even while a request is pending, and a grant under code 1 opens it again.
        if (!launchSessionActive) {
            requestCameraPermission(1);
        }
        FlashLightApplication.instance.openCamera();

        // Re-enables ad refresh on every resume, not only when a session starts.
        AdManager.refreshEnabled = true;


        // Runs once per session: the permission request, analytics, key watcher, controls, wake
        // lock, SOS, and turning the light on.
        if (!launchSessionActive) {
            launchSessionActive = true;
            AdManager.onSessionStart();

            FlurryAgent.onStartSession(this);
            FlurryAgent.logEvent("Application Launched.");

            hardwareKeyHandler.register();

            // Must come before whiteOverlay.setKeepScreenOn below, because initControls is what
            // binds whiteOverlay.
            initControls();

            // Acquire the Wake Lock
            FlashLightApplication.instance.wakeLock.acquire();

            whiteOverlay.setKeepScreenOn(true);
            FlashLightApplication.instance.startSos();
            // Launch turns the light on: the stored state is flipped to true, the on sound plays
            // if sound is on, and lightRequested is set before the flash is switched on.
            if (!LightSettings.getInstance(this).isLightOn()) {
                LightSettings.getInstance(MainActivity.this).setLightOn(!LightSettings.getInstance(MainActivity.this).isLightOn());

                if (LightSettings.getInstance(this).isSoundOn()) {
                    FlashLightApplication.instance.lightOnSound.start();
                }

                FlashLightApplication.instance.lightRequested = true;

                switchLightOn();
            }

            // At this point the frames may not be measured yet, so the cursor can stay unplaced
            // until onWindowFocusChanged calls updateUi again.
            updateUi();
        }
    }


    /**
     * Set up all the click listeners.
     */
    private void initControls() {
        // Finds the views and sets fresh listeners each time a session starts.
        whiteOverlay = findViewById(R.id.flWhite);
        volumeWheel = findViewById(R.id.hwWheel);
        volumeWheel.setMax(300);
        // Volume is stored as a fraction: isMuted compares it with 0 and isMaxVolume with 1.0f.
        volumeWheel.setVolumePercent(LightSettings.getInstance(this).getVolume());
        volumeWheel.setOnWheelVolumeChangeListener(new FloatCallback() {

            @Override
            public void onValueChanged(float val) {
                // Writes the setting and updates the other wheel only when the value actually
                // changed; reaching exactly 1.0 resets the SOS step and counter to 0.
                if (LightSettings.getInstance(MainActivity.this).getVolume() != volumeWheel
                        .getVolumePercent()) {
                    LightSettings.getInstance(MainActivity.this).setVolume(volumeWheel.getVolumePercent());
                    volumeWheelChristmas.setVolumePercent(volumeWheel.getVolumePercent());
                    if (isMaxVolume()) {
                        FlashLightApplication.instance.sosStep = 0;
                        FlashLightApplication.instance.sosCounter = 0;
                    }
                }
                if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                    // The edge sound plays at exactly 0 or 1, and the normal wheel sound plays
                    // anywhere in between.
                    if (volumeWheel.getVolumePercent() == 0 || volumeWheel.getVolumePercent() == 1) {
                        FlashLightApplication.instance.wheelEdgeSound.start();
                    } else {
                        FlashLightApplication.instance.wheelSound.start();

                    }
                }
                updateUi();
            }

        });

        volumeWheelChristmas = findViewById(R.id.hwWheelChristmas);
        volumeWheelChristmas.setMax(300);
        volumeWheelChristmas.setVolumePercent(LightSettings.getInstance(this).getVolume());
        volumeWheelChristmas.setOnWheelVolumeChangeListener(new FloatCallback() {

            @Override
            public void onValueChanged(float val) {
                if (LightSettings.getInstance(MainActivity.this).getVolume() != volumeWheelChristmas
                        .getVolumePercent()) {
                    LightSettings.getInstance(MainActivity.this).setVolume(volumeWheelChristmas.getVolumePercent());
                    volumeWheel.setVolumePercent(volumeWheelChristmas.getVolumePercent());
                    if (isMaxVolume()) {
                        FlashLightApplication.instance.sosStep = 0;
                        FlashLightApplication.instance.sosCounter = 0;
                    }
                }
                if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                    if (volumeWheelChristmas.getVolumePercent() == 0 || volumeWheelChristmas.getVolumePercent() == 1) {
                        FlashLightApplication.instance.wheelEdgeSound.start();
                    } else {
                        FlashLightApplication.instance.wheelSound.start();

                    }
                }
                updateUi();
            }

        });

        sosVolumeLayout = findViewById(R.id.flSOSVolume);
        sosVolumeLayoutChristmas = findViewById(R.id.flSOSVolumeChristmas);
        cursor = findViewById(R.id.ivCursor);
        cursorChristmas = findViewById(R.id.ivCursorChristmas);
        switchBtn = findViewById(R.id.tbSwitch);
        switchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View sw) {

                // When a permission request was just issued the click is dropped; a grant replays
                // it through request code 2.
                if (requestCameraPermission(2)) {
                    return;
                }
                toggleFlashlight();

            }
        });

        switchBtnChristmas = findViewById(R.id.tbSwitchChristmas);
        switchBtnChristmas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View sw) {

                if (requestCameraPermission(2)) {
                    return;
                }
                // Carries out the same flip, sound, lightRequested and switch steps as
                // toggleFlashlight, written out inline.
                LightSettings.getInstance(MainActivity.this).setLightOn(!LightSettings.getInstance(MainActivity.this).isLightOn());
                if (LightSettings.getInstance(MainActivity.this).isLightOn()) {

                    if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                        FlashLightApplication.instance.lightOnSound.start();
                    }
                    FlashLightApplication.instance.lightRequested = true;

                    switchLightOn();

                } else {
                    if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                        FlashLightApplication.instance.lightOffSound.start();
                    }
                    switchLightOff();
                }

                updateUi();
            }
        });

        soundSwitchBtn = findViewById(R.id.soundSwitch);
        soundSwitchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View sw) {
                // Only the setting changes; the sound handlers read it each time they play.
                LightSettings.getInstance(MainActivity.this).setSoundOn(
                        !LightSettings.getInstance(MainActivity.this).isSoundOn());
                updateUi();
            }
        });

        themeSwitchBtn = findViewById(R.id.themeSwitch);
        themeSwitchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View sw) {
                // updateTheme swaps which layout is visible after updateUi has set both layouts'
                // switches.
                LightSettings.getInstance(MainActivity.this).setClassicTheme(!LightSettings.getInstance(MainActivity.this).isClassicTheme());
                updateUi();
                updateTheme();
            }
        });
    }


    /**
     * Flips the stored light state and then acts on the new value. lightRequested is set only on
     * the way on, and the off sound plays only when sound is on.
     */
    private void toggleFlashlight() {
        LightSettings.getInstance(MainActivity.this).setLightOn(!LightSettings.getInstance(MainActivity.this).isLightOn());
        if (LightSettings.getInstance(MainActivity.this).isLightOn()) {

            if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                FlashLightApplication.instance.lightOnSound.start();
            }
            FlashLightApplication.instance.lightRequested = true;

            switchLightOn();

        } else {
            if (LightSettings.getInstance(MainActivity.this).isSoundOn()) {
                FlashLightApplication.instance.lightOffSound.start();
            }
            switchLightOff();
        }

        updateUi();
    }

    /**
     * Whether the current volume is 0;
     *
     * @return Whether the volume is 0.
     */
    public boolean isMuted() {
        // An exact float comparison, so only a stored value of exactly 0 counts as muted.
        return LightSettings.getInstance(this).getVolume() == 0;
    }

    /**
     * Whether the current volume is max.
     *
     * @return Whether the volume is max
     */
    public boolean isMaxVolume() {
        // True only when the stored value is exactly 1.0f, which is the value the wheels' edge
        // check also uses.
        return LightSettings.getInstance(this).getVolume() == 1.0f;
    }

    /**
     * Whether the current volume is in middle.
     *
     * @return Whether the volume is neither 0 nor max.
     */
    public boolean isMidVolume() {
        return !isMuted() && !isMaxVolume();
    }

    /**
     * Update UI
     */

    private void updateUi() {

        try {
            int frameWidth = sosVolumeLayout.getWidth();

            if (frameWidth > 0) {
                Log.d("MainActivity", "wheel percent = " + volumeWheel.getVolumePercent());
                int scaledOffset = (int) ((frameWidth
                        - sosPaddingLeft
                        - sosPaddingRight)
                        * volumeWheel.getVolumePercent());

                int cursorPadding = scaledOffset + sosPaddingLeft;

                cursor.setPadding(cursorPadding, 0, 0, 0);
            }

            int frameWidthChristmas = sosVolumeLayoutChristmas.getWidth();
            if (frameWidthChristmas > 0) {
                Log.d("MainActivity", "wheel percent = " + volumeWheelChristmas.getVolumePercent());
                int scaledOffsetChristmas = (int) ((frameWidthChristmas
                        - sosPaddingChristmasLeft
                        - sosPaddingChristmasRight)
                        * volumeWheelChristmas.getVolumePercent());

                int cursorPaddingChristmas = scaledOffsetChristmas + sosPaddingChristmasLeft;

                cursorChristmas.setPadding(cursorPaddingChristmas, 0, 0, 0);
            }



            // Both layouts' switches are set, so the hidden layout matches when the theme is
            // switched.
            switchBtn.setChecked(LightSettings.getInstance(MainActivity.this).isLightOn());
            switchBtnChristmas.setChecked(LightSettings.getInstance(MainActivity.this).isLightOn());
            soundSwitchBtn.setChecked(LightSettings.getInstance(MainActivity.this).isSoundOn());
            themeSwitchBtn.setChecked(LightSettings.getInstance(MainActivity.this).isClassicTheme());

            if (LightSettings.getInstance(this).isLightOn()) {
                adBanner.setVisibility(View.INVISIBLE);
            } else {
                adBanner.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
        }

    }

    //=====================================================================//
    // Light control
    //=====================================================================//

    /**
     * Turn on the light.
     */
    synchronized private void switchLightOn() {
        Thread.yield();
        if (FlashLightApplication.instance.hasFlash) {

            // On Android M and later the camera is given the preview surface and started before
            // flashOn.
            Camera camera = FlashLightApplication.instance.camera;
            // from Android M on, the camera needs a preview surface for the torch
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                try {
                    // The holder and its empty callback are set up only on the first call; after
                    // that the same holder is reused.
                    if (previewHolder == null) {
                        previewHolder = ((SurfaceView) findViewById(R.id.preview))
                                .getHolder();

                        previewHolder.addCallback(new SurfaceHolder.Callback() {

                            @Override
                            public void surfaceDestroyed(SurfaceHolder holder) {
                            }

                            @Override
                            public void surfaceCreated(SurfaceHolder holder) {
                            }

                            @Override
                            public void surfaceChanged(SurfaceHolder holder,
                                                       int format, int width, int height) {
                            }
                        });
                    }
                    camera.setPreviewDisplay(previewHolder);

                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                }
            }

            FlashLightApplication.instance.flashOn();
        } else {
            // Posted to the UI thread because this method can be reached from outside the main
            // thread through the public light methods.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (whiteOverlay != null) {
                        whiteOverlay.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Turn off the light.
     */
    synchronized private void switchLightOff() {
        // With a flash the camera is turned off; without one the overlay is set to GONE.
        if (FlashLightApplication.instance.hasFlash) {
            FlashLightApplication.instance.flashOff();
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (whiteOverlay != null) {
                        whiteOverlay.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once the window gets focus, which is the first time the SOS frames usually have a
        // measured width, so the cursor gets its position here.
        updateUi();
    }

    /**
     * Turns the light on.
     */
    public void enableLight() {
        switchLightOn();
    }

    /**
     * Applies the requested light state.
     */
    public void syncLight() {
        // Switches the light to match lightRequested.
        if (FlashLightApplication.instance.lightRequested) {
            switchLightOn();
        } else {
            switchLightOff();
        }
    }


    /**
     * Like syncLight, except that on a device without a flash the camera is reopened before the
     * light is switched off.
     */
    public void restoreLight() {
        if (FlashLightApplication.instance.lightRequested) {
            switchLightOn();
        } else {
            if (!FlashLightApplication.instance.hasFlash) {
                FlashLightApplication.instance.openCamera();
            }
            switchLightOff();
        }
    }


    /**
     * Turns the light off.
     */
    public void disableLight() {
        switchLightOff();
    }

    //=====================================================================//
    // Rate
    //=====================================================================//
    @Override
    public void onBackPressed() {

        // On the first back press the rate dialog opens, unless dont_show_again is set. commit
        // writes first_back synchronously before the dialog opens, so the dialog is offered only
        // once. After that, back opens the home screen instead of finishing the activity.
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        if (prefs.getBoolean("first_back", true) && !prefs.getBoolean("dont_show_again", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_back", false);
            editor.commit();

            RateDialog.show(this);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }


}
