/*
 * Lets the user pick a call-screen background, either a bundled asset from the "theme" folder or a
 * blurred gallery image, and stores the choice in Preference. onCreate must bind the views and
 * start both ads before init, because init uses the header, option button and RecyclerView. init
 * then fills a three-column grid through populateGrid. A tap saves the asset path via applyTheme,
 * after an interstitial if one is loaded. The option button goes through openGallery to
 * onActivityResult, which blurs the picked image, saves it privately and stores its path. Every
 * save sets the flags boolTheme and defaultCheck, false for assets and true for gallery images,
 * and then finishes with RESULT_OK.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.pc_6.video_ringtones_for_incoming_call.Adapter.MyBgAdapter;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Helper;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.RecyclerTouchListener;
import com.example.pc_6.video_ringtones_for_incoming_call.googlead.GoogleNativeAdManager;
import com.example.pc_6.video_ringtones_for_incoming_call.googlead.GoogleNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ThemeActivity extends AppCompatActivity
{
    public MyBgAdapter adapter;
    public ArrayList<String> bgFiles;
    public ArrayList<String> thumbFiles;
    public Context context;
    public LinearLayout backButton;
    public RecyclerView recyclerView;
    public TextView headerText;
    public Bitmap blurBitmap = null;
    public LinearLayout optionButton;
    public String[] assetNames;
    public String assetDir = "theme";
    public String thumbDir = "theme_thumb";
    public ArrayList<String> bgList;
    public ArrayList<String> thumbList;
    public Preference preference;
    public InterstitialAd iad;
    public GoogleNativeAdView adView;
    public Uri blurPath;
    /**
     * Request code passed by openGallery and matched in onActivityResult to recognise the picker's
     * result.
     */
    private static final int PLAY_GALLERY = 20;
    private void init() {
        this.headerText.setText(R.string.setbg);
        this.optionButton.setVisibility(View.VISIBLE);
        this.optionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGallery();
            }
        });
        // These are cleared so that populateGrid rebuilds the file lists and adapter from scratch.
        this.assetNames = null;
        this.bgFiles = null;
        this.adapter = null;
        this.preference = new Preference(this);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        populateGrid();
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this.context, this.recyclerView, new RecyclerTouchListener.ClickListener() {
            // position indexes bgFiles, which is the same list the adapter shows, so the tapped
            // cell and the saved path agree.
            public void onClick(View view, final int position) {
                try {
                    String assetURI = "file:///android_asset/" + bgFiles.get(position);
                    Log.i("VVVVBGTheme", " : " + assetURI);
                    // With a loaded ad the theme is applied only when the ad closes, through the
                    // listener below. Otherwise it is applied at once. Each tap sets a new
                    // listener, so closing applies the latest tapped position.
                    if (iad.isLoaded()) {
                        iad.show();
                    }
                    else {
                        applyTheme(position);
                    }
                    iad.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        public void onAdClosed() {
                            applyTheme(position);
                        }
                    });
                } catch (Exception e) {
                    // Any failure here, such as a position outside bgFiles, closes the screen
                    // without saving.
                    finish();
                }
            }

            public void onLongClick(View view, int position) {
            }
        }));
    }

    public void applyTheme(int position) {
        String assetURI = "file:///android_asset/" + bgFiles.get(position);
        Log.i("VVVVBGTheme", " : " + assetURI);
        preference.setString("bgThemePath", assetURI);
        preference.setString("bgTheme", bgFiles.get(position));
        preference.setBoolean("boolTheme", false);
        preference.setBoolean("defaultCheck", false);
        setResult(RESULT_OK);
        finish();
        // The toast still appears, since finish only schedules the activity's end.
        Toast.makeText(this.context, getResources().getString(R.string.Image_success), Toast.LENGTH_SHORT).show();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from openGallery with RESULT_OK are handled; anything else leaves the
        // screen open.
        if (requestCode == PLAY_GALLERY && resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                // The file path is read from the "_data" column. A null cursor or a null path is
                // reported as no image and gives RESULT_CANCELED.
                String filePathColumn[] = {"_data"};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath;
                    try {
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    if (picturePath != null) {
                        // If blurring returns null, no preference is written, yet the result below
                        // is still RESULT_OK.
                        blurBitmap = Helper.blurGallery(this, picturePath);
                        if (blurBitmap != null) {

                            blurPath = saveImageToInternalStorage(this, blurBitmap);
                            // bgThemePath gets the saved blurred file's absolute path, and bgTheme
                            // the picker's original content URI.
                            preference.setString("bgThemePath",  String.valueOf(blurPath));
                            preference.setString("bgTheme", String.valueOf(data.getData()));
                            preference.setBoolean("boolTheme", true);
                            preference.setBoolean("defaultCheck", true);


                        }
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_CANCELED);
                        Toast.makeText(ThemeActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setResult(RESULT_CANCELED);
                    Toast.makeText(ThemeActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                }
                // The screen closes on every handled branch, and also on any exception in the
                // catch.
                finish();
            } catch (Exception e) {
                finish();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        this.adView = findViewById(R.id.adView);
        this.adView.setHeight(Helper.dpToPx(60));
        // The native ad is placed in a 60 dp banner-height view at the top of the screen.
        this.adView.setNativeAdLoader(GoogleNativeAdManager.getInstacenative().getNativeAd2(), true);
        this.adView.show();

        this.iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        // The interstitial starts loading here so it may be ready by the first grid tap.
        iad.loadAd(new AdRequest.Builder().build());

        this.context = this;
        this.headerText = findViewById(R.id.my_header_text);
        this.optionButton = findViewById(R.id.ivoption);
        this.recyclerView = findViewById(R.id.rcvbg);
        this.backButton = findViewById(R.id.ivBack);
        init();
    }

    /**
     * Opens an image picker; its result returns to onActivityResult under PLAY_GALLERY.
     */
    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, PLAY_GALLERY);
    }

    /**
     * Builds paired paths from the same asset names: "x.jpg" gives "theme/x.jpg" and
     * "theme_thumb/x.jpg". Each thumbnail therefore needs a file of the same name under
     * theme_thumb. Any exception, including a null name list after the IOException, leaves the
     * grid without an adapter.
     */
    public void populateGrid()
    {
        try {
            this.bgFiles = new ArrayList<>();
            this.thumbFiles = new ArrayList<>();
            try {
                this.assetNames = getApplicationContext().getResources().getAssets().list(this.assetDir);
                getApplicationContext().getResources().getAssets().list(this.thumbDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (String f: this.assetNames) {
                // bgList and bgFiles are the same list object, so the adapter and the click
                // handler read identical paths.
                this.bgList = this.bgFiles;
                this.bgList.add(this.assetDir + "/" + f);
            }
            for (String i: this.assetNames) {
                this.thumbList = this.thumbFiles;
                this.thumbList.add(this.thumbDir + "/" + i);
            }
            this.adapter = new MyBgAdapter(this, this.bgList, this.thumbList);
            this.recyclerView.setAdapter(this.adapter);
        } catch (Exception e2) {
        }
    }

    /**
     * Writes to the fixed name "tempImage.jpg" in a private app directory named from app_name plus
     * "tempSave", creating it if absent. Each gallery pick therefore overwrites the previous
     * image. The image is JPEG at quality 100. The returned Uri is the bare absolute path, with no
     * scheme. A write failure is only logged, and the path is still returned.
     */
    public Uri saveImageToInternalStorage(Context mContext, Bitmap b) {
        File file = new ContextWrapper(this).getDir(getResources().getString(R.string.app_name)+"tempSave", MODE_PRIVATE );
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, "tempImage.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.parse(file.getAbsolutePath());
    }
}
