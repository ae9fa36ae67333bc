/*
 * Holds one shared instance over the "CallerIdPref" SharedPreferences and stores booleans in it.
 * init must run before getInstance, which returns null until then. Calling init again replaces the
 * instance.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The caller-ID settings; init is called once with the app's context when the app starts. */
public class PreferenceUtils {
    private static PreferenceUtils instance;
    private final SharedPreferences sharedPreferences;

    private PreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("CallerIdPref", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeping the application context stops the instance from holding on to an activity.
        instance = new PreferenceUtils(context.getApplicationContext());
    }

    public static PreferenceUtils getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        // A key that was never set reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk asynchronously.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
