/*
 * Shows a three-column grid of video themes and lets the user pick a gallery video to trim. The
 * grid starts with the app's raw resources and the files in the "thumb" asset folder, each marked
 * 0. showStoredVideos then adds online entries, marked 1, read from the "list" preference. That
 * list is refreshed in two steps: Firebase Remote Config supplies the API address and password,
 * and the GetData task posts to that API, stores the reply and sets the next call for a day later
 * in "videoNextCallDt". A native ad is shown and refreshed every minute while the activity is
 * resumed.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.pc_6.video_ringtones_for_incoming_call.Adapter.VideoThemeAdapter;
import com.example.pc_6.video_ringtones_for_incoming_call.Service.NetworkChangeReceiver;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Helper;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.HttpServiceHandler;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Model;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.example.pc_6.video_ringtones_for_incoming_call.googlead.GoogleNativeAdManager;
import com.example.pc_6.video_ringtones_for_incoming_call.googlead.GoogleNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoThemeActivity extends AppCompatActivity implements NetworkChangeReceiver.OnNetworkReadyListener {
    public static String startTime;
    public static String duration;

    public static int savb = 0;
    public static int pd = 0;


    /**
     * Playable paths for the grid, rebuilt by populateGrid with raw resource URIs first and asset
     * paths after them. Being static, it is shared by every instance of this activity.
     */
    public static ArrayList<String> videoNames = new ArrayList<>();

    /**
     * Request code for the gallery chooser; onActivityResult handles a result only when it comes
     * back with this code.
     */
    public static final int REQUEST_VIDEO_TRIMMER = 1;
    public Context context;
    public VideoThemeAdapter videoAdapter;
    public RecyclerView videoGrid;
    public String[] assetNames;
    public ArrayList<String> assetVideoPaths;
    public long videoDurationMillis;
    public Button btnSelectFromGallery;
    public RelativeLayout mainLayout;
    public int videoDurationSeconds;
    public LinearLayout optionsLayout;
    public LinearLayout backButton;
    public TextView headerText;
    public ProgressBar progressBar;
    public GoogleNativeAdView nativeAdView;
    public GoogleNativeAdManager nativeAdManager;
    public Runnable adRefreshTask;
    public Handler refreshHandler = new Handler();
    /**
     * Delay between native ad refreshes in milliseconds, so 60000 is one minute.
     */
    public int adRefreshInterval = 60000;
    /**
     * Longest gallery video, in whole seconds, that is passed on to the trimming screen.
     */
    public int maxVideoSeconds = 40;
    public Preference preferences;
    /**
     * Asset folder whose file names become grid entries of the form thumb/ followed by the file
     * name.
     */
    public String thumbDir = "thumb";
    public ArrayList<String> assetPaths = new ArrayList<>();
    /**
     * Online video paths parsed from the stored list; cleared and refilled on each
     * showStoredVideos call.
     */
    public ArrayList<String> cachedVideoPaths = new ArrayList<>();
    /**
     * These are Remote Config keys, not values: fetchRemoteData reads the API address and password
     * under these names.
     */
    public final String API_URL = "API_URL_V2";
    public final String PASSWORD = "PassWord_V2";
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    public String apiUrl, apiPassword;
    public NetworkChangeReceiver networkChangeReceiver = null;
    /**
     * Grid data shared with the adapter: populateGrid adds the bundled entries once, and
     * showStoredVideos replaces the online entries.
     */
    public List<Model> listModel = new ArrayList<>();
    /**
     * The same pattern both writes and parses videoNextCallDt, so the two uses must stay in step;
     * it keeps second precision.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_theme);
        nativeAdView = findViewById(R.id.adView);
        nativeAdView.setHeight(Helper.dpToPx(60));
        nativeAdManager = GoogleNativeAdManager.getInstacenative();
        nativeAdView.setNativeAdLoader(nativeAdManager.getNativeAd1(), true);
        nativeAdView.show();


        preferences = new Preference(this);
        // GlideCache defaults to true, so the Glide caches are cleared only on the first launch,
        // after which the flag is stored as false.
        if (preferences.getBoolean("GlideCache", true)) {
            clearGlideCache();
            preferences.setBoolean("GlideCache", false);
        }
        context = VideoThemeActivity.this;
        // Initialize UI components
        headerText = findViewById(R.id.my_header_text);
        optionsLayout = findViewById(R.id.ivoption);
        videoGrid = findViewById(R.id.rcvvid);
        backButton = findViewById(R.id.ivBack);

        mainLayout = findViewById(R.id.reltrendmain);
        btnSelectFromGallery = findViewById(R.id.btnSelectFromGallery);
        progressBar = findViewById(R.id.progressBar1);

        // Initialize data
        init();


        // The static listener points at this activity before loadInitialData may register the
        // connectivity receiver, and onDestroy resets it only if it still refers to this instance.
        NetworkChangeReceiver.mListener = this;
        if (!Constant.isOnline(this)) {
            Snackbar.make(mainLayout, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
        }
        // Runs after init, because showStoredVideos appends online entries to the bundled list and
        // refreshes the adapter that populateGrid created.
        loadInitialData();

    }


    private void init() {


        optionsLayout.setVisibility(View.GONE);

        btnSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryVideo();
            }
        });
        headerText.setText(R.string.selvideo);
        // Both are reset here; populateGrid then reads assetNames from the asset folder and fills
        // assetPaths again.
        assetNames = null;
        assetPaths = null;


        videoGrid.setLayoutManager(new GridLayoutManager(context, 3));
        populateGrid();
    }


    private void startVideoCropClip(Uri uri) {

        Log.i("videoPath", " : " + uri.toString());

        // The trimming screen is started with plain startActivity, so no result comes back to this
        // activity from it.
        Intent trimmerActivity = new Intent(VideoThemeActivity.this, VideoCropClipActivity.class);
        trimmerActivity.putExtra("EXTRA_VIDEO_PATH", uri.toString());
        startActivity(trimmerActivity);

    }

    public void back(View view) {
        onBackPressed();
    }


    /**
     * Chooses between a network fetch and the stored list, going by the time saved under key. With
     * no saved time it fetches; if now is later than the saved time it fetches; otherwise it shows
     * the stored videos. For example, a GetData reply at time T saves T plus one day, so a visit
     * an hour later shows stored videos and one after a day fetches again. A saved time that can't
     * be parsed is only logged.
     */
    public void callData(String key) {
        String lastDate = preferences.getString(key);
        if (lastDate != null) {
            Date currentDate = new Date();
            try {
                Date storedDate = dateFormat.parse(lastDate);
                boolean hasAdvanced = currentDate.compareTo(storedDate) > 0;
                if (hasAdvanced) {
                    fetchRemoteData();
                } else {
                    showStoredVideos();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            fetchRemoteData();
        }
    }

    public void fetchRemoteData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config fetches are limited to one per hour; within that window fetchAndActivate
        // completes from values fetched earlier.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600) // 1 hour
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {


                // onComplete runs whether the fetch succeeded or not, so GetData is started with
                // whatever values are active at this point.
                apiUrl = mFirebaseRemoteConfig.getString(API_URL);
                apiPassword = mFirebaseRemoteConfig.getString(PASSWORD);
                Log.i("fetchRemoteData", " apiUrl : " + apiUrl);
                new GetData(VideoThemeActivity.this).execute();

                progressBar.setVisibility(View.GONE);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Added alongside onComplete, which also runs on failure, so a failed fetch both
                // shows this toast and still starts GetData.
                Toast.makeText(context, getString(R.string.check_net), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void clearGlideCache() {
        // Clear disk cache on a background thread
        new Thread() {
            @Override
            public void run() {
                Glide.get(VideoThemeActivity.this).clearDiskCache();
            }
        }.start();

        Glide.get(this).clearMemory();
    }

    @SuppressLint("StaticFieldLeak")
    public class GetData extends AsyncTask<Void, Void, String> {
        public String response;
        /**
         * Set only when the reply has success equal to 1; onPostExecute reads it to decide whether
         * to clear the Glide caches.
         */
        public boolean success;

        public GetData(Context cxt) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            success = false;
        }

        @Override
        public String doInBackground(Void... strings) {

            // The cache number from the last successful reply is sent back, and the reply's own
            // cache value replaces it below.
            Integer cache = preferences.getInteger("cache");
            JSONObject jsonObject;

            try {
                JSONObject post_dict = new JSONObject();
                post_dict.put("password", apiPassword);
                post_dict.put("cache", "" + cache);
                HttpServiceHandler httpServiceHandler = new HttpServiceHandler();
                response = httpServiceHandler.makeServiceCall(apiUrl, "POST", post_dict);
                if (response != null) {
                    jsonObject = new JSONObject(response);
                    Log.d(Constant.TAG, "jsonObject : " + jsonObject.toString());
                    int i = jsonObject.getInt("success");
                    // Only a success of 1 overwrites cache, url and list; any other value leaves
                    // the stored data as it was but still returns the response.
                    if (i == 1) {
                        preferences.setInteger("cache", jsonObject.getInt("cache"));
                        preferences.setString("url", jsonObject.getString("url"));
                        preferences.setString("list", jsonObject.getString("list"));
                        preferences.setBoolean(Constant.data, false);
                        success = true;
                    }
                    return response;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(Constant.TAG, "error : " + e);
            }
            // Reached for a null response or a JSON error, which makes onPostExecute skip setting
            // the next call time.
            return null;
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);

            // Runs for every outcome, so a failed call still shows whatever list was stored
            // before.
            showStoredVideos();
            progressBar.setVisibility(View.GONE);

            if (json != null) {
                // Any non-null response, successful or not, moves the next call one day ahead;
                // callData compares against this time.
                Date nextCallDate = Constant.addDays(new Date(), 1);
                preferences.setString("videoNextCallDt", dateFormat.format(nextCallDate));
                if (success) {
                    // Clearing the caches after a new list is stored makes Glide load images again
                    // instead of serving copies cached for the previous list.
                    clearGlideCache();
                }
            }
        }
    }

    public void galleryVideo() {

        Intent intent = new Intent();
        // setTypeAndNormalize lowercases the MIME type; with ACTION_GET_CONTENT and
        // CATEGORY_OPENABLE, the chooser offers videos that can be opened as streams.
        intent.setTypeAndNormalize("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), REQUEST_VIDEO_TRIMMER);
    }


    /**
     * Reads the duration metadata in milliseconds, keeps it in videoDurationMillis and returns
     * whole seconds, truncated. A value of 40500 gives 40 seconds, which passes the 40 second
     * limit; 41000 gives 41 and is refused.
     */
    public int getVideoTotalDuration(Uri uriVideo) {
        // Total duration in milliseconds
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(VideoThemeActivity.this, uriVideo);
            String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long videoDuration = (int) Long.parseLong(durationText);
            videoDurationMillis = videoDuration;
            videoDurationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(videoDuration);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.Select_Another_Video), Toast.LENGTH_SHORT).show();
            // -1 tells the caller that the duration is unknown, so no earlier value is reused.
            videoDurationSeconds = -1;
        } catch (Throwable ex1) {
            // Errors that are not Exceptions go to the default uncaught handler instead of being
            // shown as a toast.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex1);
        } finally {
            try {
                // The retriever is released on every path, including the error ones.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoDurationSeconds;

    }

    /**
     * With a stored list, an online start goes through the one-day check in callData and an
     * offline start shows the stored list at once. Without a list, nothing online is shown yet; a
     * connectivity receiver is registered, and onNetworkDataReady, the listener method, fetches
     * while the list is still missing.
     */
    public void loadInitialData() {
        String list = preferences.getString("list");
        if (list != null) {
            if (Constant.isOnline(this)) {
                callData("videoNextCallDt");
            } else {
                showStoredVideos();
            }
        } else {
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered only on this path, which is why onDestroy unregisters it only when the
            // field is not null.
            registerReceiver(networkChangeReceiver, filter);
        }
    }

    public void listRaw() {

        // Collect every raw resource as an android.resource URI
        Field[] fields = R.raw.class.getFields();
        for (int count = 0; count < fields.length; count++) {
            Log.i("Raw Asset: ", fields[count].getName());

            try {
                videoNames.add("android.resource://" + getPackageName() + "/" + fields[count].getInt(fields[count]));
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO_TRIMMER) {
            try {
                Uri selectedUri = data.getData();
                Log.i("videoPath", " selectedUri : " + selectedUri);
                if (selectedUri != null) {
                    videoDurationSeconds = getVideoTotalDuration(selectedUri);
                    // The limit is inclusive, so a video of exactly maxVideoSeconds is accepted;
                    // an unreadable video (-1) has already been told to the user.
                    if (videoDurationSeconds < 0) {
                        return;
                    }
                    if (videoDurationSeconds <= maxVideoSeconds) {
                        startVideoCropClip(selectedUri);
                    } else {
                        Toast.makeText(context, R.string.Video_Selected_validation, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (NetworkChangeReceiver.mListener == this) {
            NetworkChangeReceiver.mListener = null;
        }
    }

    @Override
    public void onNetworkDataReady() {
        // Once a list is stored, later calls do nothing; until then each call retries the fetch
        // when online or shows the stored list when offline.
        if (preferences.getString("list") == null) {
            if (Constant.isOnline(this)) {
                fetchRemoteData();

            } else {
                showStoredVideos();
                Snackbar.make(mainLayout, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        // Removes the pending refresh so no ad refresh runs while the activity is paused; onResume
        // schedules a new one.
        refreshHandler.removeCallbacks(adRefreshTask);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start automatic ad refresh
        adRefreshTask = new Runnable() {
            @Override
            public void run() {
                nativeAdManager.refreshAd1();
                refreshHandler.postDelayed(adRefreshTask, adRefreshInterval);
            }
        };
        refreshHandler.postDelayed(adRefreshTask, adRefreshInterval);
    }

    public void populateGrid() {

        // videoNames is replaced rather than cleared. Raw resource URIs go in before the asset
        // paths, which fixes the order of the bundled entries in the grid.
        videoNames = new ArrayList<>();
        listRaw();
        assetPaths = new ArrayList<>();
        try {
            assetNames = getApplicationContext().
                    getResources()
                    .getAssets()
                    .list(thumbDir);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (String assetName : assetNames) {
            // assetVideoPaths is the same list object as assetPaths, so each path lands in both
            // names.
            assetVideoPaths = assetPaths;
            String videoPath = thumbDir + "/" + assetName;
            assetVideoPaths.add(videoPath);

            videoNames.add(videoPath);
        }

        for (int position = 0; position < videoNames.size(); position++) {
            Model model = new Model();
            model.setOnLineVideoPath(videoNames.get(position));
            Log.i("VideoList", " VideoActivity : " + videoNames.get(position));
            // 0 marks a bundled entry; showStoredVideos marks online entries with 1.
            model.setcheckVideo(0);
            listModel.add(model);

        }

        videoAdapter = new VideoThemeAdapter(VideoThemeActivity.this, listModel, mainLayout);
        videoGrid.setAdapter(videoAdapter);


    }

    public void showStoredVideos() {
        try {
            JSONArray checkJson;
            Log.i("myUrl_2 ", " : " + preferences.getString("url"));
            String myUrl = preferences.getString("url");
            // The default "[]" means no stored list yields no online entries.
            checkJson = new JSONArray(preferences.getString("list", "[]"));
            // Online entries from an earlier run are dropped first, so a second run doesn't add
            // them again.
            cachedVideoPaths.clear();
            // Walking from the end lets entries be removed without skipping the one that shifts
            // into a removed index.
            for (int position = listModel.size() - 1; position >= 0; position--) {
                if (listModel.get(position).getcheckVideo() == 1) {
                    listModel.remove(position);
                }
            }

            for (int i = 0; i < checkJson.length(); i++) {
                String onLineVideo = checkJson.getString(i);
                cachedVideoPaths.add(onLineVideo);

            }

            // Online entries are always appended after the bundled ones and marked 1, so the next
            // call can find and drop them.
            for (int position = 0; position < cachedVideoPaths.size(); position++) {
                Model model = new Model();
                model.setOnLineVideoPath(cachedVideoPaths.get(position));
                model.setcheckVideo(1);
                listModel.add(model);
            }
            // The adapter is refreshed, or created when the stored list has entries, so entries
            // dropped above leave the grid too. Any parse error is caught below and leaves the
            // grid unchanged.
            if (cachedVideoPaths.size() != 0 || videoAdapter != null) {

                if (videoAdapter != null) {
                    videoAdapter.setRefresh(listModel);
                } else {
                    videoAdapter = new VideoThemeAdapter(VideoThemeActivity.this, listModel, mainLayout);
                    videoGrid.setAdapter(videoAdapter);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
