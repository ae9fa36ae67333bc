package com.example.pc_6.video_ringtones_for_incoming_call.Utils;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.pc_6.video_ringtones_for_incoming_call.SplashScreenActivity;

import java.util.Calendar;
import java.util.Date;

public class Constant {
    public static final String TAG = "VideoRingtone";
    /** Back presses between two rating prompts. */
    public static int rateCnt = 3;
    /** Preference key: true while the online list still has to be fetched. */
    public static final String data = "data";
    /** Assets folder of the call-button pairs c0, c1, ... each with 0.png (accept) and 1.png (decline). */
    public static final String callFolder = "callbutton";
    /** Preference keys of the chosen accept and decline icon paths. */
    public static final String cgreen = "cgreen";
    public static final String cred = "cred";
    public static RequestOptions thumoption = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static boolean isOnline(Context context) {
        return SplashScreenActivity.isNetworkAvailable(context);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
