/*
 * Binds a list of MineEntity rows to rows that show a class name and its attendance, homework,
 * renewal and refund rates as percentage text. getView reuses recycled rows through a
 * MineViewHolder stored in the row's tag, and toPercent formats every rate.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.entity.MineEntity;

import java.util.ArrayList;

public class MineAdapter extends BaseAdapter {

    private ArrayList<MineEntity> datas;
    private LayoutInflater inflater;
    private Context ctx;

    public MineAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public MineAdapter(ArrayList<MineEntity> datas, Context ctx) {
        this.datas = datas;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MineViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MineViewHolder();
            // Inflating with a null parent means the parent does not apply the root's XML layout
            // params.
            convertView = inflater.inflate(R.layout.layout_mine_item, null);
            viewHolder.mineClassName = (TextView) convertView.findViewById(R.id.mine_class_name);
            viewHolder.mineAttendanceRate = (TextView) convertView.findViewById(R.id.mine_attendance_rate);
            viewHolder.mineSubmitRate = (TextView) convertView.findViewById(R.id.mine_submit_rate);
            viewHolder.mineRenewRate = (TextView) convertView.findViewById(R.id.mine_renew_rate);
            viewHolder.mineDropRate = (TextView) convertView.findViewById(R.id.mine_drop_rate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MineViewHolder) convertView.getTag();
        }
        // Concatenating an empty string turns the value into text before setText.
        viewHolder.mineClassName.setText(datas.get(position).getClass_name() + "");
        viewHolder.mineAttendanceRate.setText(toPercent(datas.get(position).getLive_rate()) + "");
        viewHolder.mineDropRate.setText(toPercent(datas.get(position).getReturn_rate()) + "");
        viewHolder.mineSubmitRate.setText(toPercent(datas.get(position).getHomework_rate()) + "");
        // Two renewal rates share one field, separated by a single space.
        viewHolder.mineRenewRate.setText(toPercent(datas.get(position).getRenew_nums_1_rate())
                + " " + toPercent(datas.get(position).getRenew_nums_2_rate()));
        return convertView;
    }

    public ArrayList<MineEntity> getDatas() {
        return datas;
    }

    /**
     * Unlike ClassesListAdapter.setDatas, this does not call notifyDataSetChanged, so visible rows
     * change only after a caller calls it.
     */
    public void setDatas(ArrayList<MineEntity> datas) {
        this.datas = datas;
    }

    /**
     * The value is not rounded: 0.5 gives "50.0%". Only an exact zero takes the early return and
     * shows "0%" with no decimal part.
     */
    private String toPercent(float value) {
        if (value == 0) {
            return "0%";
        }
        return value * 100 + "%";
    }

    /**
     * Caches the five text views found at inflation for reuse when a row is recycled.
     */
    class MineViewHolder {
        TextView mineClassName;
        TextView mineAttendanceRate;
        TextView mineSubmitRate;
        TextView mineRenewRate;
        TextView mineDropRate;
    }
}
