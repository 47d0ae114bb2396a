/*
 * Lists leave plan entries, each with a name and a checkbox-style icon, and keeps each row's
 * selection on its entity. Rows whose is_enable is 0 get a darker background and are disabled.
 * Tapping an enabled row flips its entity's isSelected flag and swaps the icon in place, without a
 * notify call.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.entity.StuLeaveEntity;

import java.util.ArrayList;

public class StuLeaveAdapter extends BaseAdapter {

    private ArrayList<StuLeaveEntity> datas;
    private LayoutInflater inflater;

    public StuLeaveAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this does not check for a null list.
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder Holder;
        // The ViewHolder is stored in the view tag so recycled rows skip the findViewById lookups.
        if (view == null) {
            Holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_stuleave_item, null);
            Holder.selectIcon = (ImageView) view.findViewById(R.id.iv_stuleave_select);
            Holder.name = (TextView) view.findViewById(R.id.tv_stuleave_name);
            view.setTag(Holder);
        } else {
            Holder = (ViewHolder) view.getTag();
        }

        Holder.name.setText(datas.get(position).getPlan_name());

        // The icon is set from the entity on every bind, because a recycled row may still show
        // another entry's icon.
        if (datas.get(position).isSelected()) {
            Holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
        } else {
            Holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
        }

        // A disabled view does not run its click listener, so rows with is_enable 0 cannot be
        // toggled, and their background is set darker than the enabled one.
        if (datas.get(position).is_enable == 0) {
            view.setEnabled(false);
            view.setBackgroundColor(Color.parseColor("#dcdcdc"));
        } else {
            view.setEnabled(true);
            view.setBackgroundColor(Color.parseColor("#f9f9f9"));

        }

        // The listener closes over this bind's position and holder, so the toggle goes to the
        // entry the row shows now; the icon changes directly instead of rebinding the whole list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datas.get(position).isSelected()) {
                    datas.get(position).setIsSelected(false);
                    Holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                } else {
                    datas.get(position).setIsSelected(true);
                    Holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                }
            }
        });


        return view;
    }

    class ViewHolder {
        private ImageView selectIcon;
        private TextView name;
    }

    /**
     * Stores the reference without notifying, so the caller calls notifyDataSetChanged after
     * setting it.
     */
    public void setDatas(ArrayList<StuLeaveEntity> datas) {
        this.datas = datas;
    }
}
