/*
 * Finds the app's launcher activity through the package manager, starts it with the launcher
 * intent, and polls until it starts another activity. That activity must be HomeActivity. The test
 * then builds HomeActivity from the same intent and prints whether the splash is finishing, the
 * screen's name and the visible texts that collectTexts gathers from its window.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would: the launcher activity from the manifest, its splash run out,
 * and the screen it opens. Also the README's start command, which prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashOpensHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Index 0 is the first activity matching MAIN plus LAUNCHER inside this package, so the
        // manifest decides which class is started.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> splashClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, main).setup().get();

        Intent next = null;
        // Polls for at most 15 seconds, which is 300 passes of 50 ms. Each pass sleeps real time
        // and then drains the main looper, so work the splash has posted or delayed can run before
        // the next started activity is checked.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println("Splash " + splash.getClass().getSimpleName() + " finished: " + splash.isFinishing());
        System.out.println("Screen reached: " + home.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collectTexts(home.getWindow().getDecorView(), texts);
        System.out.println("It shows: " + texts);
    }

    /**
     * Walks the view tree depth first, in child order. A view that is not VISIBLE is skipped
     * together with its whole subtree. Every TextView subclass with non-empty text adds its text.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
