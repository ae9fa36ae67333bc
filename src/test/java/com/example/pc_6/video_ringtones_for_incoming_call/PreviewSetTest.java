/*
 * Robolectric tests set a video from PreviewSetActivity: for all callers, for picked contacts
 * through ContactList, and for an online video whose download is queued. They also cover playback
 * in VideoPreviewActivity and the torch blinking again after a resume. setUp gives every
 * MediaPlayer a 5000 ms duration, records each player created, grants the dialer role and installs
 * a contacts provider with three rows. Results are read from storage: the SetVideoBean JSON for
 * all callers, and the VideoSave preferences file, keyed by phone number, for individual contacts.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.role.RoleManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.BeanVideo;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Helper;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PreviewSetTest {
    /**
     * JUnit makes a new test instance for each test, so these fields start fresh each time.
     */
    Application app = RuntimeEnvironment.getApplication();
    Preference pref = new Preference(app);
    /**
     * android.resource URI of the bundled raw video, used as the offline path.
     */
    String raw = "android.resource://" + app.getPackageName() + "/" + R.raw.video1;
    /**
     * Players in creation order, filled by the create listener in setUp.
     */
    List<MediaPlayer> players = new ArrayList<>();

    /**
     * Every query gets the same three name-and-number rows whatever the URI or selection; addRow
     * only fits a two-column projection, read as name then number.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (String[] row : new String[][]{{"Ann", "111"}, {"Bob", "222"}, {"Cid", "333"}}) c.addRow(row);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Every data source reports a 5000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // The dialer role is held from the start, so role checks in the activities pass.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    ActivityController<PreviewSetActivity> preview(Intent extras) {
        // setClass changes the intent passed in; setup runs create, start and resume.
        return Robolectric.buildActivity(PreviewSetActivity.class, extras.setClass(app, PreviewSetActivity.class)).setup();
    }

    Intent bundled(String path) {
        // Extras for an offline video: its path, plus the offline flag.
        return new Intent().putExtra("OffLineUri", path).putExtra("checkVideoOffLine", true);
    }

    /**
     * Opens the set-for dialog, clicks the given option row, then runs the work that was posted.
     */
    void set(Activity activity, int option) {
        activity.findViewById(R.id.btnSetForAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences videoSave() {
        return app.getSharedPreferences("VideoSave", Context.MODE_PRIVATE);
    }

    /**
     * Decodes the stored SetVideoBean JSON into a BeanVideo.
     */
    BeanVideo saved() {
        return new Gson().fromJson(pref.getString("SetVideoBean"), BeanVideo.class);
    }

    /** Individual → ContactList, ticks the given rows (-1: select all), Done, result back. */
    void pickContacts(int... rows) {
        PreviewSetActivity preview = preview(bundled(raw)).get();
        set(preview, R.id.loutAnIndividual);
        // The Individual option is expected to open ContactList and pass the video path on.
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(ContactList.class.getName(), open.getComponent().getClassName());
        assertEquals(raw, open.getStringExtra("SetVideoURI"));
        // ContactList is built from the exact intent the preview started.
        ContactList list = Robolectric.buildActivity(ContactList.class, open).setup().get();
        ListView listView = list.findViewById(R.id.contactList);
        for (int row : rows) {
            // -1 presses Select all; any other value clicks the list row at that child position,
            // with the row also used as the id.
            if (row < 0) list.findViewById(R.id.selectAll).performClick();
            else listView.performItemClick(listView.getChildAt(row), row, row);
        }
        list.findViewById(R.id.btnDone).performClick();
        assertTrue(list.isFinishing());
        // ContactList's result code and intent are fed back to the preview as its activity result.
        shadowOf(preview).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void setForAllStoresBundledVideo() {
        PreviewSetActivity preview = preview(bundled(raw)).get();
        // the host has no camera flash: its message's OK leaves the preview open
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isFinishing());
        set(preview, R.id.loutAllContacts);
        // Expected bean: the raw path, fillScreen off and offline on, followed by a return to
        // HomeActivity.
        assertEquals(raw, saved().videoPath);
        assertFalse(saved().fillScreen);
        assertTrue(saved().offline);
        assertEquals(HomeActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setForAllOnlineEnqueuesDownloadFirst() {
        // Nothing is fetched: the shadow DownloadManager only records the request.
        String url = "http://127.0.0.1:8080/files/ocean.mp4";
        Intent online = new Intent().putExtra("CheckForSetOnline", true).putExtra("path", url).putExtra("title", "Ocean");
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = net.getActiveNetworkInfo();
        // With no active network, set-for-all stores nothing and the screen stays open; connected
        // is kept to restore it afterwards.
        shadowOf(net).setActiveNetworkInfo(null);
        // A copy is passed because preview changes its intent, and online is used again below.
        PreviewSetActivity offline = preview(new Intent(online)).get();
        set(offline, R.id.loutAllContacts);
        assertNull(pref.getString("SetVideoBean"));
        assertFalse(offline.isFinishing());

        shadowOf(net).setActiveNetworkInfo(connected);
        PreviewSetActivity preview = preview(online).get();
        set(preview, R.id.loutAllContacts);
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        var request = shadowOf(downloads.getRequest(0));
        assertEquals(url, request.getUri().toString());
        // The file name comes from the title. The saved path points into Helper.getDownPath while
        // the download is only queued.
        assertTrue(request.getDestination().getPath().endsWith("/Download/.Video Ringtones/Ocean.mp4"));
        assertEquals(Helper.getDownPath(app) + "/Ocean.mp4", saved().videoPath);
        assertFalse(saved().offline);
        assertEquals(HomeActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // After HomeActivity, no further activity was started.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void individualStoresEachPickedNumber() {
        // Rows 0 and 2 are Ann (111) and Cid (333); Bob's 222 must get no entry.
        pickContacts(0, 2);
        var saved = videoSave().getAll();
        assertEquals(Set.of("111", "333"), saved.keySet());
        BeanVideo bean = new Gson().fromJson((String) saved.get("333"), BeanVideo.class);
        assertEquals(raw, bean.videoPath);
        assertTrue(bean.offline);
    }

    @Test
    public void selectAllClearsPerNumberVideos() {
        // A stale per-number entry; Select all should empty VideoSave and store the video as
        // SetVideoBean.
        videoSave().edit().putString("222", "{}").commit();
        pickContacts(-1);
        assertTrue(videoSave().getAll().isEmpty());
        assertEquals(raw, saved().videoPath);
    }

    @Test
    public void contactListDoneWithNothingPickedStays() {
        ContactList list = Robolectric.buildActivity(ContactList.class,
                new Intent(app, ContactList.class).putExtra("SetVideoURI", raw)).setup().get();
        // Done with no contact picked should show a toast and leave the list open.
        list.findViewById(R.id.btnDone).performClick();
        assertEquals(app.getString(R.string.no_contact_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }

    @Test
    public void previewPlaysSavedVideoOrSaysNoneIsSet() {
        // With nothing stored, the preview should show its toast and finish.
        Activity none = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_video_set), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // Both flags are true, so the preview takes the asset route with crop-to-fill sizing.
        pref.setString("SetVideoBean", new Gson().toJson(new BeanVideo("thumb/thumb1.mp4", true, true)));
        Robolectric.buildActivity(VideoPreviewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The last player created belongs to the preview. With no preparation delay, idling
        // prepares and starts it, and open has already set looping.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }

    @Test
    public void flashBlinksAgainAfterPauseAndResume() {
        // With flash on and camera 0 present, pausing is expected to leave the torch off.
        pref.setBoolean("flash", true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ActivityController<PreviewSetActivity> controller = preview(bundled(raw));
        controller.pause();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        List<Boolean> torch = new ArrayList<>();
        // Registered after the pause, so it records only torch changes from the resume on.
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            public void onTorchModeChanged(String id, boolean on) {
                torch.add(on);
            }
        }, null);
        controller.resume();
        // 800 ms of simulated time should show the torch both on and off, that is, one blink.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(torch.contains(true) && torch.contains(false));
    }
}
