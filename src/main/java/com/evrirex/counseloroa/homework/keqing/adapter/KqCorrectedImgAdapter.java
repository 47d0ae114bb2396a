/*
 * Shows a list of corrected pictures, each in a zoomable PhotoView, and loads every image through
 * Glide from the entity's local path. The list can be passed at construction or swapped later with
 * setEntities, which redraws every row. With no list the adapter reports zero items.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.adapter.MBaseRecycleHolder;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.List;

public class KqCorrectedImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<KqPictureEntity> entities;

    public KqCorrectedImgAdapter(Context context) {
        this.context = context;
    }

    public KqCorrectedImgAdapter(Context context, List<KqPictureEntity> kqPictureEntities) {
        this(context);
        this.entities = kqPictureEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_correctedimg_item, parent, false);
        return new CorrectImgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CorrectImgHolder correctImgHolder = (CorrectImgHolder) holder;
        // Memory and disk caching are both off and the signature key is the current time, so each
        // bind reads the file from its local path again; a picture rewritten in place under the
        // same path shows its new content and not a cached copy.
        GlideApp.with(context).load(entities.get(position).getLocal_url()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(System.currentTimeMillis())).into(correctImgHolder.correctedImg);
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public List<KqPictureEntity> getEntities() {
        return entities;
    }

    /**
     * Replaces the whole list reference and redraws all rows; no item-level change events are
     * sent.
     */
    public void setEntities(List<KqPictureEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    class CorrectImgHolder extends MBaseRecycleHolder {
        PhotoView correctedImg;

        public CorrectImgHolder(View itemView) {
            super(itemView);
            correctedImg = itemView.findViewById(R.id.pv_correted_img);
        }
    }
}
