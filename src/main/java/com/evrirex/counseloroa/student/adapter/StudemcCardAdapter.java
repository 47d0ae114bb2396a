/*
 * Feeds two-line cells, a label on top and a value below, from a LinkedHashMap. The constructor
 * splits the map into two parallel lists in the map's iteration order, so cell i shows key i over
 * value i. getView reuses recycled cells through a tag holder.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StudemcCardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> datas1 = new ArrayList<>();
    private ArrayList<String> datas2 = new ArrayList<>();
    private LayoutInflater inflater;
    private String urls;

    /**
     * Leaves both lists empty, so getCount returns 0.
     */
    public StudemcCardAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public StudemcCardAdapter(Context context, LinkedHashMap<String, String> map) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A LinkedHashMap iterates in insertion order, so the cells appear in the order the
        // entries were put.
        for (String key : map.keySet()) {
            datas1.add(key);
            datas2.add(map.get(key));
        }
    }


    @Override
    public int getCount() {
        if (datas1 == null || datas2 == null) {
            return 0;
        } else {
            return datas1.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (datas1 == null || datas2 == null) {
            return null;
        } else {
            // Returns only the label; the value sits at the same index in datas2.
            return datas1.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioHolder holder;
        if (convertView == null) {
            // Inflated without a parent and then tagged with its holder, so a later call with this
            // recycled view skips the inflate.
            convertView = inflater.inflate(R.layout.layout_studemc_childitem_item, null);
            holder = new AudioHolder();
            convertView.setTag(holder);
        } else {
            holder = (AudioHolder) convertView.getTag();
        }

        // The two TextViews are looked up again on every call, whether the view is new or
        // recycled.
        holder.top = (TextView) convertView.findViewById(R.id.tv_studemyclass_chitemtop);
        holder.bottom = (TextView) convertView.findViewById(R.id.tv_studemyclass_chitemend);
        if (datas1 != null && datas2 != null) {
            holder.top.setText(datas1.get(position));
            holder.bottom.setText(datas2.get(position));
        }

        return convertView;
    }

    class AudioHolder {
        TextView top;
        TextView bottom;
    }

}
