/*
 * Runs the main drawer screen: it binds views, shows first-run disclaimer and permission dialogs,
 * and keeps a caller-screen on/off toggle in step with whether the app is the default dialer on
 * Android P and later. It also routes taps to other activities. State lives in Preference keys
 * ("disclaimShown", "inCall", "ratingGiven", "ratingCnt", "skipMessage", "bgThemePath"), which
 * dialogs and activity results read and write. onCreate must run findViewById before setTypeface
 * and the click listeners, because both use the fields it fills. A native ad on the screen
 * refreshes on a repeating timer that runs only between onResume and onPause, and back presses
 * lead to a rate or exit dialog.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils.Helper;
import com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils.PreferenceUtils;
import com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils.Utility;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.example.pc_6.video_ringtones_for_incoming_call.googlead.GoogleNativeAdManager;
import com.example.pc_6.video_ringtones_for_incoming_call.googlead.GoogleNativeAdView;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used for Preference and the grid layout manager.
     */
    public Context context;
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    public static boolean call;
    public RecyclerView rcVideo;
    public LinearLayout seeMoreLayout, callerIdLayout, previewLayout, setBackgroundLayout, selectVideoLayout, trendLayout, callButtonLayout;
    public static String id = "Dev_LoveVideo";
    public ImageView callerIdIV;
    public ArrayList arrayList;
    public TextView txtCallerId, txtVideos, txtBackGrounds, txtCallButtons, txtPreview, trendText, txtHeading;
    public Toolbar toolbar;
    public String fontName = "Roboto-Medium.ttf";
    public boolean vibr = false;
    public ProgressBar progressBar;
    public Preference preference;
    public boolean inCall = false;
    public Typeface typeface;
    /**
     * Set together with autoStartActivityName only by deviceCheck for a matched brand, before the
     * dialog that reads them is shown; both stay null otherwise.
     */
    public String autoStartPackageName;
    public String autoStartActivityName;
    public GoogleNativeAdView adView;
    public DrawerLayout drawerLayout;
    public GoogleNativeAdManager nativeAdManager;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main thread, where the ad view may be touched.
     */
    public Handler handler = new Handler();
    /**
     * Rebuilt on every onResume; onPause removes whichever instance the field holds at that
     * moment.
     */
    public Runnable refreshRunnable;
    public int refreshInterval = 60 * 1000; // 1 minute in milliseconds


    /**
     * Shows a non-cancelable dialog about notification policy access. "okay" opens the system
     * settings page for that access only on M or later and only while access is still missing, so
     * a user who already granted it just sees the dialog close.
     */
    public void NotificationPolicyAccess() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_policy);
        Button okay = dialog.findViewById(R.id.okay);
        Button cancel = dialog.findViewById(R.id.cancel);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Check if the notification policy access has been granted for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!mNotificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(
                                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();


    }

    /**
     * Builds the exit confirmation dialog with its own native ad (getNativeAd6, not the screen's
     * ad 5). "No" only closes the dialog, "Yes" closes it and finishes the activity, and the
     * more-apps row opens a store search for the developer name from resources.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        try {
            // getWindow can return null, and the catch then keeps the dialog usable with its
            // default background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        TextView txtNo = dialog.findViewById(R.id.txtNo);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtMore = dialog.findViewById(R.id.txtMore);
        LinearLayout loutMoreApp = dialog.findViewById(R.id.loutMoreApp);
        txtNo.setTypeface(typeface1);
        txtYes.setTypeface(typeface1);
        txtMore.setTypeface(typeface1);

        adView = dialog.findViewById(R.id.adView);
        adView.setNativeAdLoader(GoogleNativeAdManager.getInstacenative().getNativeAd6(), false);
        adView.show();
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        loutMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme needs a store app. Without one, startActivity throws
                // ActivityNotFoundException and the web address is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + HomeActivity.this.getString(R.string.dev_name))));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + HomeActivity.this.getString(R.string.dev_name))));
                }
            }
        });
        dialog.show();

    }

    /**
     * The disclaimer runs first and flips "disclaimShown" to false, so it appears only on the
     * first launch: the default true makes a missing key count as not yet shown. findViewById then
     * fills the fields that setTypeface and the three click listeners below rely on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        context = this;
        preference = new Preference(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        boolean disclaimShown = preference.getBoolean("disclaimShown", true);

        if (disclaimShown) {
            disclaimDialogBox();
            preference.setBoolean("disclaimShown", false);
        }


        findViewById();
        // The default-dialer prompt exists only from P up, and the called method repeats this
        // check itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            showDefaultAppDialogIfNeeded();
        }
        setTypeface();
        adView = findViewById(R.id.adView);

        // Kept in a field so that onResume's refresh runnable calls refreshAd5 on the same manager
        // whose ad 5 is shown here.
        nativeAdManager = GoogleNativeAdManager.getInstacenative();

        adView.setNativeAdLoader(nativeAdManager.getNativeAd5(), false);
        adView.show();


        previewLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(HomeActivity.this, VideoPreviewActivity.class));
                    }
                });

        selectVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult does not handle request code 99, so returning from this screen
                // changes nothing here.
                startActivityForResult(new Intent(HomeActivity.this, VideoThemeActivity.class), 99);
            }
        });


        setBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 with RESULT_OK makes onActivityResult call setTheme again, which
                // picks up a newly stored "bgThemePath".
                startActivityForResult(new Intent(HomeActivity.this, ThemeActivity.class), 11);
            }
        });

    }


    /**
     * Binds every view field and wires the drawer and the caller-screen toggle. It shares its name
     * with Activity.findViewById but takes no id, so it is a separate overload. The whole body
     * sits in one try: an exception stops binding at that point and is only printed, and the
     * fields after it stay null.
     */
    private void findViewById() {
        try {
            previewLayout = findViewById(R.id.linearPreview);
            setBackgroundLayout = findViewById(R.id.linearSetBG);
            selectVideoLayout = findViewById(R.id.linearSelVideo);
            trendLayout = findViewById(R.id.linearTrend);
            callButtonLayout = findViewById(R.id.linearCallBtn);
            callerIdIV = findViewById(R.id.callerIdIV);
            trendText = findViewById(R.id.tvTrend);
            rcVideo = findViewById(R.id.rcVideo);
            progressBar = findViewById(R.id.progressBar);
            callerIdLayout = findViewById(R.id.RLoutCallerId);
            seeMoreLayout = findViewById(R.id.lout_SeeMore);
            txtCallerId = findViewById(R.id.txtCallerId);
            txtVideos = findViewById(R.id.txtVideos);
            txtBackGrounds = findViewById(R.id.txtBackGrounds);
            txtCallButtons = findViewById(R.id.txtCallButtons);
            txtPreview = findViewById(R.id.txtPreview);
            txtHeading = findViewById(R.id.txtHeading);

            drawerLayout = findViewById(R.id.drawer_layout);
            // The toggle hooks the toolbar's navigation button to open and close the drawer.
            // syncState sets the icon to the drawer's current state, and the custom menu icon set
            // just after replaces that icon.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle); // Keep the toggle icon in sync with the drawer
            drawerToggle.syncState();
            toolbar.setNavigationIcon(R.drawable.ic_action_menu);

            setTheme();
            init();

            // The stored value defaults to true, so a fresh install shows the toggle on. On P and
            // later the block below overwrites both the icon and the preference with the real
            // default-dialer status.
            inCall = preference.getBoolean("inCall", true);
            if (inCall) {
                callerIdIV.setImageResource(R.drawable.ic_on1);
            } else {
                callerIdIV.setImageResource(R.drawable.ic_off1);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Utility.isAppDefaultSet(this)) {
                    callerIdIV.setImageResource(R.drawable.ic_on1);
                    preference.setBoolean("inCall", true);
                } else {
                    callerIdIV.setImageResource(R.drawable.ic_off1);
                    preference.setBoolean("inCall", false);

                }
            }
            // Flips the stored "inCall" flag and the icon at once. Turning the toggle off on P+
            // hands the dialer role back through Utility.setSystemDailer. Turning it on opens the
            // default-app request, and onActivityResult checks the outcome and may revert the
            // toggle.
            callerIdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    inCall = preference.getBoolean("inCall");

                    if (inCall) {
                        preference.setBoolean("inCall", false);

                        callerIdIV.setImageResource(R.drawable.ic_off1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Utility.setSystemDailer(HomeActivity.this);
                        }


                    } else {
                        preference.setBoolean("inCall", true);
                        callerIdIV.setImageResource(R.drawable.ic_on1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Utility.openDefaultAppDialog(HomeActivity.this);
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        trendText.setTypeface(typeface);

        // Lays the videos out in a grid of 3 columns.
        rcVideo.setLayoutManager(new GridLayoutManager(context, 3));
    }


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Depends on findViewById having set every text field; a null field throws here.
     */
    private void setTypeface() {
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        txtCallerId.setTypeface(typeface);
        txtVideos.setTypeface(typeface);
        txtBackGrounds.setTypeface(typeface);
        txtCallButtons.setTypeface(typeface);
        txtPreview.setTypeface(typeface);
        txtHeading.setTypeface(typeface);
    }

    /**
     * Looks the drawer up again instead of using the field, and closes it only when it is open at
     * the start edge.
     */
    private void closeDrawer() {
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles a tap on a drawer item by its view id, then always closes the drawer; an id not
     * listed just closes it. Rate and share build the store link from the hard-coded application
     * id, which equals BuildConfig.APPLICATION_ID.
     */
    public void NavItemClick(View view) {
        switch (view.getId()) {

            case R.id.lout_Privacy_Policy:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.policy_url)));
                startActivity(intent);
                break;

            case R.id.lout_RateUs:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.iApp.romantic.video.ringtone")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.menu_share_link) + "com.iApp.romantic.video.ringtone")));
                }
                break;

            case R.id.lout_Share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.menu_share_link) + "com.iApp.romantic.video.ringtone");
                // The chooser lists the apps that accept plain text so the user picks where the
                // link goes.
                startActivity(Intent.createChooser(sharingIntent, "Share link using"));
                break;

            case R.id.lout_CallBlock:
                startActivity(new Intent(HomeActivity.this, BlockActivity.class));
                break;
            case R.id.loutSetting:
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                break;

        }

        closeDrawer();
    }

    /**
     * The rate dialog is reached from a back press, so both "okay" and "cancel" end by finishing
     * the activity. Only the close row dismisses the dialog and stays on the screen.
     */
    public void dialogBox() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_d);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Button okay = dialog.findViewById(R.id.okay);
        TextView cancel = dialog.findViewById(R.id.cancel);
        LinearLayout loutClose = dialog.findViewById(R.id.loutClose);

        loutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ratingGiven" is stored only when a network is available, so a rate tap made
                // offline still lets ratingDialog offer this dialog again later.
                boolean result = Helper.isNetworkAvailable(getApplicationContext());

                if (result) {
                    preference.setBoolean("ratingGiven", true);

                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.iApp.romantic.video.ringtone"));
                    startActivity(intent);

                } catch (ActivityNotFoundException anfe) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.menu_share_link) + "com.iApp.romantic.video.ringtone"));
                    startActivity(browserIntent);
                }
                dialog.dismiss();
                finish();

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    /**
     * First-run disclaimer, not cancelable, so the user must press "okay". Below P it goes on to
     * the auto-start check; on P and later it asks for notification policy access only if that
     * access is missing. The policy button opens the policy URL and leaves the dialog open.
     */
    public void disclaimDialogBox() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.disclaimer_d);

        Button okay = dialog.findViewById(R.id.okay);
        TextView policyBtn = dialog.findViewById(R.id.policyBtn);


        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    deviceCheck();
                } else {

                    // isNotificationPolicyAccessGranted needs M, and this branch runs only on P or
                    // later, so the call is always available here.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        NotificationPolicyAccess();
                    }
                }


            }
        });

        policyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.policy_url)));
                startActivity(i);
            }
        });

        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shows an auto-start hint for six specific brands unless the user ticked "skip" before. The
     * click listener is attached first but reads autoStartPackageName and autoStartActivityName
     * only when tapped, and the dialog is shown only after the matching branch has set them. A
     * brand not listed leaves the dialog unshown.
     */
    public void deviceCheck() {
        String manufacturer = Build.MANUFACTURER;

        LayoutInflater li = LayoutInflater.from(this);
        final View dialogView = li.inflate(R.layout.checkbox, null);
        // The default "NOT checked" means a first run shows the hint, and only the exact value
        // "checked" suppresses it.
        final String skipMessage = preference.getString("skipMessage", "NOT checked");
        final Dialog dialog = new Dialog(this, R.style.Transparent);
        dialog.setContentView(dialogView);
        TextView dialog_allow = dialogView.findViewById(R.id.tvallow);
        TextView dialog_ptext = dialogView.findViewById(R.id.tvptext);
        dialog_ptext.setText("Your device requires additional AUTO START permission to work efficiently.");
        final CheckBox skipCheckBox = dialogView.findViewById(R.id.skip);
        dialog_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If the settings component does not exist on the device, startActivity throws and
                // the empty catch drops the exception, so no toast appears. The skip choice has
                // already been saved by then.
                try {
                    String skipMessageNew = skipMessage;
                    if (skipCheckBox.isChecked()) skipMessageNew = "checked";
                    preference.setString("skipMessage", skipMessageNew);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(autoStartPackageName, autoStartActivityName));
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        });

        // The first test reads MANUFACTURER and the rest read BRAND. At most one branch runs,
        // chosen in this order.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            autoStartPackageName = "com.miui.securitycenter";
            autoStartActivityName = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            if (!skipMessage.equals("checked")) dialog.show();
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            autoStartPackageName = "com.letv.android.letvsafe";
            autoStartActivityName = "com.letv.android.letvsafe.AutobootManageActivity";
            if (!skipMessage.equals("checked")) dialog.show();
        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            autoStartPackageName = "com.huawei.systemmanager";
            autoStartActivityName = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            if (!skipMessage.equals("checked")) dialog.show();
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            autoStartPackageName = "com.vivo.permissionmanager";
            autoStartActivityName = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            if (!skipMessage.equals("checked")) dialog.show();
        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            autoStartPackageName = "com.coloros.safecenter";
            autoStartActivityName = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            if (!skipMessage.equals("checked")) dialog.show();
        } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
            autoStartPackageName = "com.oneplus.security";
            autoStartActivityName = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
            if (!skipMessage.equals("checked")) dialog.show();
        }
    }


    /**
     * With the drawer open, back only closes it; otherwise ratingDialog picks the rate or exit
     * dialog. Exceptions, such as one from a null drawerLayout, are swallowed, and back then does
     * nothing.
     */
    @Override
    public void onBackPressed() {

        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                ratingDialog();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Once "ratingGiven" is true, every back press shows the exit dialog. Before that, a count of
     * 0 or one equal to Constant.rateCnt resets the count to 1 and shows the rate dialog, and any
     * other count is incremented and shows the exit dialog. With rateCnt 3: 0 gives rate (count
     * 1), then 1→2 exit, 2→3 exit, then 3 gives rate again (count 1), so the rate dialog returns
     * every third press.
     */
    public void ratingDialog() {
        boolean ratingGiven = preference.getBoolean("ratingGiven", false);

        if (!ratingGiven) {
            if (preference.getInteger("ratingCnt") != Constant.rateCnt && preference.getInteger("ratingCnt") != 0) {
                preference.setInteger("ratingCnt", preference.getInteger("ratingCnt") + 1);
                showExitDialog();
            } else {
                preference.setInteger("ratingCnt", 1);
                dialogBox();
            }

        } else {
            showExitDialog();
        }
    }

    /**
     * Click handler that opens SelectButtonActivity whatever view was tapped.
     */
    public void selectCallBtn(View view) {

        startActivity(new Intent(HomeActivity.this, SelectButtonActivity.class));
    }


    public void setTheme() {
        String path = preference.getString("bgThemePath");

        Glide.with(HomeActivity.this).load(Uri.parse("file:///android_asset/" + path));
    }

    /**
     * The first refresh comes one interval after resume, not at once. Each run re-posts itself, so
     * refreshes go on every 60000 ms until onPause removes the callback.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Refresh the native ad
                nativeAdManager.refreshAd5();

                // Rerun the runnable after the specified interval
                handler.postDelayed(refreshRunnable, refreshInterval);
            }
        };

        // Start the initial run with the specified interval
        handler.postDelayed(refreshRunnable, refreshInterval);

    }

    /**
     * Removing the callbacks ends the loop, and the next onResume creates a fresh runnable.
     */
    @Override
    public void onPause() {
        // Stop the handler to prevent it from leaking when the activity is not in focus
        handler.removeCallbacks(refreshRunnable);
        super.onPause();


    }

    /**
     * Request 11 with RESULT_OK reapplies the background. On P+, after the default-dialer request:
     * if the request has not failed per DEFAULT_DIALER_FAILED and the app is still not the
     * default, the toggle is set off and Utility shows its dialog; if the app is now the default,
     * the toggle is set on. The two checks need opposite isAppDefaultSet results, so at most one
     * applies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("CallerIdCheck", " : Check");

        if (resultCode == RESULT_OK && requestCode == 11) {

            setTheme();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            if (requestCode == Utility.REQUEST_DEFAULT_DIALER && !PreferenceUtils.getInstance().getBoolean(Utility.DEFAULT_DIALER_FAILED)) {
                if (!Utility.isAppDefaultSet(this)) {
                    Log.i("Default_Dialog_oN", " : True");
                    preference.setBoolean("inCall", false);
                    callerIdIV.setImageResource(R.drawable.ic_off1);
                    Utility.showDialogForDefaultApp(this);
                }
            }
            if (requestCode == Utility.REQUEST_DEFAULT_DIALER && Utility.isAppDefaultSet(this)) {
                Log.i("Default_Dialog_oN", " vvvvv : False");
                preference.setBoolean("inCall", true);
                callerIdIV.setImageResource(R.drawable.ic_on1);
            }
        }
    }


    /**
     * Opens the default-app request only when the app is not already the default dialer; below P
     * it does nothing.
     */
    public void showDefaultAppDialogIfNeeded() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!Utility.isAppDefaultSet(this)) {
                    Utility.openDefaultAppDialog(this);

                }
            }
        }
    }

}
