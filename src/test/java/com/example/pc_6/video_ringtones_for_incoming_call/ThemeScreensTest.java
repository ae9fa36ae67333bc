/*
 * Drives the theme, call button, settings and block screens by taps and clicks, then checks what
 * each one stores through Preference and what later screens read back from it. tap and preview are
 * shared helpers. pickFromGallery pairs the Media provider, which answers from the static picked
 * path, with a faked gallery result. glideModel reads which path Glide was asked to load into a
 * view. Preferences persist between activities within one test, so a later screen sees what an
 * earlier one saved.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.SingleRequest;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Backgrounds, call buttons, settings and call block, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static because Media is a static nested class that Robolectric creates itself.
     * pickFromGallery sets it before the provider is queried.
     */
    static String picked;
    static final String IMAGE = "content://media/external/images/media/7";

    /** The device's media store: answers the picked image's _data column. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the query arguments and returns one row whose _data is picked, which may be
         * null.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{picked});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Context app = RuntimeEnvironment.getApplication();
    Preference pref = new Preference(app);

    /**
     * Idles first so the list is laid out and findViewByPosition returns the cell. A down and an
     * up at the cell's centre, 50 ms apart and at the same point, form a tap for any touch
     * listener on the items.
     */
    static void tap(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = rv.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    PreviewSetActivity preview() {
        Intent i = new Intent(app, PreviewSetActivity.class).putExtra("checkVideoOffLine", true)
                .putExtra("OffLineUri", "android.resource://" + app.getPackageName() + "/" + R.raw.video1);
        return Robolectric.buildActivity(PreviewSetActivity.class, i).setup().get();
    }

    ThemeActivity pickFromGallery(String path) {
        picked = path;
        Robolectric.setupContentProvider(Media.class, "media");
        ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        a.findViewById(R.id.ivoption).performClick();
        // Answers the activity started by the ivoption click with RESULT_OK and the image URI, as
        // a gallery pick would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(IMAGE)));
        return a;
    }

    static String glideModel(ImageView v) throws Exception {
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // The view's Glide target tag holds the request. Its private model field is the path
        // handed to Glide.
        return String.valueOf(model.get(v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)));
    }

    @Test
    public void tappingThemeStoresItAndReturnsOk() throws Exception {
        ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        tap(a.findViewById(R.id.rcvbg), 1);
        // Position 1 matches entry 1 of the asset listing, so this relies on the adapter keeping
        // the same order as assets.list("theme").
        String theme = "theme/" + app.getAssets().list("theme")[1];
        assertEquals(theme, pref.getString("bgTheme"));
        assertEquals("file:///android_asset/" + theme, pref.getString("bgThemePath"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void galleryImageIsSavedBlurred() throws Exception {
        Bitmap sharp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.WHITE);
        // One black pixel in white. If the saved image were unblurred, its red value at (100, 100)
        // would stay 0. After blurring, the white neighbours raise it above 200.
        sharp.setPixel(100, 100, Color.BLACK);
        File file = tmp.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sharp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemeActivity a = pickFromGallery(file.getPath());
        Bitmap saved = BitmapFactory.decodeFile(pref.getString("bgThemePath"));
        assertTrue(Color.red(saved.getPixel(100, 100)) > 200);
        // For a gallery pick, bgTheme holds the content URI, while bgThemePath points to the
        // blurred file written from it.
        assertEquals(IMAGE, pref.getString("bgTheme"));
        assertTrue(pref.getBoolean("boolTheme"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void galleryResultWithoutPathIsRefused() {
        // A null _data path makes the activity toast no_image and finish with RESULT_CANCELED.
        ThemeActivity a = pickFromGallery(null);
        assertEquals(a.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void pickedButtonPairIsWhatPreviewLoads() throws Exception {
        SelectButtonActivity s = Robolectric.buildActivity(SelectButtonActivity.class).setup().get();
        // Two button pairs are offered. Tapping position 1 stores the two images under
        // callbutton/c1.
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.rcvbg)).getAdapter().getItemCount());
        tap(s.findViewById(R.id.rcvbg), 1);
        assertEquals(s.getString(R.string.button_success), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        assertEquals("file:///android_asset/callbutton/c1/0.png", pref.getString(Constant.cgreen));
        assertEquals("file:///android_asset/callbutton/c1/1.png", pref.getString(Constant.cred));
        PreviewSetActivity p = preview();
        // The preview loads the stored green and red images into its accept and decline views.
        assertEquals("file:///android_asset/callbutton/c1/0.png", glideModel(p.acceptImage));
        assertEquals("file:///android_asset/callbutton/c1/1.png", glideModel(p.declineImage));
    }

    @Test
    public void vibrateSwitchMakesPreviewVibrate() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        preview();
        // Vibrate is off at first. The switch click stores it as on, and a preview built
        // afterwards vibrates.
        assertFalse(shadowOf(vibrator).isVibrating());
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.swvibrate).performClick();
        preview();
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void blockListAddsRefusesEmptyAndRemoves() {
        BlockActivity b = Robolectric.buildActivity(BlockActivity.class).setup().get();
        b.findViewById(R.id.btnadd).performClick();
        assertEquals(b.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());
        // An empty number is refused with a toast, and no row is added.
        assertEquals(0, b.listLayout.getChildCount());
        ((EditText) b.findViewById(R.id.etnumber)).setText("5550100");
        b.findViewById(R.id.btnadd).performClick();
        // A fresh activity proves the number was saved, not just shown.
        b = Robolectric.buildActivity(BlockActivity.class).setup().get();
        View row = b.listLayout.getChildAt(0);
        assertEquals("5550100", ((TextView) row.findViewById(R.id.tvnumber)).getText().toString());
        row.findViewById(R.id.btnremove).performClick();
        assertEquals(0, b.listLayout.getChildCount());
        // Yet another activity shows no rows, so the removal was saved too.
        assertEquals(0, Robolectric.buildActivity(BlockActivity.class).setup().get().listLayout.getChildCount());
    }
}
