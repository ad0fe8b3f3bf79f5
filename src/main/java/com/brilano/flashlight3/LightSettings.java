/*
 * Wraps one private preferences file, "light_settings", with a getter and a setter for each value:
 * light on, sound on, classic theme and the wheel's level. getInstance lazily builds one shared
 * instance from the application context. Every setter uses apply, so a new value is readable at
 * once and written to disk later.
 */
package com.brilano.flashlight3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's remembered state, kept in SharedPreferences so that it survives a restart.
 */
public class LightSettings {

    /**
     * Package-visible and non-final so tests can null it between runs; the next getInstance then
     * builds a fresh one.
     */
    static LightSettings instance;

    private final SharedPreferences prefs;

    LightSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("light_settings", Context.MODE_PRIVATE);
    }

    public static synchronized LightSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LightSettings(context);
        }
        return instance;
    }

    public boolean isLightOn() {
        // On a fresh install the defaults are: light off, sound on, classic theme, level 0.
        return prefs.getBoolean("light_on", false);
    }

    public void setLightOn(boolean lightOn) {
        prefs.edit().putBoolean("light_on", lightOn).apply();
    }

    public boolean isSoundOn() {
        return prefs.getBoolean("sound_on", true);
    }

    public void setSoundOn(boolean soundOn) {
        prefs.edit().putBoolean("sound_on", soundOn).apply();
    }

    public boolean isClassicTheme() {
        return prefs.getBoolean("classic_theme", true);
    }

    public void setClassicTheme(boolean classicTheme) {
        prefs.edit().putBoolean("classic_theme", classicTheme).apply();
    }

    /**
     * The wheel's level, from 0 to 1.
     */
    public float getVolume() {
        return prefs.getFloat("volume", 0f);
    }

    public void setVolume(float volume) {
        prefs.edit().putFloat("volume", volume).apply();
    }
}
