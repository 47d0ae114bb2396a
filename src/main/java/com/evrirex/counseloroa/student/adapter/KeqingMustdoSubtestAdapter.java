/*
 * Backs a ListView of MustdoSubjectiveEntity items, with each row showing the item's test image
 * and its test id followed by a period. Rows keep their views in a MyHolder stored in the view
 * tag, and images load through GlideApp. Tapping any row's image joins every item's image URL into
 * one string and opens HomeWorkDetailActivity with that string and the tapped row's index. The
 * list starts empty and is replaced as a whole through setDatas.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.activity.HomeWorkDetailActivity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.evrirex.counseloroa.student.entity.MustdoSubjectiveEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课清详情adapter
 */

public class KeqingMustdoSubtestAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts empty. setDatas swaps the reference without calling notifyDataSetChanged, so the
     * caller must notify for the rows to redraw.
     */
    private List<MustdoSubjectiveEntity> datas;

    public KeqingMustdoSubtestAdapter(Context context) {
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
        MyHolder holder;
        // Views are inflated and looked up only for a new row. A recycled row reads back the
        // holder stored in its tag here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_keqing_mustdo_subtest_item, null);
            holder = new MyHolder();
            holder.testImageIv = (ImageView) convertView.findViewById(R.id.iv_keqing_mustdo_subjectitem_img);
            holder.testIdTv = (TextView) convertView.findViewById(R.id.iv_keqing_mustdo_subjectitem_id);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // The signature is the current time, so each bind gets a new cache key and Glide fetches
        // the image again rather than reusing an entry from an earlier bind.
        GlideApp.with(context)
                .load(datas.get(position).getTest_image_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(holder.testImageIv);

        // For example, a test id of 3 is shown as "3.".
        holder.testIdTv.setText(datas.get(position).getTest_id() + ".");

        holder.testImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is rebuilt from the whole current list on each tap. For example, URLs
                // a and b give "a,b," with a trailing comma. The position extra is the tapped
                // row's index in that same order.
                String imageUrls = "";
                for (MustdoSubjectiveEntity entity : datas) {
                    imageUrls += entity.getTest_image_url() + ",";
                }
                Intent intent = new Intent(context, HomeWorkDetailActivity.class);
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class MyHolder {
        ImageView testImageIv;
        TextView testIdTv;
    }

    public List<MustdoSubjectiveEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<MustdoSubjectiveEntity> datas) {
        this.datas = datas;
    }
}
