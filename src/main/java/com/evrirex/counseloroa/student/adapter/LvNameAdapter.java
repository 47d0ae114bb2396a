/*
 * Backs a ListView of DetailTableEntity rows, each labeled with the plan id and plan name.
 * Student, class and course ids and the student name are fixed when the adapter is built. A tap on
 * a row's label opens PlanDetailActivity with those fixed values plus the row's plan id, name and
 * order number. The constructor requires its context to be a DetailTableActivity.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.activity.DetailTableActivity;
import com.evrirex.counseloroa.student.activity.PlanDetailActivity;
import com.evrirex.counseloroa.student.entity.DetailTableEntity;

import java.util.ArrayList;

public class LvNameAdapter extends BaseAdapter {

    private ArrayList<DetailTableEntity> datas;
    private Context context;
    private DetailTableActivity detailTableActivity;

    /**
     * These are set once in the constructor and copied into every click intent. Only the plan
     * fields vary from row to row.
     */
    private int courseId,classId,stuId;
    private String stuName;

    public LvNameAdapter(Context context,int courseId,int classId ,int stuId,String stuName) {
        this.datas = new ArrayList<>();
        this.context = context;
        // This cast throws ClassCastException if the adapter is built with any Context other than
        // a DetailTableActivity.
        detailTableActivity = (DetailTableActivity) context;
        this.courseId = courseId;
        this.classId = classId;
        this.stuId =stuId;
        this.stuName = stuName;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Views are inflated only for a new row. A recycled row supplies its holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_good_name, null);
            viewHolder.tv_goodname = (TextView) view.findViewById(R.id.tv_tableitem_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // For example, plan id 12 and name X are shown as "12-X".
        viewHolder.tv_goodname.setText(datas.get(position).getPlan_id() + "-" + datas.get(position).getPlan_name());
        viewHolder.tv_goodname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time with the position captured at bind, so the extras
                // come from whatever item holds that index when the tap happens.
                Intent intent = new Intent(context,PlanDetailActivity.class);
                intent.putExtra("stuId",stuId);
                intent.putExtra("stuName",stuName);
                intent.putExtra("classId",classId);
                intent.putExtra("planId",datas.get(position).getPlan_id());
                intent.putExtra("planName",datas.get(position).getPlan_name());
                intent.putExtra("courseId",courseId);
                intent.putExtra("order_num",datas.get(position).getOrder_num());

                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_goodname;
    }

    public ArrayList<DetailTableEntity> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<DetailTableEntity> datas) {
        // There is no notify here, so the caller must call notifyDataSetChanged afterwards.
        this.datas = datas;
    }
}
