/*
 * Lets caller-ID code check connectivity by delegating to SplashScreenActivity.isNetworkAvailable.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils;

import android.content.Context;

import com.example.pc_6.video_ringtones_for_incoming_call.SplashScreenActivity;

public class Helper {
    public static boolean isNetworkAvailable(Context context) {
        return SplashScreenActivity.isNetworkAvailable(context);
    }
}
