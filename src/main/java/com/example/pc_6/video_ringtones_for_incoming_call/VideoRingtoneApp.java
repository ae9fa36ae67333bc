/*
 * Initialises PreferenceUtils with the Application before any activity is created.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.app.Application;

import com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils.PreferenceUtils;

public class VideoRingtoneApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.init(this);
    }
}
