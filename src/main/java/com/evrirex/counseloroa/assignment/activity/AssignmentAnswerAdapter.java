/*
 * Shows AssignmentAnswerEntity items as plain text rows. getView reuses a recycled row through the
 * StuViewHolder in its tag and copies each item's task title, text and time into three TextViews.
 * The list comes from setDatas, and nothing is coloured or hidden.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentAnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class AssignmentAnswerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setDatas is called; getCount then reports zero rows.
     */
    private List<AssignmentAnswerEntity> datas;
    private int classId;

    public AssignmentAnswerAdapter(Context context) {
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
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StuViewHolder stuViewHolder = null;
        //使用了一个类似于RecycleView的机制
        if (convertView == null) {
            //第一次创建时将布局转化为对象
            stuViewHolder = new StuViewHolder();
            convertView = inflater.inflate(R.layout.layout_assignment_answer_item, null);
            // 获取convertView中的控件,然后变量赋值
            stuViewHolder.right = (TextView) convertView.findViewById(R.id.tv_assignment_aqitem_right);
            stuViewHolder.realNmae = (TextView) convertView.findViewById(R.id.tv_assignment_aqitem_name);
            stuViewHolder.detailsTop = (TextView) convertView.findViewById(R.id.tv_assignment_aqitem_top);
            //viewholder持久引用,下次可以直接获取,给convertView设置标记.
            convertView.setTag(stuViewHolder);
        } else {
            //如果不是第一次创建将复用的对象viewholder取出来,找到里面的view.
            stuViewHolder = (StuViewHolder) convertView.getTag();
        }
        //赋值
        stuViewHolder.realNmae.setText(datas.get(position).getTask_title());
        // Task text fills the right-hand view and task time fills the top view, next to the title
        // set just above.
        stuViewHolder.right.setText(datas.get(position).getTask_text());
        stuViewHolder.detailsTop.setText(datas.get(position).getTask_time());

        return convertView;
    }

    public ArrayList<AssignmentAnswerEntity> getDatas() {
        // The stored list is cast to ArrayList, so callers are expected to pass an ArrayList to
        // setDatas.
        return (ArrayList<AssignmentAnswerEntity>) datas;
    }

    public void setDatas(List<AssignmentAnswerEntity> datas) {
        // Stores the reference only; the caller refreshes the list.
        this.datas = datas;
    }

    // ViewHolder优化
    class StuViewHolder {
        TextView right;
        TextView realNmae;
        TextView detailsTop;
    }
}
