/*
 * Decides whether a stopping activity should keep its session by asking the power manager whether
 * the device is still interactive.
 */
package com.brilano.common.core;

import android.content.Context;
import android.os.PowerManager;

public class SessionKeeper {

    /**
     * True when the activity stops because the screen went off (the power key): the session, and
     * the light, then go on with the screen off.
     */
    public static boolean shouldKeepSession(Context context) {
        return !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
