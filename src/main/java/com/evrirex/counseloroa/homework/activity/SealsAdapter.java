/*
 * Shows images decoded from asset paths and reports the path of a tapped item to a listener. The
 * path list comes from the two-argument constructor or setPathList. Each bind decodes its asset
 * synchronously through getImageFromAssetsFile, and clicks go to the listener set with
 * setmItemClickListener. The one-argument constructor leaves the list null, so a list must be
 * supplied before the RecyclerView asks for the item count.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.counseloroa.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SealsAdapter";

    private Context mContext;
    private List<String> pathList;
    private LayoutInflater inflater;

    public SealsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public SealsAdapter(Context context,ArrayList<String> list) {
        this(context);
        this.pathList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_seal, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Holder sHolder = (Holder) holder;
        // Decoding runs on the calling thread on every bind. A failed open yields null, which
        // clears the ImageView instead of leaving a recycled image in place.
        sHolder.sealImg.setImageBitmap(getImageFromAssetsFile(pathList.get(position)));
        sHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks, and without one taps do nothing. The path passed is the one at the bound
                // position.
                if (mItemClickListener != null){
                    mItemClickListener.onItemClick(pathList.get(position));
                }
            }
        });
    }

    public interface OnMItemClickListener{
        void onItemClick(String path);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
        // Without this call the RecyclerView keeps showing the old paths.
        notifyDataSetChanged();
    }

    private class Holder extends RecyclerView.ViewHolder{
        ImageView sealImg;
        public Holder(View itemView) {
            super(itemView);
            sealImg = itemView.findViewById(R.id.iv_sticker_seal);
        }
    }
    private OnMItemClickListener mItemClickListener;
    /**
     * Opens the file by its path relative to the assets folder and decodes it, closing the stream
     * afterwards. On IOException the stack trace is printed and null is returned.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = mContext.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public void setmItemClickListener(OnMItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
