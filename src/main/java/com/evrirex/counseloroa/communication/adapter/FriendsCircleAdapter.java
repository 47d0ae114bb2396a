/*
 * Shows picked image paths as a grid of thumbnails followed by one extra add slot. A thumbnail tap
 * opens ChatPhotoGallaryActivity with that image's path, and a tap on the add slot goes to
 * OnAddImageListener.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.ChatPhotoGallaryActivity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.List;

/**
 * @description :朋友圈加图片adapter
 */
public class FriendsCircleAdapter extends RecyclerView.Adapter<FriendsCircleAdapter.ImageHolder> {

    private Context mContext;
    private OnAddImageListener mOnAddImageListener;
    private List<String> mData;

    public FriendsCircleAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_send_friends_circle_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, final int position) {
        // The position equal to the list size is the add slot; with three images, positions 0 to 2
        // are thumbnails and position 3 is the add button. An empty or null list leaves only the
        // add slot at position 0.
        if (mData != null && mData.size() != 0 && position != mData.size()) {
            GlideApp.with(mContext).load(mData.get(position)).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The gallery reads the path under the key imageUrl.
                    intent.putExtra("imageUrl", mData.get(position));
                    intent.setClass(mContext, ChatPhotoGallaryActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The add icon is loaded through Glide too, so it replaces any thumbnail request on a
            // recycled view.
            GlideApp.with(mContext).load(R.mipmap.add_image_send_friends_circle).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddImageListener != null) {
                        mOnAddImageListener.addImage(v);
                    }
                }
            });
        }
    }

    public void setData(List<String> mData) {
        // No refresh happens here, so the caller must notify the adapter after changing the list.
        this.mData = mData;
    }

    public void setmOnAddImageListener(OnAddImageListener mOnAddImageListener) {
        this.mOnAddImageListener = mOnAddImageListener;
    }

    @Override
    public int getItemCount() {
        // The extra count is the add slot, so there is always at least one row, even when the list
        // is null.
        return mData == null ? 1 : mData.size() + 1;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_send_friends_circle_image);
        }
    }

    public interface OnAddImageListener {
        void addImage(View v);
    }
}
