/*
 * Shows a row of preview resources in a RecyclerView, each as a Glide-loaded image with its name
 * beneath. Each name has its image extension removed. At most one position is marked selected, and
 * that item's name is drawn in a highlight color. Replacing the data with setDatas clears the
 * selection, and setSelectedPosition redraws every item. Each holder receives the click callback
 * only when it is created, so setOnItemViewClick must be called before the list is first laid out.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.adapter.MBaseRecycleHolder;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;

import java.util.List;

public class KqPreImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null when the list-only constructor is used; onBindViewHolder then falls back to the image
     * view's context.
     */
    private Context context;
    private List<KqPreResourceEntity> datas;
    /**
     * Index of the highlighted item, or -1 when no item is selected.
     */
    private int selectedPosition = -1;
    private RecycleViewOnItemViewClick onItemViewClick;

    public KqPreImageAdapter(Context context) {
        this.context = context;
    }

    public KqPreImageAdapter(List<KqPreResourceEntity> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preimage_item, null);
        PreImageHolder holder = new PreImageHolder(view);
        // Holders created before a listener is set keep the null callback, because nothing updates
        // existing holders later.
        holder.setOnItemViewClick(onItemViewClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PreImageHolder preHolder = (PreImageHolder) viewHolder;
        // Only the item at selectedPosition gets the highlight color, and every other item gets
        // the default color. Recycled views therefore never keep a stale highlight.
        if (selectedPosition == position) {
            preHolder.contetNameTv.setTextColor(Color.parseColor("#3BAFD9"));
        } else {
            preHolder.contetNameTv.setTextColor(Color.parseColor("#7d7d7d"));
        }
        String local_name = datas.get(position).getLocal_name();
        if (!TextUtils.isEmpty(local_name)) {
            // Every match anywhere in the name is removed, so "page1.png" becomes "page1" and
            // "a.jpg.png" becomes "a".
            preHolder.contetNameTv.setText(local_name.replaceAll("\\.png|\\.jpeg|\\.jpg", ""));
        } else {
            preHolder.contetNameTv.setText("");
        }
        Glide.with(context != null ? context : preHolder.preImage.getContext()).load(datas.get(position).getLocal_url()).into(preHolder.preImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    class PreImageHolder extends MBaseRecycleHolder {
        ImageView preImage;
        TextView contetNameTv;

        public PreImageHolder(View view) {
            super(view);
            preImage = (ImageView) view.findViewById(R.id.iv_preimage);
            contetNameTv = (TextView) view.findViewById(R.id.tv_contentname);
        }
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<KqPreResourceEntity> datas) {
        this.datas = datas;
        // Positions in the new list are unrelated to the old one, so the selection is reset to
        // none.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public List<KqPreResourceEntity> getDatas() {
        return datas;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed so that the previously selected item also rebinds and loses its
        // highlight.
        notifyDataSetChanged();
    }

    public void setOnItemViewClick(RecycleViewOnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }
}
