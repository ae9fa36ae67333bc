/*
 * Previews a chosen video as a full-screen incoming-call screen, then saves it either for every
 * caller or for chosen phone numbers. init picks the video from the launching intent and starts
 * playback, looped vibration, a blinking camera flash and bouncing answer and decline icons;
 * onPause, onResume and onDestroy stop and restart these. The set button offers two paths, each
 * possibly behind an interstitial ad. setVideoWithPermissions leads to DonePreview, which stores
 * one BeanVideo as JSON under SetVideoBean. chooseContactsWithPermissions opens ContactList, and
 * onActivityResult stores its numbers in the VideoSave preferences. An online video with no local
 * copy (sourceMode 0) is queued with DownloadManager, and its future local path is what gets
 * saved.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils.PreferenceUtils;
import com.example.pc_6.video_ringtones_for_incoming_call.CallerId.utils.Utility;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.BeanVideo;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Helper;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.example.pc_6.video_ringtones_for_incoming_call.VideoCropClip.PurePlayerViewX.PurePlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields are shared across all the callbacks below; videoPath, sourceMode, fillScreen and
 * offlineVideo, written in onCreate and init, decide what the set paths store.
 */
public class PreviewSetActivity extends AppCompatActivity {
    public Vibrator vibrate;
    public Preference preferences;
    public PurePlayerView videoPlayer;
    public RelativeLayout videoLayout;
    public ImageView acceptImage, declineImage;
    /**
     * Set from the extras checkVideoOffLine, checkCropVideo and CheckForSetOnline in onCreate;
     * offlineVideo chooses setRawVideoPath over setVideoPath and is also written into every saved
     * BeanVideo.
     */
    public Boolean offlineVideo = false, cropVideo = false, setOnline = false;
    public Bitmap blurBitmap = null;
    public ImageView thumbImage, themeBackground;
    /**
     * fontName is an asset path loaded by setTypeface for the caller name and number text.
     */
    public String thumbUrl, videoUrl, fontName = "Roboto-Medium.ttf";
    public Button btnSetForAll;
    public LinearLayout nameLayout, dataLayout, buttonLayout, backLayout;
    public View spaceView;
    public Typeface typeface;
    public Animation slideright, slideDown, bounceAnimation;
    /**
     * Starts true because onCreate leaves both controls visible; the video tap handler flips it
     * only after a full hide or show.
     */
    public Boolean controlsShown = true;
    /**
     * Defaults built in init; the cgreen and cred preferences override them when present.
     */
    public String acceptIconPath, declineIconPath;
    public ProgressBar progressBar;
    public String videoTitle, videoPath;
    public TextView nameText, numberText;
    public CircleImageView photoImage;
    public Context context;
    public DownloadManager downloadManager;
    public InterstitialAd iad;

    /**
     * Stays 0, the field default, only when init finds an online video with no local copy; every
     * other source sets 1. DonePreview and onActivityResult start a download only for 0.
     */
    public int sourceMode;
    /**
     * Resolved once when the activity object is created; videos go into a folder named "." plus
     * the app name inside it.
     */
    public File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    public Snackbar snackbar;

    /**
     * Request code for asking all five permissions below in a single runtime request.
     */
    public int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    public String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Used with repeat index 0, so the sequence loops until cancel: off 0 ms, on 200 ms, off 1000
     * ms, on 400 ms, off 1000 ms, a 2.6 s cycle.
     */
    public long[] vibratePattern = {0, 200, 1000, 400, 1000};
    /**
     * Request code for ContactList; onActivityResult acts on its result only when it returns
     * RESULT_OK.
     */
    public int activityRequestCode = 101;

