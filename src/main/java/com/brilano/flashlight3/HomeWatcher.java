/*
 * Reports presses of the home and recent-apps keys to a listener by receiving the
 * close-system-dialogs broadcast. setListener must be called before register, because it creates
 * the receiver; until then register and unregister do nothing. The receiver reads the listener
 * field when each broadcast arrives, so it always uses the latest listener.
 */
package com.brilano.flashlight3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {

    public interface HomeListener {
        public void onHomeKey();
        public void onRecentApps();
    }

    private Context context;

    private IntentFilter intentFilter;
    private HomeReceiver receiver;
    private HomeListener listener;

    public HomeWatcher(Context context) {
        this.context = context;
        intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeListener listener) {
        this.listener = listener;
        // Each call creates a new receiver, and unregister only acts on the newest one.
        receiver = new HomeReceiver();
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            // Android throws if the receiver was never registered; swallowing that lets unregister
            // be called at any time.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    // The "reason" extra of the close-system-dialogs broadcast tells whether the
    // home key or the recent apps key was pressed.
    class HomeReceiver extends BroadcastReceiver
    {
        final String reasonKey = "reason";
        final String recentAppsKey = "recentapps";
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {

                    Log.e("HomeWatcher", "action:" + action + ",reason:" + reason);

                    if (listener != null) {
                        // Any reason other than these two keys is ignored.
                        if (reason.equals(homeKey)) {
                            listener.onHomeKey();
                        }
                        else if (reason.equals(recentAppsKey)) {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }
}
