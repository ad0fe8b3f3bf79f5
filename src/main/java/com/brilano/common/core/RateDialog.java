/*
 * Shows a three-button dialog asking the user to rate the app. Rate and No thanks both store
 * dont_show_again as true in the "apprater" preferences, and Rate also opens the store page
 * through a market: URI. Later has no listener, so the dialog simply closes and nothing is stored,
 * leaving the user free to be asked again.
 */
package com.brilano.common.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app. Rate and No thanks end the asking, in the "apprater" preferences
 * that the activity reads; Later only closes the dialog.
 */
public class RateDialog {

    public static void show(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the flag is saved before the store
                        // activity starts.
                        prefs.edit().putBoolean("dont_show_again", true).commit();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dont_show_again", true).commit();
                    }
                })
                .setNeutralButton("Later", null)
                .show();
    }
}
