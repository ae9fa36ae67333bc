package com.example.pc_6.video_ringtones_for_incoming_call.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the listener when connectivity changes, so a screen waiting for the network can go on. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public static OnNetworkReadyListener mListener;

    public interface OnNetworkReadyListener {
        void onNetworkDataReady();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onNetworkDataReady();
        }
    }
}
