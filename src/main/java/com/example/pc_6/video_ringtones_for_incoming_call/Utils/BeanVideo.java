package com.example.pc_6.video_ringtones_for_incoming_call.Utils;

/**
 * The ringtone video as stored with Gson, for all callers under "SetVideoBean" and for one number
 * in the "VideoSave" file.
 */
public class BeanVideo {
    public String videoPath;
    public Boolean fillScreen;
    public Boolean offline;

    public BeanVideo(String videoPath, Boolean fillScreen, Boolean offline) {
        this.videoPath = videoPath;
        this.fillScreen = fillScreen;
        this.offline = offline;
    }
}
