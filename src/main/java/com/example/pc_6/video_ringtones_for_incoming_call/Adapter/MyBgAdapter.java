/*
 * Shows a grid of thumbnails loaded from the app's assets, one cell per entry of bgList. Each
 * cell's image comes from the same index in thumbList, so the two lists are read in parallel by
 * position.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.pc_6.video_ringtones_for_incoming_call.R;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;

import java.util.ArrayList;

/** The theme grid: one asset thumbnail a cell; ThemeActivity's RecyclerTouchListener handles taps. */
public class MyBgAdapter extends RecyclerView.Adapter<MyBgAdapter.ViewHolder> {
    public Context context;
    public ArrayList<String> bgList;
    /**
     * Read by the same position as bgList, so it needs at least bgList.size() entries; otherwise
     * get throws IndexOutOfBoundsException during binding.
     */
    public ArrayList<String> thumbList;

    public MyBgAdapter(Context context, ArrayList<String> bgList, ArrayList<String> thumbList) {
        this.context = context;
        this.bgList = bgList;
        this.thumbList = thumbList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + thumbList.get(position)).apply(Constant.thumoption).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        // The cell count follows bgList, not thumbList.
        return bgList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root of item_bg must itself be an ImageView, or this cast throws.
            thumb = (ImageView) itemView;
        }
    }
}
