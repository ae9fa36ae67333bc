/*
 * Binds Model entries to thumbnail cells and, on a tap, opens PreviewSetActivity with extras that
 * depend on the entry's kind. Online entries (checkVideo 1) are resolved against a base URL read
 * from Preference. Bundled entries load from assets or from a parsed URI. Tapping an online entry
 * while offline shows a Snackbar on layout instead of opening the preview. setRefresh swaps in a
 * new list and redraws every cell.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.pc_6.video_ringtones_for_incoming_call.PreviewSetActivity;
import com.example.pc_6.video_ringtones_for_incoming_call.R;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Model;
import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/** The video grid: bundled entries (checkVideo 0) and online names (1) found at the stored "url". */
public class VideoThemeAdapter extends RecyclerView.Adapter<VideoThemeAdapter.ViewHolder> {
    public Context context;
    public List<Model> list;
    /**
     * Anchor view for the no-network Snackbar.
     */
    public RelativeLayout layout;
    public Preference preference;

    public VideoThemeAdapter(Context context, List<Model> list, RelativeLayout layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        preference = new Preference(context);
    }

    /**
     * The given list reference is kept as is, and notifyDataSetChanged rebinds every cell.
     */
    public void setRefresh(List<Model> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String name = list.get(position).getOnLineVideoPath();
        final boolean online = list.get(position).getcheckVideo() == 1;
        final String url = preference.getString("url") + name;
        // Three sources: online entries load the full URL; bundled names starting with "thumb/"
        // become asset URLs; any other bundled name is parsed as a URI, such as a raw resource
        // URI.
        Object source = online ? url : name.startsWith("thumb/") ? "file:///android_asset/" + name : Uri.parse(name);
        Glide.with(context).load(source).apply(Constant.thumoption).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PreviewSetActivity.class);
                // Bundled entries pass their stored name as is, so the preview screen resolves it
                // the same way as here.
                if (!online) {
                    intent.putExtra("OffLineUri", name);
                    intent.putExtra("checkVideoOffLine", true);
                } else if (Constant.isOnline(context)) {
                    intent.putExtra("CheckForSetOnline", true);
                    intent.putExtra("path", url);
                    // The regex is anchored at the end, so "rain.mp4" gives the title "rain",
                    // while "rain.mp4.bak" is left unchanged.
                    intent.putExtra("title", name.replaceAll("\\.mp4$", ""));
                    intent.putExtra("thumb", url);
                } else {
                    Snackbar.make(layout, R.string.check_net, Snackbar.LENGTH_SHORT).show();
                    // Returning here skips startActivity, so nothing opens while offline.
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root of video_item must be an ImageView.
            thumb = (ImageView) itemView;
        }
    }
}
