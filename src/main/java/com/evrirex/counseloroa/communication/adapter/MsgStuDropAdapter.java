/*
 * Fills rows describing students moved into, out of, or refunded from a class, with the numeric
 * type (1, 2 or 3) choosing the label prefixes for the time, lecture-count and detail lines. The
 * isFromMsg flag switches the class line between showing the class name with no detail line and
 * showing the student id with a related-class detail line. Tapping the phone icon passes a
 * StuEntity with the student's id and name to the StuCategoryImpl set through setStuCategoryImpl,
 * if any. Tapping the row opens StuDetailActivity for that student. Rows are recycled through a
 * StusViewHolder kept in the view tag.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;

public class MsgStuDropAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MsgDropEntity> datas;
    /**
     * Values 1, 2 and 3 pick the three label sets used in getView. It is set only in a
     * constructor, so it stays fixed for the adapter's lifetime.
     */
    private int type;

    /**
     * 用于判断是否来自消息记录
     */
    private boolean isFromMsg;

    /**
     * This constructor does not store isFromMsg, so it keeps its default, false.
     */
    public MsgStuDropAdapter(ArrayList<MsgDropEntity> entities,int type,Context context){
        this.inflater = LayoutInflater.from(context);
        this.ctx = context;
        this.datas = entities;
        this.type = type;
    }

    /**
     * Leaves datas null, so getCount reports 0 and no rows are drawn until setDatas supplies a
     * list.
     */
    public MsgStuDropAdapter(Context ctx, int type, boolean isFromMsg) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
        this.type = type;
        this.isFromMsg = isFromMsg;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        StusViewHolder stusViewHolder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.layout_msgdrop_item,null);
            stusViewHolder = new StusViewHolder();
            stusViewHolder.stuName = (TextView)convertView.findViewById(R.id.stu_s_name);
            stusViewHolder.stuOpTime = (TextView)convertView.findViewById(R.id.stu_s_time);
            stusViewHolder.stuOpPlan = (TextView)convertView.findViewById(R.id.stu_s_plan);
            stusViewHolder.className = (TextView)convertView.findViewById(R.id.stu_s_classname);
            stusViewHolder.details = (TextView)convertView.findViewById(R.id.inout_item_detail);
            stusViewHolder.callphoneImg = (ImageView)convertView.findViewById(R.id.stu_s_main_1);
            convertView.setTag(stusViewHolder);
        }else{
            stusViewHolder = (StusViewHolder)convertView.getTag();
        }

        // In message mode the class name is shown and the detail line is hidden. Otherwise the
        // detail line is shown, and className carries the student id rather than a class name.
        if (isFromMsg) {
            stusViewHolder.className.setText(datas.get(position).getClass_name());
            stusViewHolder.className.setTextColor(Color.BLACK);
            stusViewHolder.details.setVisibility(View.GONE);
        } else {
            stusViewHolder.details.setVisibility(View.VISIBLE);
            stusViewHolder.className.setText(datas.get(position).getStu_id() + "");
            stusViewHolder.className.setTextColor(Color.BLACK);
            stusViewHolder.stuOpTime.setSingleLine();
            stusViewHolder.stuOpPlan.setSingleLine();

            // The detail text is written only when both the related class id and name are
            // non-empty; otherwise it is cleared.
            if (!TextUtils.isEmpty(datas.get(position).getRelation_class_name())
                    && !TextUtils.isEmpty(datas.get(position).getRelation_class())) {
                // The prefix written before the related class name follows the same type codes as
                // the time and lecture-count labels set further down.
                if (type == 1) {
                    stusViewHolder.details.setText("来自:" + datas.get(position).getRelation_class_name());
                } else if (type == 2) {
                    stusViewHolder.details.setText("去往:" + datas.get(position).getRelation_class_name());
                } else if (type == 3) {
                    stusViewHolder.details.setText("退出:" + datas.get(position).getRelation_class_name());
                }
            } else {
                stusViewHolder.details.setText("");
            }

        }

        // Each type branch falls back to the student id as the displayed name when stu_name is
        // empty, and then blanks className, overriding what was written above. For example, an
        // empty name with id 1024 shows 1024 in the name field and nothing in the class line.
        if(type==2){
            if (!TextUtils.isEmpty(datas.get(position).getStu_name())) {
                stusViewHolder.stuName.setText(datas.get(position).getStu_name()+"");
            } else {
                stusViewHolder.stuName.setText(datas.get(position).getStu_id()+"");
                stusViewHolder.className.setText("");
            }

            stusViewHolder.stuOpTime.setText("转出时间："+datas.get(position).getInout_return_time());
            stusViewHolder.stuOpPlan.setText("转出讲次："+datas.get(position).getInout_return_nums());
        }else if(type==1){
            if (!TextUtils.isEmpty(datas.get(position).getStu_name())) {
                stusViewHolder.stuName.setText(datas.get(position).getStu_name()+"");
            } else {
                stusViewHolder.stuName.setText(datas.get(position).getStu_id()+"");
                stusViewHolder.className.setText("");
            }

            stusViewHolder.stuOpTime.setText("转入时间："+datas.get(position).getInout_return_time());
            stusViewHolder.stuOpPlan.setText("转入讲次："+datas.get(position).getInout_return_nums());
        }else if(type==3){
            if (!TextUtils.isEmpty(datas.get(position).getStu_name())) {
                stusViewHolder.stuName.setText(datas.get(position).getStu_name() + "");
            } else {
                stusViewHolder.stuName.setText(datas.get(position).getStu_id() + "");
                stusViewHolder.className.setText("");
            }

            stusViewHolder.stuOpTime.setText("退费时间：" + datas.get(position).getInout_return_time());
            stusViewHolder.stuOpPlan.setText("退费讲次：" + datas.get(position).getInout_return_nums());
        }

        // Listeners are attached again on every bind so they capture this call's position. A
        // recycled row keeping its old listener would act on the item it showed before.
        stusViewHolder.callphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no StuCategoryImpl set, tapping the icon does nothing.
                if(impl!=null){
                    StuEntity stuEntity = new StuEntity();
                    stuEntity.setStu_id(datas.get(position).getStu_id());
                    stuEntity.setStu_name(datas.get(position).getStu_name());
                    impl.onPhoneCall(stuEntity);
                }

            }
        });

        // Reads the item from datas at click time, so the extras reflect the list held then. They
        // include stu_phone and class_id, which the row itself does not display.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, StuDetailActivity.class);
                intent.putExtra("stuName", datas.get(position).getStu_name());
                intent.putExtra("phoneNum", datas.get(position).getStu_phone());
                intent.putExtra("stuId", datas.get(position).getStu_id());
                intent.putExtra("classId", datas.get(position).getClass_id());
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    class StusViewHolder{
        TextView stuName;//学生名字
        TextView stuOpTime;//转入、转出或退费时间
        TextView className;
        TextView stuOpPlan;//讲次
        TextView details;
        ImageView callphoneImg;//申请拨打电话
    }

    public ArrayList<MsgDropEntity> getDatas(){
        return datas;
    }

    public void setDatas(ArrayList<MsgDropEntity> datas){
        this.datas = datas;
    }

    /**
     * Receives phone-call requests from the icon listener; it stays null unless setStuCategoryImpl
     * is called.
     */
    private StuCategoryImpl impl;
    public void setStuCategoryImpl(StuCategoryImpl stuCategoryImpl){
        this.impl = stuCategoryImpl;
    }

}