    public Handler handler;
    /**
     * The current toggle task. setFlash or blinkFlash replace it, and because each run posts
     * itself again, only FlashOff removing it from handler ends the loop.
     */
    public Runnable flashRunnable;
    /**
     * torchOn and legacyFlashOn record the torch state as last set through the camera2 and legacy
     * paths; flashEnabled is the "flash" preference, read once in onCreate.
     */
    public boolean torchOn, legacyFlashOn, flashEnabled;
    public CameraManager mCameraManager;
    /**
     * mCameraId is the first id from getCameraIdList, used for every torch call; cropVideoPath
     * comes from the CropVideoPath extra.
     */
    public String mCameraId, cropVideoPath;


    /**
     * Toggles the torch every 400 ms through CameraManager, only on API levels above M. It clears
     * flashStopped before posting so the toggles take effect.
     */
    private void blinkFlash() {
        if (flashEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            flashRunnable = new Runnable() {
                @Override
                public void run() {
                    // While flashStopped is true the run skips the toggle but still posts itself
                    // again.
                    if (!flashStopped) {
                        if (torchOn) {
                            flashLightOff();
                        } else {
                            flashLightOn();
                        }
                    }
                    handler.postDelayed(this, 400);
                }
            };
            flashStopped = false;
            startAction();
        }
    }

    /**
     * Posts whichever runnable setFlash or blinkFlash last stored, so it belongs after one of them
     * has built flashRunnable.
     */
    public void startAction() {
        handler.postDelayed(flashRunnable, 0);
    }

