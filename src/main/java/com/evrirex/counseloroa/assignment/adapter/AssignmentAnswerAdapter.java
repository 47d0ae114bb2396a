/*
 * Binds AssignmentAnswerEntity items to rows of layout_assignment_answer_item in a ListView,
 * filling three text views with each item's task title, text and time. Rows are reused through a
 * holder kept in the row's tag, and the list comes from setDatas.
 */
package com.evrirex.counseloroa.assignment.adapter;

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
    private List<AssignmentAnswerEntity> datas;
    private int classId;
    public AssignmentAnswerAdapter(Context context){

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before setDatas is called.
        return datas==null?0:datas.size();
    }

    public ArrayList<AssignmentAnswerEntity> getDatas() {
        // The stored list is cast to ArrayList, so it must be an ArrayList or null; any other List
        // passed to setDatas makes this throw ClassCastException.
        return (ArrayList<AssignmentAnswerEntity>) datas;
    }

    public void setDatas(List<AssignmentAnswerEntity> datas) {
        this.datas = datas;
    }

    @Override
    public Object getItem(int position) {
        return datas==null?null:datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        StuViewHolder holder=null;
        // The three text views are inflated and looked up only for a new row; a recycled row
        // returns its cached holder from the tag.
        if(null==convertView){
            holder=new StuViewHolder();
            convertView=inflater.inflate(R.layout.layout_assignment_answer_item,null);
            //获取控件
            holder.right = (TextView) convertView.findViewById(R.id.tv_assignment_aqitem_right);
            holder.realNmae = (TextView) convertView.findViewById(R.id.tv_assignment_aqitem_name);
            holder.detailsTop = (TextView)convertView.findViewById(R.id.tv_assignment_aqitem_top);
            convertView.setTag(holder);

        }else{
            holder= (StuViewHolder) convertView.getTag();

        }
        //为控件赋值
        holder.realNmae.setText(datas.get(position).getTask_title());
        holder.right.setText(datas.get(position).getTask_text());
        holder.detailsTop.setText(datas.get(position).getTask_time());
        return convertView;
    }

    class StuViewHolder{
        TextView realNmae;
        TextView detailsTop;
        TextView right;


    }
}
