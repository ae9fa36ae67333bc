/*
 * When nothing is stored under SetVideoBean it finishes before any layout is set, so videoPlayer
 * stays null. Otherwise Gson decodes the JSON into a BeanVideo. offline chooses the
 * asset-or-resource route of setRawVideoPath, and fillScreen chooses crop-to-fill mode 4 over
 * fit-width mode 1.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.BeanVideo;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.example.pc_6.video_ringtones_for_incoming_call.VideoCropClip.PurePlayerViewX.PurePlayerView;
import com.google.gson.Gson;

/** Plays the video saved for all callers ("SetVideoBean"), or says that none is set. */
public class VideoPreviewActivity extends AppCompatActivity {
    public PurePlayerView videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = new Preference(this).getString("SetVideoBean");
        if (json == null) {
            Toast.makeText(this, R.string.no_video_set, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips the layout and the player, which is why the lifecycle methods
            // below check for null.
            return;
        }
        setContentView(R.layout.activity_video_preview);
        BeanVideo bean = new Gson().fromJson(json, BeanVideo.class);
        videoPlayer = findViewById(R.id.video);
        videoPlayer.onStart();
        if (bean.offline) {
            videoPlayer.setRawVideoPath(bean.videoPath, this);
        } else {
            videoPlayer.setVideoPath(bean.videoPath);
        }
        videoPlayer.setResizeMode(bean.fillScreen ? 4 : 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lifecycle still runs after finish() in onCreate, when no player exists.
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
    }
}
