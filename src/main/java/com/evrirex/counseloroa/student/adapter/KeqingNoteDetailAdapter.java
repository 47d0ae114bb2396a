/*
 * Backs a ListView of image URL strings, with one image per row loaded through GlideApp into a
 * holder kept in the view tag. Tapping an image joins all URLs into one comma-separated string and
 * opens HomeWorkDetailActivity with it and the tapped index. The list starts empty and setDatas
 * replaces it without notifying.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.activity.HomeWorkDetailActivity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 课清详细笔迹adapter
 */

public class KeqingNoteDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Each entry is passed to Glide as the image source and is also joined into the string sent on
     * a tap.
     */
    private List<String> datas;

    public KeqingNoteDetailAdapter(Context context) {
        this.datas = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ObjtestHolder holder;
        // Only a new row is inflated. A recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_keqing_note_item, null);
            holder = new ObjtestHolder();
            holder.testImageIv = (ImageView) convertView.findViewById(R.id.iv_keqing_note_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ObjtestHolder) convertView.getTag();
        }

        // The time-based signature gives each bind a fresh cache key, so the image is loaded again
        // every time the row is bound.
        GlideApp.with(context)
                .load(datas.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(holder.testImageIv);

        holder.testImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the list as it is at tap time. For example, a and b become "a,b,".
                // The position extra lets the receiver pick the tapped image out of that order.
                String imageUrls = "";
                for (String url : datas) {
                    imageUrls += url + ",";
                }
                Intent intent = new Intent(context, HomeWorkDetailActivity.class);
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ObjtestHolder {
        ImageView testImageIv;
    }

    public List<String> getDatas() {
        return datas;
    }

    public void setDatas(List<String> datas) {
        // The list does not redraw by itself, so the caller must call notifyDataSetChanged after
        // this.
        this.datas = datas;
    }
}
