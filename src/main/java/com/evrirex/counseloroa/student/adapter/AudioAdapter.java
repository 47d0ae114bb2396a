/*
 * Adapts a string array to a list. The count and item lookups treat a null array as empty. getView
 * inflates layout_audio_item only when no recycled row is passed in, and caches its two child
 * views in an AudioHolder stored as the row tag.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;

public class AudioAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * One row per element; may be null until set through the constructor or setDatas.
     */
    private String[] datas;
    private String urls;

    public AudioAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AudioAdapter(Context context, String[] datas, String url) {
        this.context = context;
        this.datas = datas;
        urls = url;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so getView is not called for it.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioHolder holder;
        // Recycled rows reuse the holder from their tag instead of repeating the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_audio_item, null);
            holder = new AudioHolder();
            holder.voicetime = (TextView) convertView.findViewById(R.id.tv_plandetail_voicetime);
            holder.play = (ImageView) convertView.findViewById(R.id.iv_plandetail_voiceplay);
            convertView.setTag(holder);
        } else {
            holder = (AudioHolder) convertView.getTag();
        }
        return convertView;
    }

    public String[] getDatas() {
        return datas;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
    }

    class AudioHolder {
        TextView voicetime;     //语音长度
        ImageView play;        //播放
    }
}
