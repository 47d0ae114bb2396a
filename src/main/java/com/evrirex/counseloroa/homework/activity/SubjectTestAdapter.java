/*
 * Shows a list of image URLs, one picture per row, and opens HomeWorkDetailActivity at the tapped
 * index. The datas array drives the rows. urls is a separate string handed unchanged to the detail
 * screen together with the position. Images load through Glide, and dealUrl builds a
 * thumbnail-style name that is used only in a log line.
 */
package com.evrirex.counseloroa.homework.activity;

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
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

public class SubjectTestAdapter extends BaseAdapter {
    /**
     * Null until set, in which case getCount reports zero rows. setDatas does not notify the list,
     * so callers must call notifyDataSetChanged.
     */
    private String[] datas;
    private Context context;
    private LayoutInflater inflater;
    private String urls;

    public SubjectTestAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public SubjectTestAdapter(Context context, String[] datas, String urls) {
        this.context = context;
        this.datas = datas;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubjecttHolder subjecttHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_subjecttest_item, null);
            subjecttHolder = new SubjecttHolder();
            subjecttHolder.photoView = (ImageView) convertView.findViewById(R.id.pt_subjectitem_img);
            convertView.setTag(subjecttHolder);
        } else {
            subjecttHolder = (SubjecttHolder) convertView.getTag();
        }

        // Prints the thumbnail name to standard output, while the image itself loads from the full
        // URL.
        System.out.println("====" + dealUrl(datas[position]));
        // The signature is the current time, so each bind gets a fresh cache key and the image is
        // fetched again instead of reused from cache. Results are still written to both caches.
        GlideApp.with(context).load(datas[position]).diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(System.currentTimeMillis())).into(subjecttHolder.photoView);
        subjecttHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomeWorkDetailActivity.class);
                intent.putExtra("imageUrls", urls);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class SubjecttHolder {
        ImageView photoView;
    }


    public String[] getDatas() {
        return datas;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
    }

    /**
     * Drops the last five characters and appends "_120x120.jpeg", so "a/p.jpeg" becomes
     * "a/p_120x120.jpeg". Null and strings shorter than six characters give an empty string.
     */
    private String dealUrl(String url) {
        if (url == null || url.length() < 6) {
            return "";
        } else {
            return url.substring(0,url.length() - 5) + "_120x120.jpeg";
        }

    }
}
