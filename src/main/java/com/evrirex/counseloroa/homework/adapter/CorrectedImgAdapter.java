/*
 * Shows a list of pictures, one per row, in zoomable PhotoViews, loading each from its entity's
 * local url with Glide. Every cache is bypassed, so a file that changed at the same path is shown
 * as it is now. The list comes from the two-argument constructor or from setEntities, which also
 * redraws every row; a null list shows no rows. The Context given to either constructor is the one
 * Glide loads with.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.List;

public class CorrectedImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Chains to the Context constructor first, so the context is set before the list is stored.
     */
    public CorrectedImgAdapter(Context context, List<PictureEntity> entities) {
        this(context);
        this.entities = entities;
    }

    private List<PictureEntity> entities;

    public CorrectedImgAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout params from the
        // row XML without adding the view to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_correctedimg_item, parent, false);
        return new CorrectImgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CorrectImgHolder correctHolder = (CorrectImgHolder) holder;

        // Binding reads entities.get(position), so the list must still hold at least
        // getItemCount() entries when rows are bound. With no cache hit possible, each rebind
        // decodes the file again.
        GlideApp.with(context).load(entities.get(position).getLocal_url())
                .skipMemoryCache(true)//禁用掉Glide的内存缓存功能
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(System.currentTimeMillis()))//把当前时间作为签名，每次加载都不会命中缓存
                .into(correctHolder.correctedImg);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before a list is supplied.
        return entities == null ? 0 : entities.size();
    }

    public List<PictureEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<PictureEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    class CorrectImgHolder extends MBaseRecycleHolder {
        PhotoView correctedImg;

        public CorrectImgHolder(View view) {
            super(view);
            correctedImg = (PhotoView) view.findViewById(R.id.pv_correted_img);
        }
    }
}
