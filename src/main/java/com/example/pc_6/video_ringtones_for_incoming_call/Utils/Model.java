package com.example.pc_6.video_ringtones_for_incoming_call.Utils;

/**
 * One entry of the video grid: a bundled video (a raw resource URI or an asset path) or the name
 * of an online video in the server's list.
 */
public class Model {
    public String onLineVideoPath;
    public int checkVideo;

    public String getOnLineVideoPath() {
        return onLineVideoPath;
    }

    public void setOnLineVideoPath(String onLineVideoPath) {
        this.onLineVideoPath = onLineVideoPath;
    }

    public int getcheckVideo() {
        return checkVideo;
    }

    public void setcheckVideo(int checkVideo) {
        this.checkVideo = checkVideo;
    }
}
