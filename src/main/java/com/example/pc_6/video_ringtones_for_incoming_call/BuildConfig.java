package com.example.pc_6.video_ringtones_for_incoming_call;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.iApp.romantic.video.ringtone";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.8";
  public static final int VERSION_CODE = 38;
}
