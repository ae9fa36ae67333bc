/*
 * Static helpers: a dp-to-pixel conversion, the download folder path, a file name from a URL, and
 * a blurred bitmap. blurGallery reads the image's size first, picks a power-of-two sample size
 * that keeps the decoded image at least screen-sized, and copies its pixels into an int array. It
 * then runs three rounds of horizontal and vertical boxBlur over that array in place, and builds a
 * new bitmap from the result.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.example.pc_6.video_ringtones_for_incoming_call.R;

import java.io.File;

public class Helper {
    /** Box-blur radius in pixels of the scaled-down image; three passes approach a Gaussian. */
    public static final int BLUR_RADIUS = 12;

    public static int dpToPx(int dp) {
        // Uses the system display density, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Downloads/.<app_name>, where online videos are downloaded to. */
    public static String getDownPath(Context context) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Only builds the path; the folder is not created here.
        return new File(root, "." + context.getString(R.string.app_name)).getAbsolutePath();
    }

    /** The URL's last path segment, e.g. "rain.mp4" for "http://host/files/rain.mp4". */
    public static String getFileNameFromURL(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // Falls back to the text after the last slash when Uri finds no path segment.
        return name != null ? name : url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The image at path, scaled down to fit the screen and blurred, or null when it can't be read.
     */
    public static Bitmap blurGallery(Context context, String path) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixel memory is allocated.
        BitmapFactory.decodeFile(path, bounds);
        // A file that can't be read or isn't an image leaves the size at zero or below.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubling continues while the next halving would still cover the screen, e.g. a 4000x6000
        // image on a 1080x1920 screen: 2000>=1080 and 3000>=1920 gives 2, then 1000<1080 stops,
        // decoding about 2000x3000.
        while (bounds.outWidth / (options.inSampleSize * 2) >= screenWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= screenHeight) {
            options.inSampleSize *= 2;
        }
        // Decoding can still fail after the bounds were read.
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three horizontal-plus-vertical rounds.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, true);
            boxBlur(pixels, width, height, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /** One running-sum box blur of every row (horizontal) or column, clamped at the edges. */
    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Rows are walked with stride 1, columns with stride width; for the default radius of 12
        // the window is 25 pixels.
        int step = horizontal ? 1 : width;
        int window = 2 * BLUR_RADIUS + 1;
        // Works on a copy of the line because pixels is overwritten in place while the running sum
        // still needs the original values.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            // The starting sum for i = 0 clamps negative indices to 0, so the edge pixel counts 13
            // times and pixels 1 to 12 once each.
            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                int c = line[Math.max(0, Math.min(length - 1, i))];
                // The unsigned shift keeps alpha in 0..255; a signed shift would turn alpha of 128
                // or more negative.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writes the average of the current window before sliding it; integer division
                // truncates each channel.
                pixels[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Slides the window one step: the pixel leaving on the left is subtracted and the
                // next one on the right added, both clamped to the line's ends.
                int out = line[Math.max(0, i - BLUR_RADIUS)];
                int in = line[Math.min(length - 1, i + BLUR_RADIUS + 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
