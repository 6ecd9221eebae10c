// Stand-in for the AppRater library: counts launches and, past its thresholds, asks the player to rate the app.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_DONT_SHOW = "dontshowagain";

    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final int DAYS_UNTIL_PROMPT = 3;

    public static void app_launched(Context context, String marketUrl) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, marketUrl, prefs);
        }
    }

    private static void showRateDialog(final Context context, final String marketUrl, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy the game, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).apply();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    }
                })
                .show();
    }
}
