/*
 * Shows the call-button pairs found in the assets folder as a two-column grid, each cell showing a
 * pair's accept and decline icons. Pair names are collected once in onCreate. iconPath turns a
 * grid position into an asset URL and is used both for drawing and for saving, so the stored paths
 * are exactly the icons that were shown. A tap stores both paths in Preference and closes the
 * screen.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.RecyclerTouchListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A grid of the call-button pairs in assets Constant.callFolder/cN (0.png accept, 1.png decline);
 * a tap stores the pair under Constant.cgreen / Constant.cred for PreviewSetActivity and closes.
 */
public class SelectButtonActivity extends AppCompatActivity {
    public Preference preference;
    public RecyclerView recyclerView;
    /**
     * Distinct pair folder names, in the order AssetManager.list returns them; grid positions
     * index into this list.
     */
    public ArrayList<String> pairs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme screen's layout: header, grid and ad strip.
        setContentView(R.layout.activity_theme);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.select_button);
        findViewById(R.id.ivoption).setVisibility(View.GONE);
        preference = new Preference(this);
        try {
            // AssetManager.list returns only the names of direct children, such as "c0", so
            // split("/")[0] leaves them unchanged.
            for (String entry : getAssets().list(Constant.callFolder)) {
                String pair = entry.split("/")[0];
                // The contains check keeps each pair once.
                if (!pairs.contains(pair)) {
                    pairs.add(pair);
                }
            }
        } catch (IOException e) {
            // If the listing fails, pairs stays empty and the grid shows nothing.
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.rcvbg);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_button, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // item_button must contain ImageViews with ids accept and decline; 0.png fills
                // accept and 1.png fills decline.
                Glide.with(SelectButtonActivity.this).load(iconPath(position, "0.png")).into((ImageView) holder.itemView.findViewById(R.id.accept));
                Glide.with(SelectButtonActivity.this).load(iconPath(position, "1.png")).into((ImageView) holder.itemView.findViewById(R.id.decline));
            }

            @Override
            public int getItemCount() {
                return pairs.size();
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            public void onClick(View view, int position) {
                preference.setString(Constant.cgreen, iconPath(position, "0.png"));
                preference.setString(Constant.cred, iconPath(position, "1.png"));
                Toast.makeText(SelectButtonActivity.this, R.string.button_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            // A long press does nothing.
            public void onLongClick(View view, int position) {
            }
        }));
    }

    public String iconPath(int position, String icon) {
        // position must be a valid index into pairs.
        return "file:///android_asset/" + Constant.callFolder + "/" + pairs.get(position) + "/" + icon;
    }

    public void back(View view) {
        onBackPressed();
    }
}
