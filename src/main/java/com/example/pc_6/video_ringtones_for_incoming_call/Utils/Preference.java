/*
 * Reads and writes the "VideoRingtonePref" SharedPreferences by key. Every instance opens the same
 * file, so values written through one instance are read by the others. Setters use apply, which
 * writes to disk asynchronously.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file. Missing keys read as false, null or
 * 0 unless a default is given.
 */
public class Preference {
    public static final String PREF_NAME = "VideoRingtonePref";
    public SharedPreferences sharedPreferences;

    public Preference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public Boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, Boolean value) {
        // value is unboxed here, so it must be non-null or a NullPointerException is thrown.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public Integer getInteger(String key) {
        // A key that was never set reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void setInteger(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
