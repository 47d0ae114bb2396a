/*
 * Lists AssignmentLiveEntity items, each with a class name and a schedule line built from the
 * item's start time and plan name. It inflates the same row layout as the new-student adapter, so
 * each bind sets the visibility of every optional view. The time icon is shown; the top detail,
 * phone button and end text are hidden. A recycled row's StuViewHolder is taken from the view tag.
 * classId is kept through its accessors but not read while binding.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Context;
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
import com.evrirex.counseloroa.assignment.entity.AssignmentLiveEntity;
import com.evrirex.counseloroa.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AssignmentLiveAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<AssignmentLiveEntity> datas;
    private int classId;

    public AssignmentLiveAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Runs the context constructor first, then keeps the list by reference.
     */
    public AssignmentLiveAdapter(ArrayList<AssignmentLiveEntity> datas, Context context) {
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
        // Set on every bind because the shared layout may come back recycled in another state.
        stuViewHolder.icon.setVisibility(View.VISIBLE);
        //赋值
        stuViewHolder.realNmae.setText("" + datas.get(position).getClass_name());
        stuViewHolder.detailsTop.setVisibility(View.GONE);
        // Characters 0 to 9 are read as the date and 11 to 15 as the time, for a value shaped like
        // "YYYY-MM-DD hh:mm…". The weekday from getWeek, then "hh:mm", then the plan name are
        // joined. Values shorter than 16 characters clear detailsBottom.
        if (datas.get(position).getStime_format().length() >= 16) {

            String scheduledTime = TimeUtil.getWeek(datas.get(position).getStime_format().substring(0, 10)) + //周几
                    datas.get(position).getStime_format().substring(11, 16) + " " +//时间
                    datas.get(position).getPlan_name();
            // 设置颜色
            SpannableString spanText2 = new SpannableString(scheduledTime);//构造一个SpannableString
            // Characters 2 to 6 of the joined text turn red, because end index 7 is exclusive.
            spanText2.setSpan(new ForegroundColorSpan(0xffff0000), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
            stuViewHolder.detailsBottom.setText(spanText2);
        } else {
            // Clearing the text keeps a recycled row from showing the previous item's schedule.
            stuViewHolder.detailsBottom.setText("");
        }

        // Hidden on every bind because this list has no call button or end text.
        stuViewHolder.callphoneImg.setVisibility(View.GONE);
        stuViewHolder.end.setVisibility(View.GONE);

        return convertView;
    }

    public ArrayList<AssignmentLiveEntity> getDatas() {
        // The cast expects setDatas or the constructor to have received an ArrayList.
        return (ArrayList<AssignmentLiveEntity>) datas;
    }

    public void setDatas(List<AssignmentLiveEntity> datas) {
        this.datas = datas;
    }

    public int getClassId() {
        // classId is kept for callers and is not used by getView.
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    // ViewHolder优化
    class StuViewHolder {
        ImageView icon;
        ImageView callphoneImg;
        TextView realNmae;
        TextView detailsTop;
        TextView detailsBottom;
        TextView end;
    }
}
