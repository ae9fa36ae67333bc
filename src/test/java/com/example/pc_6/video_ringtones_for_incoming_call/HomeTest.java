/*
 * Robolectric tests drive HomeActivity through its first-launch dialogs, the caller-ID switch, the
 * drawer items, the back-press dialogs and ad refresh. They check the intents started, the dialogs
 * shown and the stored preferences. Each test starts a fresh activity with launch. Started intents
 * are taken off a queue one at a time, so a test must consume an intent it doesn't check, such as
 * the role request from launch, before asserting on the next.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs the work posted during setup, such as the first dialogs and requests.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent nextStarted(HomeActivity home) {
        // Removes the intent from the shadow's queue, and returns null when the queue is empty.
        return shadowOf(home).getNextStartedActivity();
    }

    private void clickInLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Work posted by the click handler runs before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchDisclaimerLeadsToNotificationPolicySettings() {
        HomeActivity home = launch();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.policyBtn));
        // Launch is expected to show the disclaimer dialog (it has policyBtn) and already to have
        // requested a role.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, nextStarted(home).getAction());

        // The first OK should lead to a dialog with a cancel button. The second OK should open
        // notification-policy settings and store disclaimShown as false; the default of true makes
        // a missing value fail.
        clickInLatestDialog(R.id.okay);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        clickInLatestDialog(R.id.okay);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted(home).getAction());
        assertFalse(new Preference(home).getBoolean("disclaimShown", true));
    }

    @Test
    public void onePlusGetsTheAutostartPrompt() {
        HomeActivity home = launch();
        // BRAND is changed after launch, so only the explicit deviceCheck call sees the brand.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OnePlus");
        home.deviceCheck();
        clickInLatestDialog(R.id.tvallow);
        assertEquals("com.oneplus.security", nextStarted(home).getComponent().getPackageName());
    }

    @Test
    public void callerIdSwitchFollowsTheDialerRole() {
        HomeActivity home = launch();
        // The role request from launch is kept, so its result can be delivered later.
        Intent startRequest = nextStarted(home);
        assertEquals(R.drawable.ic_off1, shadowOf(home.callerIdIV.getDrawable()).getCreatedFromResId());

        // Clicking the switch while it is off is expected to request the role for a result,
        // setting inCall before any answer comes back.
        home.callerIdLayout.performClick();
        Intent switchRequest = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, switchRequest.getAction());
        assertTrue(new Preference(home).getBoolean("inCall"));

        // A cancelled request should clear inCall and show the explanation dialog that has
        // btnSetDefault.
        shadowOf(home).receiveResult(switchRequest, HomeActivity.RESULT_CANCELED, null);
        assertFalse(new Preference(home).getBoolean("inCall"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSetDefault));

        Dialog explanation = ShadowDialog.getLatestDialog();
        // With the role now held, an OK for the launch-time request should turn the switch on and
        // show no new dialog, so the latest is still the explanation.
        shadowOf(home.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        shadowOf(home).receiveResult(startRequest, HomeActivity.RESULT_OK, null);
        assertTrue(new Preference(home).getBoolean("inCall"));
        assertEquals(R.drawable.ic_on1, shadowOf(home.callerIdIV.getDrawable()).getCreatedFromResId());
        assertEquals(explanation, ShadowDialog.getLatestDialog());

        // Clicking the switch while it is on should open default-apps settings and clear inCall.
        home.callerIdLayout.performClick();
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertFalse(new Preference(home).getBoolean("inCall"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeActivity home = launch();
        nextStarted(home);
        // items and expected are parallel arrays: clicking items[i] should start an intent
        // described by expected[i].
        int[] items = {R.id.lout_Privacy_Policy, R.id.lout_RateUs, R.id.lout_Share, R.id.lout_CallBlock, R.id.loutSetting};
        String[] expected = {"https://www.example.com/privacy-policy",
                "market://details?id=com.iApp.romantic.video.ringtone", Intent.ACTION_CHOOSER,
                BlockActivity.class.getName(), SettingsActivity.class.getName()};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            Intent intent = nextStarted(home);
            // Explicit intents are compared by class name, view intents by their data, and the
            // share chooser by its action.
            String seen = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getData() != null ? intent.getDataString() : intent.getAction();
            assertEquals(expected[i], seen);
        }
    }

    @Test
    public void backPressesCycleRatingAndExitDialogs() {
        HomeActivity home = launch();
        // A rating dialog (it has loutClose) is expected on presses where press % rateCnt is 0,
        // and the exit dialog otherwise; if rateCnt were 3, presses 0 and 3 rate.
        for (int press = 0; press < 2 * Constant.rateCnt; press++) {
            home.onBackPressed();
            boolean rating = ShadowDialog.getLatestDialog().findViewById(R.id.loutClose) != null;
            assertEquals("press " + press, press % Constant.rateCnt == 0, rating);
        }
        // Yes on the last dialog is expected to finish the activity.
        clickInLatestDialog(R.id.txtYes);
        assertTrue(home.isFinishing());
    }

    @Test
    public void adRefreshRunsOnlyWhileResumed() {
        HomeActivity home = launch();
        // No ad loads under the test, so the ad view stays gone.
        assertEquals(android.view.View.GONE, home.adView.getVisibility());
        assertTrue(home.handler.hasCallbacks(home.refreshRunnable));
        // After a simulated minute the runnable is still queued, so it must schedule itself again;
        // onPause should remove it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        assertTrue(home.handler.hasCallbacks(home.refreshRunnable));
        home.onPause();
        assertFalse(home.handler.hasCallbacks(home.refreshRunnable));
    }
}
