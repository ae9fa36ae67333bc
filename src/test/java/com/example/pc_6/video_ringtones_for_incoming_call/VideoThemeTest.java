/*
 * Runs VideoThemeActivity against a VideoListServer serving stubs/videolist/videos. The API_URL_V2
 * and PassWord_V2 system properties override the FirebaseRemoteConfig values, so the app fetches
 * from that server. Tests seed or read the VideoRingtonePref preferences: list, url, cache and
 * videoNextCallDt. They use waitFor to block until a fetch rewrites videoNextCallDt. The default
 * time zone is moved so local time is 22:xx during each test and restored afterwards. The gallery
 * tests register media metadata, extractor tracks and player info for a URI before the activity
 * reads them.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.media.*;
import android.net.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import videolist.VideoListServer;

@RunWith(RobolectricTestRunner.class)
public class VideoThemeTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("VideoRingtonePref", 0);
    /**
     * Uses the same 24-hour pattern as the stored videoNextCallDt, parsed in the shifted zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
    VideoListServer server;
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // local time 22:xx; a 12-hour pattern would store 10:xx
        int h = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Sets the offset so local hour becomes 22. With UTC hour 5, (22 - 5 + 24) % 24 = 17, and
        // 5 + 17 = 22. With hour 23 the offset is 23, and 46 wraps to 22. The +24 keeps the
        // operand positive.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (22 - h + 24) % 24));
        format.setTimeZone(TimeZone.getDefault());
        server = VideoListServer.start(new File("stubs/videolist/videos"), 0, "pw");
        // Set after the server starts, because the URL depends on it. FirebaseRemoteConfig prefers
        // these system properties over its file values.
        System.setProperty("API_URL_V2", server.getApiUrl());
        System.setProperty("PassWord_V2", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("API_URL_V2");
        System.clearProperty("PassWord_V2");
        // TimeZone.setDefault is JVM-wide, so later tests would otherwise run in the shifted zone.
        TimeZone.setDefault(zone);
    }

    VideoThemeActivity launch() {
        VideoThemeActivity a = Robolectric.buildActivity(VideoThemeActivity.class).setup().get();
        idle();
        return a;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String next() {
        return prefs.getString("videoNextCallDt", null);
    }

    void waitFor(String old) throws Exception {
        // Waits up to 300 × 50 ms = 15 s for a fetch to change videoNextCallDt. It drains the main
        // looper each pass so results posted there can land.
        for (int i = 0; Objects.equals(old, next()) && i < 300; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotEquals(old, next());
    }

    List<String> shown(VideoThemeActivity a, int kind) {
        List<String> names = new ArrayList<>();
        for (Model m : a.videoAdapter.list) {
            // Kind 0 marks bundled videos and 1 marks online ones, as the assertions below use
            // them.
            if (m.getcheckVideo() == kind) names.add(m.getOnLineVideoPath());
        }
        return names;
    }

    void stored(String list, String next) {
        // commit writes synchronously, so the activity launched next reads these values.
        prefs.edit().putString("list", list).putString("url", "http://127.0.0.1:9/files/").putString("videoNextCallDt", next).commit();
    }

    @Test
    public void gridShowsBundledThenFetchedOnlineVideos() throws Exception {
        VideoThemeActivity a = launch();
        List<String> bundled = shown(a, 0);
        // There is one bundled entry per raw resource plus one per file under assets/thumb.
        assertEquals(R.raw.class.getFields().length + app.getAssets().list("thumb").length, bundled.size());
        assertTrue(bundled.contains("android.resource://" + app.getPackageName() + "/" + R.raw.video1));
        assertTrue(bundled.contains("thumb/thumb1.mp4"));

        // The connectivity broadcast is followed by a fetch. waitFor(null) returns once
        // videoNextCallDt is set.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(null);
        assertEquals(List.of("ocean.mp4", "sunset.mp4"), shown(a, 1));
        assertEquals("[\"ocean.mp4\",\"sunset.mp4\"]", prefs.getString("list", null));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/", prefs.getString("url", null));
        assertNotEquals(0, prefs.getInt("cache", 0));
        // The next fetch is due one day (86,400,000 ms) later. A tolerance of 60,000 ms covers the
        // test's running time and second precision.
        assertEquals(System.currentTimeMillis() + 86400000L, format.parse(next()).getTime(), 60000);
    }

    @Test
    public void storedListShownOfflineWithoutFetch() throws Exception {
        stored("[\"rain.mp4\"]", null);
        // With no active network, launch shows the stored list and never creates remote config or
        // schedules a fetch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideoThemeActivity a = launch();
        assertEquals(List.of("rain.mp4"), shown(a, 1));
        assertNull(a.mFirebaseRemoteConfig);
        assertNull(next());

        // Online entries follow the bundled ones, so the last position is the stored rain.mp4.
        // Offline, tapping it shows the check_net snackbar instead of opening the preview.
        tap(a, a.videoAdapter.getItemCount() - 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        TextView bar = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.check_net), bar.getText().toString());
    }

    @Test
    public void tapsOpenPreviewWithItsExtras() throws Exception {
        // A due time one hour ahead means launch does not refetch, so the stored url builds the
        // path.
        stored("[\"ocean.mp4\"]", format.format(new Date(System.currentTimeMillis() + 3600000)));
        VideoThemeActivity a = launch();
        tap(a, 0);
        Intent bundled = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewSetActivity.class.getName(), bundled.getComponent().getClassName());
        assertEquals(a.videoAdapter.list.get(0).getOnLineVideoPath(), bundled.getStringExtra("OffLineUri"));
        assertTrue(bundled.getBooleanExtra("checkVideoOffLine", false));

        tap(a, a.videoAdapter.getItemCount() - 1);
        Intent online = shadowOf(a).getNextStartedActivity();
        assertTrue(online.getBooleanExtra("CheckForSetOnline", false));
        // path is the stored url plus the name, and title is the name without .mp4.
        assertEquals("http://127.0.0.1:9/files/ocean.mp4", online.getStringExtra("path"));
        assertEquals("ocean", online.getStringExtra("title"));
        assertEquals(online.getStringExtra("path"), online.getStringExtra("thumb"));
    }

    @Test
    public void galleryVideoIsCroppedAndPreviewed() throws Exception {
        Uri uri = Uri.parse("content://media/external/video/media/7");
        // A 30,000 ms duration passes the length check and starts the crop screen. Its end seek
        // bar then ranges over 30 seconds.
        VideoThemeActivity a = pick(uri, "30000");
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(uri.toString(), crop.getStringExtra("EXTRA_VIDEO_PATH"));
        byte[] samples = {0, 0, 0, 1, 101, 7, 7};
        // The extractor track and player info are registered for the same URI the crop screen
        // reads. The cropped file must equal these sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), MediaFormat.createVideoFormat("video/avc", 64, 64), samples);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(30000, 0));
        VideoCropClipActivity c = Robolectric.buildActivity(VideoCropClipActivity.class, crop).setup().get();
        assertEquals(30, c.sbEnd.getMax());

        // A start at the 30 s end leaves no clip, so Done is refused with crop_invalid.
        c.sbStart.setProgress(30);
        c.findViewById(R.id.btnDone).performClick();
        assertEquals(c.getString(R.string.crop_invalid), ShadowToast.getTextOfLatestToast());

        // A clip from 5 to 12 s is valid. The loop then waits up to 15 s for the crop to finish
        // and open the preview.
        c.sbStart.setProgress(5);
        c.sbEnd.setProgress(12);
        c.findViewById(R.id.btnDone).performClick();
        Intent preview = null;
        for (int i = 0; preview == null && i < 300; i++) {
            Thread.sleep(50);
            idle();
            preview = shadowOf(c).getNextStartedActivity();
        }
        assertEquals(PreviewSetActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("checkCropVideo", false));
        assertArrayEquals(samples, Files.readAllBytes(new File(preview.getStringExtra("CropVideoPath")).toPath()));
    }

    @Test
    public void galleryVideoOver40SecondsOrUnreadableIsRefused() {
        // 41,000 ms exceeds 40 seconds. A missing duration, given as null, instead gives
        // Select_Another_Video. Neither starts an activity.
        VideoThemeActivity a = pick(Uri.parse("content://media/external/video/media/8"), "41000");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.Video_Selected_validation), ShadowToast.getTextOfLatestToast());

        a = pick(Uri.parse("content://media/external/video/media/9"), null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.Select_Another_Video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsKeepStoredList() throws Exception {
        stored("[]", null);
        launch();
        // The empty stored list and no due time make the first launch fetch, which leaves a
        // non-zero cache.
        waitFor(null);
        String past = "20000101 22:00:00";
        stored("[\"old.mp4\"]", past);
        launch();
        // A due time in the past forces a refetch. videoNextCallDt advances, yet the stored list
        // is kept.
        waitFor(past);
        assertEquals("[\"old.mp4\"]", prefs.getString("list", null));

        System.setProperty("PassWord_V2", "wrong");
        // With a wrong password and cache reset to 0, the refused fetch still advances the due
        // time but keeps old.mp4 in preferences and in the grid.
        prefs.edit().putInt("cache", 0).commit();
        stored("[\"old.mp4\"]", past);
        VideoThemeActivity a = launch();
        waitFor(past);
        assertEquals("[\"old.mp4\"]", prefs.getString("list", null));
        assertEquals(List.of("old.mp4"), shown(a, 1));
    }

    VideoThemeActivity pick(Uri uri, String ms) {
        // The duration metadata must be registered before the pick, because the activity reads it
        // when the result arrives.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        VideoThemeActivity a = launch();
        a.btnSelectFromGallery.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // Clears the chooser so later getNextStartedActivity calls see only what the result itself
        // started.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return a;
    }

    void tap(VideoThemeActivity a, int position) {
        // Scrolls first so the item is laid out. Otherwise findViewByPosition could return null
        // for an off-screen position.
        a.videoGrid.scrollToPosition(position);
        idle();
        View item = a.videoGrid.getLayoutManager().findViewByPosition(position);
        item.performClick();
        idle();
    }
}
