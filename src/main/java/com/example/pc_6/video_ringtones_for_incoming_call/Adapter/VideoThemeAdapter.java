package com.example.pc_6.video_ringtones_for_incoming_call.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Model;

import java.util.List;

// SKELETON: to be written
public class VideoThemeAdapter extends RecyclerView.Adapter<VideoThemeAdapter.ViewHolder> {
    public List<Model> list;

    public VideoThemeAdapter(Context context, List<Model> list, RelativeLayout layout) {
        this.list = list;
    }

    public void setRefresh(List<Model> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
