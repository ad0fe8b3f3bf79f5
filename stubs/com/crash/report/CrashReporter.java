package com.crash.report;

import android.util.Log;

/**
 * Stand-in for the crash reporting service, which is not served here: reports go to the log.
 */
public class CrashReporter {

    private static final CrashReporter INSTANCE = new CrashReporter();

    public final Core core = new Core();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public static class Core {

        public void logException(Throwable throwable) {
            Log.e("CrashReporter", "caught", throwable);
        }
    }
}
