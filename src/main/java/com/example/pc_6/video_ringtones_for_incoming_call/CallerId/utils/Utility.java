package com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.pc_6.video_ringtones_for_incoming_call.R;

/** The default-dialer role that the caller-ID screen needs. */
public class Utility {
    public static final int REQUEST_DEFAULT_DIALER = 320;
    public static final String DEFAULT_DIALER_FAILED = "default_dailer_failed";

    /** Whether the app holds the dialer role (RoleManager on Q+, TelecomManager's default on P). */
    public static boolean isAppDefaultSet(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            return roleManager != null && roleManager.isRoleHeld(RoleManager.ROLE_DIALER);
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /** Asks the system to make the app the default dialer; the answer comes back under 320. */
    public static void openDefaultAppDialog(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_DIALER);
        } else {
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.getPackageName());
        }
        startForDialer(activity, intent);
    }

    /**
     * Hands the default dialer back to the system's dialer; the answer comes back under 320. On Q+
     * an app can't ask for a role on another's behalf, so the default-apps settings open instead.
     */
    public static void setSystemDailer(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        } else {
            TelecomManager telecomManager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, telecomManager.getSystemDialerPackage());
        }
        startForDialer(activity, intent);
    }

    private static void startForDialer(Activity activity, Intent intent) {
        try {
            activity.startActivityForResult(intent, REQUEST_DEFAULT_DIALER);
            PreferenceUtils.getInstance().setBoolean(DEFAULT_DIALER_FAILED, false);
        } catch (ActivityNotFoundException e) {
            PreferenceUtils.getInstance().setBoolean(DEFAULT_DIALER_FAILED, true);
        }
    }

    /** Says that the caller-ID screen needs the app as default dialer; its button asks again. */
    public static void showDialogForDefaultApp(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.default_app_dialog);
        Button setDefault = dialog.findViewById(R.id.btnSetDefault);
        setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openDefaultAppDialog(activity);
            }
        });
        dialog.show();
    }
}
