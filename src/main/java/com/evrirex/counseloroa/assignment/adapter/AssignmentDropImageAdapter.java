/*
 * Shows image URLs in a RecyclerView with an "add image" tile, loading each picture through
 * GlideApp. Tapping a picture passes its URL to OnOpenLargePicture, and tapping the add tile
 * passes the tapped view to OnAddImageListener. Both listeners are optional and are checked for
 * null when the tap happens. Because getItemCount is fixed at 1, only the first slot is ever
 * bound.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.List;

public class AssignmentDropImageAdapter extends RecyclerView.Adapter<AssignmentDropImageAdapter.ImageHolder> {

    /**
     * Used both to inflate rows and as the scope of each Glide request.
     */
    private Context mContext;
    private List<String> mData;
    private OnAddImageListener mOnAddImageListener;
    private OnOpenLargePicture mOpenLargePicture;

    public AssignmentDropImageAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, viewGroup, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder imageHolder, final int position) {
        // The add tile is shown when there is no data, or at the position equal to the list size,
        // which is the slot after the last image. For example, with 2 URLs, positions 0 and 1
        // would show images and position 2 the add tile.
        if (null == mData || mData.size() == 0 || position == mData.size()) {
            GlideApp.with(mContext).load(R.mipmap.icon_add_image_default).into(imageHolder.imageView);
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnAddImageListener) {
                        mOnAddImageListener.addImage(v);
                    }
                }
            });
        } else {
            GlideApp.with(mContext).load(mData.get(position)).into(imageHolder.imageView);
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOpenLargePicture) {
                        // Reads the URL from the list that is stored when the tap happens.
                        mOpenLargePicture.openUrl(mData.get(position));
                    }
                }
            });
        }
    }

    public void setData(List<String> list) {
        // Stores the reference only and sends no change notification.
        mData = list;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_send_friends_circle_image);
        }
    }

    public interface OnOpenLargePicture {
        void openUrl(String url);
    }

    public void setmOpenLargePicture(OnOpenLargePicture onOpenLargePicture) {
        this.mOpenLargePicture = onOpenLargePicture;
    }

    public interface OnAddImageListener {
        void addImage(View view);
    }

    public void setmOnAddImageListener(OnAddImageListener onAddImageListener) {
        this.mOnAddImageListener = onAddImageListener;
    }

    @Override
    public int getItemCount() {
        // Always returns 1, so only position 0 is bound. It shows the add tile when the list is
        // null or empty, and otherwise the first URL.
        return 1;
    }
}