    /**
     * Moves a view one full parent width to the left in 800 ms, accelerating; a fresh instance is
     * built on every hide.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        outtoLeft.setDuration(800);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Moves a view down by 5.2 times the parent's height in 800 ms, accelerating.
     */
    private Animation SlideToDown() {
        Animation outToBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                5.2f);
        outToBottom.setDuration(800);
        outToBottom.setInterpolator(new AccelerateInterpolator());
        return outToBottom;
    }

    /**
     * Order matters here: window flags, ad preload, preferences and intent flags, views, typeface
     * and animations all come before init, which reads each of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_set);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decor, so the video can lie
        // under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Loaded at start so iad.isLoaded can already be true when a choice is tapped; when it is
        // not, the choice goes on without an ad.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);

        context = this;
        preferences = new Preference(context);
        flashEnabled = preferences.getBoolean("flash");

        // fillScreen selects resize mode 4 instead of 1 and is saved inside BeanVideo with the
        // path.
        fillScreen = getIntent().getBooleanExtra("CheckVideoStatus", false);
        offlineVideo = getIntent().getBooleanExtra("checkVideoOffLine", false);
        cropVideo = getIntent().getBooleanExtra("checkCropVideo", false);
        setOnline = getIntent().getBooleanExtra("CheckForSetOnline", false);
        cropVideoPath = getIntent().getStringExtra("CropVideoPath");

        videoPlayer = findViewById(R.id.video);
        videoLayout = findViewById(R.id.videoLay);
        photoImage = findViewById(R.id.photoIV);
        thumbImage = findViewById(R.id.ivthumb);
        progressBar = findViewById(R.id.pbar);
        themeBackground = findViewById(R.id.themeBG);
        acceptImage = findViewById(R.id.accept);
        declineImage = findViewById(R.id.decline);
        nameText = findViewById(R.id.nameTV);
        numberText = findViewById(R.id.numberTV);
        dataLayout = findViewById(R.id.lineardata);
        buttonLayout = findViewById(R.id.linearbtn);
        backLayout = findViewById(R.id.ivBack);
        btnSetForAll = findViewById(R.id.btnSetForAll);
        nameLayout = findViewById(R.id.linearname);
        spaceView = findViewById(R.id.vspace);

        // Needs nameText and numberText, so it must follow the findViewById calls.
        setTypeface();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        vibrate = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);

        slideright = AnimationUtils.loadAnimation(this,
                R.anim.slideright);

        slideDown = AnimationUtils.loadAnimation(this,
                R.anim.slidedown);


        init();

        handler = new Handler();

        // A missing flash only brings up a warning; flashEnabled is left as read.
        boolean isFlashAvailable = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!isFlashAvailable) {
            showNoFlashError();
        }

        // The [0] index throws on an empty camera list; that is caught and printed, leaving
        // mCameraId null.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                mCameraId = mCameraManager.getCameraIdList()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSetForAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Untitled dialog with a transparent background and two choices: every contact or
                // chosen contacts.
                final Dialog dialog = new Dialog(PreviewSetActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_contact);
                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                LinearLayout allContactsLayout = dialog.findViewById(R.id.loutAllContacts);
                LinearLayout individualLayout = dialog.findViewById(R.id.loutAnIndividual);

                allContactsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The preview stops before an ad or the next screen can appear.
                            if (videoPlayer != null)
                                videoPlayer.onPause();

                            // Set before the ad so the flag holds however the flow continues;
                            // onActivityResult sets the same flag when ContactList reports
                            // everyone selected.
                            preferences.setBoolean("checkAllConService", true);
                            // With an ad ready, setting the video waits for onAdClosed; otherwise
                            // it runs now. setAdListener replaces any listener from an earlier
                            // tap, so the latest choice decides what closing the ad does.
                            if (iad.isLoaded()) {
                                iad.show();
                            } else {
                                setVideoWithPermissions();
                            }
                            iad.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    setVideoWithPermissions();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }

                            });
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                individualLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Without a ready ad, the contact picker opens and the dialog closes
                            // at once; with one, both wait for onAdClosed, so the dialog stays up
                            // behind the ad.
                            if (iad.isLoaded()) {
                                iad.show();
                            } else {
                                chooseContactsWithPermissions();
                                dialog.dismiss();
                            }
                            iad.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    chooseContactsWithPermissions();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();

            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                VibrateOff();
                FlashOff();
                finish();
            }
        });

        // Both controls end visible and sliding in, which matches controlsShown starting true.
        backLayout.setVisibility(View.GONE);
        btnSetForAll.setVisibility(View.GONE);


        backLayout.setVisibility(View.VISIBLE);
        backLayout.startAnimation(slideright);
        btnSetForAll.setVisibility(View.VISIBLE);
        btnSetForAll.startAnimation(slideDown);

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap hides or shows the controls only when both views already have the expected
                // visibility.
                if (controlsShown) {
                    if (backLayout.getVisibility() == View.VISIBLE && btnSetForAll.getVisibility() == View.VISIBLE) {
                        backLayout.setVisibility(View.GONE);
                        btnSetForAll.setVisibility(View.GONE);
                        btnSetForAll.startAnimation(SlideToDown());
                        backLayout.startAnimation(outToLeftAnimation());

                        controlsShown = false;
                    }
                } else {
                    if (backLayout.getVisibility() == View.GONE && btnSetForAll.getVisibility() == View.GONE) {
                        backLayout.setVisibility(View.VISIBLE);
                        btnSetForAll.setVisibility(View.VISIBLE);
                        backLayout.startAnimation(slideright);
                        btnSetForAll.startAnimation(slideDown);
                        controlsShown = true;
                    }
                }
            }
        });


    }

    /**
     * Legacy camera for the flash at API level M and below; getCamera opens it lazily and FlashOff
     * releases it.
     */
    public Camera camera = null;
    public Parameters cameraParameters;
    public boolean flashStopped = false;

    /**
     * Opens the default camera only when none is held. A failure is printed and leaves camera
     * null.
     */
    public void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lights the torch through the legacy camera by setting torch flash mode and starting the
     * preview. The legacyFlashOn guard makes a repeated call do nothing, and the flag is set only
     * after every step succeeds.
     */
    public void turnOnFlash() {
        try {
            if (!legacyFlashOn) {
                Log.i("FlashLight", " :Flash Helper :  On");
                if (camera == null || cameraParameters == null) {
                    getCamera();
                }
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                camera.startPreview();
                legacyFlashOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of turnOnFlash. It runs only while legacyFlashOn is true and clears the flag after
     * stopping the preview.
     */
    public void turnOffFlash() {
        try {
            if (legacyFlashOn) {
                Log.i("FlashLight", " :Flash Helper :  Off");
                if (camera == null || cameraParameters == null) {
                    getCamera();
                }
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();
                legacyFlashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * torchOn changes only after setTorchMode returns, so a failed call leaves the state as it was
     * and the next toggle tries the same direction again.
     */
    private void flashLightOn() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                if (!torchOn) {
                    mCameraManager.setTorchMode(mCameraId, true);
                    torchOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of flashLightOn, guarded the same way by torchOn.
     */
    private void flashLightOff() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            try {
                if (torchOn) {
                    mCameraManager.setTorchMode(mCameraId, false);
                    torchOn = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the CheckVideoStatus extra was set.
     */
    public Boolean fillScreen = false;

    /**
     * With defaultCheck true, the stored theme is decoded straight from a file path. Otherwise
     * Glide loads it as a URI, with the bundled asset bg2.jpg as the fallback. A stored null
     * leaves the background unchanged.
     */
    public void setTheme() {
        boolean checkDefault = preferences.getBoolean("defaultCheck", false);
        String theme = preferences.getString("bgThemePath", "file:///android_asset/theme/bg2.jpg");

        if (theme == null) {

            return;
        }

        if (checkDefault) {

            Bitmap bitmap = BitmapFactory.decodeFile(theme);
            themeBackground.setImageBitmap(bitmap);
        } else {

            Glide.with(this).load(theme).into(themeBackground);
        }

    }

    /**
     * Runs only with the "vibrate" preference on; API O and later take the same pattern as a
     * VibrationEffect. Repeat index 0 loops it until VibrateOff cancels.
     */
    public void setVibrate() {
        if (preferences.getBoolean("vibrate")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrate.vibrate(VibrationEffect.createWaveform(vibratePattern, 0));
            } else {
                vibrate.vibrate(vibratePattern, 0);
            }
        }
    }

    private void setTypeface() {
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        nameText.setTypeface(typeface);
        numberText.setTypeface(typeface);
    }

    /**
     * Picks the video source, starts playback and the ringing effects, then draws icons and theme.
     * Any exception is printed and skips the remaining steps, so a late failure can leave, for
     * example, the theme unapplied.
     */
    public void init() {

        try {

            videoPath = null;

            videoPlayer.setVisibility(View.VISIBLE);

            // A cropped clip and the OffLineUri source are local paths and get sourceMode 1. An
            // online video gets 1 only when a downloaded copy already exists.
            if (cropVideo) {

                sourceMode = 1;
                videoPath = cropVideoPath;

            } else if (setOnline) {

                videoTitle = getIntent().getStringExtra("title");
                videoUrl = getIntent().getStringExtra("path");
                thumbUrl = getIntent().getStringExtra("thumb");
                Glide.with(context).load(thumbUrl).apply(Constant.thumoption).into(thumbImage);
                videoPath = videoUrl;

                // The copy is looked for at Downloads/.<app name>/<title>.mp4, the same place the
                // download methods write to. mkdirs creates the folder when it is missing.
                File root = new File(downloadsDir + File.separator + ("." + getResources().getString(R.string.app_name)));
                root.mkdirs();
                File videoFile = new File(root.getAbsolutePath() + File.separator + videoTitle + ".mp4");

                // Without a local copy, videoPath stays the remote URL and sourceMode stays 0, so
                // DonePreview will start a download.
                if (videoFile.exists()) {
                    sourceMode = 1;
                    videoPath = videoFile.getAbsolutePath();
                }

            } else {
                videoPath = getIntent().getStringExtra("OffLineUri");
                sourceMode = 1;
            }

            // With no path from any source there is nothing to preview, so the activity closes.
            if (videoPath != null) {

                videoPlayer.onStart();
                // The same selection is repeated in onResume, so both places must change together.
                if (offlineVideo) {
                    videoPlayer.setRawVideoPath(videoPath, PreviewSetActivity.this);
                } else {
                    videoPlayer.setVideoPath(videoPath);
                }
                if (fillScreen) {
                    videoPlayer.setResizeMode(4);
                } else {
                    videoPlayer.setResizeMode(1);
                }

            } else {
                finish();
            }

            setVibrate();
            setFlash();
            btnSetForAll.setVisibility(View.VISIBLE);
            btnSetForAll.startAnimation(slideDown);

            // Built-in icon set c0; 0.png is the accept icon and 1.png the decline icon, used when
            // no icon preference is stored.
            acceptIconPath = "file:///android_asset/" + Constant.callFolder + "/" + "c" + 0 + "/" + "0.png";
            declineIconPath = "file:///android_asset/" + Constant.callFolder + "/" + "c" + 0 + "/" + "1.png";
            String acc_icon = preferences.getString(Constant.cgreen, acceptIconPath);
            String dec_icon = preferences.getString(Constant.cred, declineIconPath);
            // AnswerLeft, true by default, keeps the accept icon in the acceptImage view; false
            // swaps the two images between the views.
            if (preferences.getBoolean("AnswerLeft", true)) {
                Glide.with(context).load(Uri.parse(acc_icon)).into(acceptImage);
                Glide.with(context).load(Uri.parse(dec_icon)).into(declineImage);
            } else {
                Glide.with(context).load(Uri.parse(dec_icon)).into(acceptImage);
                Glide.with(context).load(Uri.parse(acc_icon)).into(declineImage);
            }

            // One Animation instance drives both icons, so they bounce in step; the interpolator
            // gives the damped overshoot.
            bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_jump);
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            bounceAnimation.setInterpolator(interpolator);
            // CheckGIF, true by default, turns the bounce on.
            if (preferences.getBoolean("CheckGIF", true)) {
                acceptImage.startAnimation(bounceAnimation);
                declineImage.startAnimation(bounceAnimation);
            }

            setTheme();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Setting the video for everyone. On API P and later it needs only Utility.isAppDefaultSet to
     * be true, and shows Utility.openDefaultAppDialog otherwise. Below P it needs overlay
     * permission, notification listener access and all five runtime permissions before DonePreview
     * runs.
     */
    public void setVideoWithPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!Utility.isAppDefaultSet(this)) {
                Utility.openDefaultAppDialog(this);
            } else {
                VibrateOff();
                FlashOff();
                DonePreview();
            }

        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) || (!NotificationManagerCompat
                .getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) || !hasPermissions(this, permissions)) {

            // Any one requirement is missing, so nothing is saved. Each missing setting is opened
            // in turn, and the user has to tap set again afterwards.
            VibrateOff();
            FlashOff();

            if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                    .contains(getApplicationContext().getPackageName())) {
                // Opens the system list where notification listener access is granted.
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(intent);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enable application Permission", Toast.LENGTH_SHORT)
                            .show();
                    // The package URI opens the overlay permission page for this app directly.
                    Intent myIntent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    myIntent.setData(Uri.fromParts("package", getPackageName(),
                            null));
                    startActivity(myIntent);

                }
            }

            if (!hasPermissions(this, permissions)) {
                // Asks only when a runtime permission is still missing; overlay and listener
                // access cannot be asked this way.
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_READ_CONTACTS);
            }


        } else {

            // Every requirement holds, so the effects stop and the video is saved for everyone.
            VibrateOff();
            FlashOff();
            DonePreview();

        }

    }

    /**
     * Uses the same gate as setVideoWithPermissions. When it passes, it opens ContactList with
     * videoPath as SetVideoURI under request code 101 and leaves saving to onActivityResult; a
     * null videoPath opens nothing.
     */
    public void chooseContactsWithPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!Utility.isAppDefaultSet(this)) {
                Utility.openDefaultAppDialog(this);
            } else {
                VibrateOff();
                FlashOff();

                if (videoPath != null) {
                    Intent intent = new Intent(PreviewSetActivity.this, ContactList.class);
                    intent.putExtra("SetVideoURI", videoPath);
                    startActivityForResult(intent, activityRequestCode);
                }
            }

        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) || (!NotificationManagerCompat
                .getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) || !hasPermissions(this, permissions)) {

            VibrateOff();
            FlashOff();

            if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                    .contains(getApplicationContext().getPackageName())) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(intent);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enable application Permission", Toast.LENGTH_SHORT)
                            .show();
                    Intent myIntent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    myIntent.setData(Uri.fromParts("package", getPackageName(),
                            null));
                    startActivity(myIntent);

                }
            }

            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_READ_CONTACTS);
            }


        } else {

            VibrateOff();
            FlashOff();

            if (videoPath != null) {
                Intent intent = new Intent(PreviewSetActivity.this, ContactList.class);
                intent.putExtra("SetVideoURI", videoPath);
                startActivityForResult(intent, activityRequestCode);
            }
        }

    }

    /**
     * Returns false at the first permission not granted. A null context, null array or empty array
     * returns true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Handles two results: the ContactList picker (code 101, RESULT_OK only) and, on API P and
     * later, the Utility.REQUEST_DEFAULT_DIALER dialog, which updates the inCall preference.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == activityRequestCode) {

            // VideoSave maps each phone number to a BeanVideo JSON.
            SharedPreferences prefs = getSharedPreferences("VideoSave", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Boolean CheckAllSelect = data.getExtras().getBoolean("CheckAllSelect");
            // Everyone selected: every per-number entry is cleared so the single SetVideoBean
            // written by DonePreview applies to all.
            if (CheckAllSelect) {
                editor.clear();
                editor.commit();
                DonePreview();
                preferences.setBoolean("checkAllConService", true);

            } else {

                // Runs before the loop, so when it switches videoPath to the download destination
                // the stored entries carry that local path. Without a network, videoPath stays the
                // URL.
                if (sourceMode == 0) {
                    IndividualDonePreview();
                }

                // Data_V is a list of phone number strings; each element is cast to String.
                ArrayList arrData = (ArrayList) data.getSerializableExtra("Data_V");

                if (arrData != null) {
                    for (int i = 0; i < arrData.size(); i++) {
                        String phoneNum = (String) arrData.get(i);
                        Log.i("Replace", " Num : " + phoneNum);
                        Log.i("checkVideoOffLine", " vv2 : " + offlineVideo);

                        // The number is the key, so choosing a number again overwrites its earlier
                        // video. Each entry holds videoPath, fillScreen and offlineVideo.
                        editor.putString(phoneNum, new Gson().toJson(new BeanVideo(videoPath, fillScreen, offlineVideo)));
                        editor.apply();
                        editor.commit();

                    }
                    // The success message and return home happen only when the list is present.
                    Toast.makeText(this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();
                    gotoMain();
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // Still not default and the DEFAULT_DIALER_FAILED flag unset: inCall is cleared and
            // Utility.showDialogForDefaultApp asks again.
            if (requestCode == Utility.REQUEST_DEFAULT_DIALER && (!PreferenceUtils.getInstance().getBoolean(Utility.DEFAULT_DIALER_FAILED)) && !Utility.isAppDefaultSet(this)) {
                Log.i("Default_Dialog_oN", " : True");
                preferences.setBoolean("inCall", false);
                Utility.showDialogForDefaultApp(this);
            }
            if (requestCode == Utility.REQUEST_DEFAULT_DIALER && Utility.isAppDefaultSet(this)) {
                Log.i("Default_Dialog_oN", " vvvvv : False");
                preferences.setBoolean("inCall", true);
            }


        }
    }

    /**
     * Per-contact download. It reuses an existing file, or queues the download and moves on at
     * once, switching videoPath to where the file will be. It stores nothing itself, since
     * onActivityResult saves per number, and any exception is swallowed.
     */
    public void IndividualDonePreview() {

        try {

            progressBar.setVisibility(View.VISIBLE);
            // The existing copy is looked for under Helper.getDownPath(context), while the
            // download below is written under the public Downloads folder.
            File videoFile = new File(Helper.getDownPath(context) + File.separator + videoTitle + ".mp4");

            if (videoFile.exists()) {
                videoPath = videoFile.getAbsolutePath();

            } else {
                if (isNetworkAvailable()) {

                    Uri downloadUri = Uri.parse(videoUrl);
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    // Wi-Fi or mobile data but not roaming; the file appears in the Downloads UI
                    // with a notification once complete.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false)
                            .setTitle(Helper.getFileNameFromURL(videoUrl))
                            .setVisibleInDownloadsUi(true)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    File root = new File(downloadsDir, ("." + getResources().getString(R.string.app_name)));
                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    // Relative to the public Downloads folder, giving the same path as root plus
                    // "/" + videoTitle + ".mp4" built just below.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ("." + getResources().getString(R.string.app_name) + "/" + videoTitle + ".mp4"));
                    downloadManager.enqueue(request);
                    String dir = root.getAbsolutePath() + "/" + videoTitle + ".mp4";
                    Log.i("DirPath : ", "1 : " + dir);

                    // videoPath points at the destination while the download is still running;
                    // gotoMain then finishes this screen.
                    if (root.exists()) {
                        videoPath = dir;
                        Toast.makeText(this, getString(R.string.Video_success), Toast.LENGTH_SHORT).show();
                        gotoMain();
                    }

                } else {

                    // Stays until Retry, which reruns this method and so checks the network again.
                    snackbar = Snackbar.make(videoLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IndividualDonePreview();
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.show();
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Download for the everyone path. Same steps as IndividualDonePreview, but once the request is
     * queued it also writes SetVideoBean, sets RESULT_OK and goes home.
     */
    private void startDownload() {

        try {
            progressBar.setVisibility(View.VISIBLE);
            File videoFile = new File(Helper.getDownPath(context) + File.separator + videoTitle + ".mp4");

            // A copy found here only updates videoPath; DonePreview then saves it and goes home.
            if (videoFile.exists()) {
                videoPath = videoFile.getAbsolutePath();

            } else {
                if (isNetworkAvailable()) {

                    Uri downloadUri = Uri.parse(videoUrl);
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false)
                            .setTitle(Helper.getFileNameFromURL(videoUrl))
                            .setVisibleInDownloadsUi(true)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    File root = new File(downloadsDir, ("." + getResources().getString(R.string.app_name)));
                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ("." + getResources().getString(R.string.app_name) + "/" + videoTitle + ".mp4"));
                    downloadManager.enqueue(request);
                    String dir = root.getAbsolutePath() + "/" + videoTitle + ".mp4";
                    Log.i("DirPathvvv", "1 : " + dir);

                    if (root.exists()) {
                        videoPath = dir;
                        // The bean holds the destination path, so the saved setting refers to the
                        // file the download is still writing.
                        preferences.setString("SetVideoBean", new Gson().toJson(new BeanVideo(videoPath, fillScreen, offlineVideo)));
                        setResult(RESULT_OK);
                        Toast.makeText(this, getString(R.string.Video_success), Toast.LENGTH_SHORT).show();
                        gotoMain();
                    }

                } else {

                    snackbar = Snackbar.make(videoLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startDownload();
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.show();
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Saves videoPath as the video for every caller. Example: a remote video with no copy anywhere
     * and a network goes through startDownload, which saves and finishes. Without a network,
     * videoPath still equals videoUrl and nothing is saved.
     */
    public void DonePreview() {

        if (videoPath != null) {
            if (videoPlayer != null) {
                videoPlayer.onPause();
            }
            // Once startDownload enqueues, it stores SetVideoBean and goes home itself; without a
            // network it stores nothing and offers Retry. Only a local copy it finds is stored
            // below.
            if (sourceMode == 0) {
                startDownload();
                if (isFinishing() || videoPath.equals(videoUrl)) {
                    return;
                }
            }
            preferences.setString("SetVideoBean", new Gson().toJson(new BeanVideo(videoPath, fillScreen, offlineVideo)));
            setResult(RESULT_OK);
            Toast.makeText(this, getString(R.string.Video_success), Toast.LENGTH_SHORT).show();
            gotoMain();
        } else {

            Toast.makeText(context, "Select Another Video", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Safe to call repeatedly; cancelling with no vibration running does nothing.
     */
    public void VibrateOff() {
        if (vibrate != null) {
            vibrate.cancel();
        }
    }

    /**
     * Does nothing unless the flash preference was on. Above API M it sets flashStopped, turns the
     * torch off and removes the toggle task. At M and below it removes the task, switches the
     * legacy flash off and releases the camera.
     */
    public void FlashOff() {
        try {
            if (flashEnabled) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    try {
                        flashStopped = true;
                        mCameraManager.setTorchMode(mCameraId, false);
                        handler.removeCallbacks(flashRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The task is removed first so that no toggle can reopen the flash after it is
                    // switched off.
                    handler.removeCallbacks(flashRunnable);
                    if (camera == null || cameraParameters == null) {
                        getCamera();
                    }
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                    // Releases the legacy camera; getCamera opens it again on resume.
                    camera.release();
                    camera = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops vibration and flash, closes this screen and brings up HomeActivity.
     */
    public void gotoMain() {
        VibrateOff();
        FlashOff();
        finish();
        Intent intent = new Intent(PreviewSetActivity.this, HomeActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Stops vibration and flash before finishing, so neither continues after the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("Preview", " OnBackPress: ");
        VibrateOff();
        FlashOff();
        finish();
    }


    /**
     * Every pause stops vibration and flash; onResume starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
        VibrateOff();
        FlashOff();

    }


    /**
     * Restarts vibration and flash, then reloads the video with the same source and resize choice
     * as init, because onPause paused the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        setVibrate();
        setFlash();
        if (videoPlayer != null && videoPath != null) {
            videoPlayer.onResume();
            if (offlineVideo) {
                videoPlayer.setRawVideoPath(videoPath, PreviewSetActivity.this);
            } else {
                videoPlayer.setVideoPath(videoPath);
            }

            if (fillScreen) {
                videoPlayer.setResizeMode(4);
            } else {
                videoPlayer.setResizeMode(1);
            }
        }

    }


    /**
     * Stops vibration and flash here as well, for paths where the screen is destroyed without a
     * pause that stopped them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        VibrateOff();
        FlashOff();
    }

    /**
     * Picks the flash mechanism by API level: blinkFlash with CameraManager above M, and a 300 ms
     * legacy toggle at M and below.
     */
    public void setFlash() {
        try {
            if (flashEnabled) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Log.i("PIECheck", " : PIE true");
                    blinkFlash();
                } else {
                    Log.i("PIECheck", " : PIE False");
                    // Each run flips legacyFlashOn through turnOnFlash or turnOffFlash and posts
                    // itself again 300 ms later, so one full on-off cycle takes 600 ms.
                    flashRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (legacyFlashOn) {
                                turnOffFlash();
                            } else {
                                turnOnFlash();
                            }
                            handler.postDelayed(this, 300);
                        }
                    };
                    startAction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Warning only: it is shown from onCreate when the device lacks a flash and changes no state.
     */
    public void showNoFlashError() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Oops!");
        alert.setMessage("Flash not available in this device...");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing OK only closes the message, so the video can still be set.
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * With amplitude 0.2 and frequency 20 as set in init, f(0) = 0, f(0.1) = 1 − e^−0.5·cos 2 ≈
     * 1.25 (overshoot) and f(1) ≈ 1 − 0.0067·0.41 ≈ 0.997, so the icons jump past their end point
     * and settle.
     */
    public class MyBounceInterpolator implements Interpolator {
        public double mAmplitude = 1;
        public double mFrequency = 10;

        public MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        // damped cosine: 1 - e^(-t / amplitude) * cos(frequency * t)
        @Override
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

}
