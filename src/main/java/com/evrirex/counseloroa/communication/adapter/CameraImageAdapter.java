/*
 * Binds a list of image path strings to a RecyclerView. onCreateViewHolder inflates one item
 * layout per row and caches its ImageView in a ViewHolder. onBindViewHolder loads the path at that
 * row into the image through GlideApp, and getItemCount reports the list size.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天相机面板顶部的横向图片列表，每项按路径加载一张图片。
 * CamerasFragment只创建它，不给它数据，所以列表为空。
 */
public class CameraImageAdapter extends RecyclerView.Adapter<CameraImageAdapter.ViewHolder> {

    /**
     * Starts as an empty list rather than null, so getItemCount can call size() before any data
     * exists.
     */
    private List<String> images = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_camera_image_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Glide cancels the earlier request on a recycled ImageView before loading this path, and
     * shows the placeholder while loading.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlideApp.with(holder.image.getContext())
                .load(images.get(position))
                .placeholder(R.drawable.ic_chat_image_default_round)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Looks up the image view once per inflated row, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_camera_image_item);
        }
    }
}
