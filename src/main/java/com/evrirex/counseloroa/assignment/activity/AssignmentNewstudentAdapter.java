/*
 * Lists newly assigned students from AssignmentNewEntity items, and each row reacts to two taps.
 * Tapping the phone icon hands a StuEntity to the StuCategoryImpl set through setStuCategoryImpl
 * and uploads an interaction log. Tapping the row opens StuDetailActivity for that student.
 * getView reuses rows through the StuViewHolder tag and shares its layout with the live-class
 * adapter, so it sets the visibility of the time icon, call button, top detail and end text on
 * each bind. The bottom line joins creation time, warning text and call-status text, and its tail
 * is coloured by warning level.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignmentNewstudentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<AssignmentNewEntity> datas;
    private int classId;
    /**
     * Optional callback for phone calls; while it is null, tapping the phone icon does nothing.
     */
    private StuCategoryImpl stuCategoryImpl;

    public AssignmentNewstudentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Runs the context constructor first, then keeps the list by reference.
     */
    public AssignmentNewstudentAdapter(ArrayList<AssignmentNewEntity> datas, Context context) {
        this(context);
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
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
        StuViewHolder stuViewHolder = null;
        //使用了一个类似于RecycleView的机制
        if (convertView == null) {
            //第一次创建时将布局转化为对象
            stuViewHolder = new StuViewHolder();
            convertView = inflater.inflate(R.layout.layout_assignmentlist_item, null);
            // 获取convertView中的控件,然后变量赋值
            stuViewHolder.callphoneImg = (ImageView) convertView.findViewById(R.id.tv_assignmentlist_call);
            stuViewHolder.realNmae = (TextView) convertView.findViewById(R.id.tv_assignmentlist_name);
            stuViewHolder.stuId = (TextView) convertView.findViewById(R.id.tv_assignmentlist_id);
            stuViewHolder.detailsTop = (TextView) convertView.findViewById(R.id.tv_assignmentlist_top);
            stuViewHolder.detailsBottom = (TextView) convertView.findViewById(R.id.tv_assignmentlist_bottom);
            stuViewHolder.icon = (ImageView) convertView.findViewById(R.id.im_assignmentlist_timeicon);
            stuViewHolder.end = (TextView) convertView.findViewById(R.id.tv_assignmentlist_end);
            //viewholder持久引用,下次可以直接获取,给convertView设置标记.
            convertView.setTag(stuViewHolder);
        } else {
            //如果不是第一次创建将复用的对象viewholder取出来,找到里面的view.
            stuViewHolder = (StuViewHolder) convertView.getTag();
        }
        // Every optional view's visibility is set here because the layout is shared and rows are
        // recycled.
        stuViewHolder.icon.setVisibility(View.GONE);
        stuViewHolder.callphoneImg.setVisibility(View.VISIBLE);
        stuViewHolder.detailsTop.setVisibility(View.VISIBLE);
        //赋值
        stuViewHolder.realNmae.setText("" + datas.get(position).getStu_name());
        // The student id is shown in parentheses next to the name.
        stuViewHolder.stuId.setText("(" + datas.get(position).getStu_id() + ")");

        stuViewHolder.detailsTop.setText(datas.get(position).getClass_name());

        String warning = LittleUtils.warningToText(datas.get(position).getWarning());
        String is_call = LittleUtils.is_callToText(datas.get(position).getIs_call());
        // Built as creation time, a space, warning text, a space and call-status text, so the
        // call-status text ends the line.
        String bottomText = datas.get(position).getCtime_format() + " " + warning + " " + is_call;
        //设置字体颜色
        SpannableString spanText2 = new SpannableString(bottomText);//构造一个SpannableString
        // In each branch the last four characters get the second colour. Warning 1 gives the first
        // colour to the three characters before them, warning 2 to the four before them, and
        // warning 3 adds no first colour. With a 20-character text, warning 1 colours indices 13
        // to 15 and 16 to 19. The length checks keep start indices from going negative.
        if (datas.get(position).getWarning() == 1 && spanText2.length() > 6) {
            spanText2.setSpan(new ForegroundColorSpan(0xffff5a84), spanText2.length() - 7, spanText2.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
            spanText2.setSpan(new ForegroundColorSpan(0xff50d2c2), spanText2.length() - 4, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        } else if (datas.get(position).getWarning() == 2 && spanText2.length() > 7) {
            spanText2.setSpan(new ForegroundColorSpan(0xffff5a84), spanText2.length() - 8, spanText2.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
            spanText2.setSpan(new ForegroundColorSpan(0xff50d2c2), spanText2.length() - 4, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        } else if (datas.get(position).getWarning() == 3 && spanText2.length() > 4) {
            spanText2.setSpan(new ForegroundColorSpan(0xff50d2c2), spanText2.length() - 4, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        }
        stuViewHolder.detailsBottom.setText(spanText2);

        stuViewHolder.end.setVisibility(View.VISIBLE);
        // The phone number is shown after the "电话:" prefix.
        stuViewHolder.end.setText("电话:" + datas.get(position).getStu_phone());
        //拨打电话
        stuViewHolder.callphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stuCategoryImpl != null) {
                    // Only the id and phone are filled in; onPhoneCall receives this partly filled
                    // StuEntity.
                    StuEntity stuEntity = new StuEntity();
                    stuEntity.setStu_id(datas.get(position).getStu_id());
                    stuEntity.setStu_phone(datas.get(position).getStu_phone());
                    stuCategoryImpl.onPhoneCall(stuEntity);
                    //上传行为日志
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "onClick");
                    map.put("event", "personalCall");
                    map.put("description", "个人拨打电话");
                    map.put("pagerId", getClass().getSimpleName());
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                }
            }
        });
        //点击条目查看学生详细信息
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // source is fixed at 1; stuName, classId and stuId come from the tapped row's
                // item.
                Intent intent = new Intent(context, StuDetailActivity.class);
                intent.putExtra("source", 1);
                intent.putExtra("stuName", datas.get(position).getStu_name());
                intent.putExtra("classId", datas.get(position).getClass_id());
                intent.putExtra("stuId", datas.get(position).getStu_id());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    public ArrayList<AssignmentNewEntity> getDatas() {
        // The cast expects setDatas or the constructor to have received an ArrayList.
        return (ArrayList<AssignmentNewEntity>) datas;
    }

    public void setDatas(List<AssignmentNewEntity> datas) {
        this.datas = datas;
    }

    public int getClassId() {
        // classId is kept for callers and is not read while binding.
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    // ViewHolder优化
    class StuViewHolder {
        ImageView callphoneImg;
        ImageView icon;
        TextView realNmae;
        TextView stuId;
        TextView detailsTop;
        TextView detailsBottom;
        TextView end;
    }

    /**
     * Must be set before the list is shown for the phone icon to do anything.
     */
    public void setStuCategoryImpl(StuCategoryImpl stuCategoryImpl) {
        this.stuCategoryImpl = stuCategoryImpl;
    }
}
