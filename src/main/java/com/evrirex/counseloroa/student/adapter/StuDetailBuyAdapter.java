/*
 * Lists a student's purchased courses in a StuDetailActivity, one row per StuDetailBuyEntity with
 * up to three lines. getView builds spannable text for each line. The course line puts a rounded
 * background span behind its status word. The teacher line starts with a teacher icon. The class
 * time line starts with a time icon and is hidden when the time is empty. Rows come from setDatas,
 * and until then the list is empty.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuDetailBuyEntity;
import com.evrirex.counseloroa.student.widget.CenterImageSpan;
import com.evrirex.counseloroa.student.widget.RadiusBackgroundSpan;

import java.util.List;

public class StuDetailBuyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Null until setDatas runs; getCount then reports zero rows.
     */
    private List<StuDetailBuyEntity> datas;
    private StuDetailActivity context;

    public StuDetailBuyAdapter(Context context) {
        // Throws ClassCastException unless the Context is a StuDetailActivity.
        this.context = (StuDetailActivity) context;
        inflater = LayoutInflater.from(context);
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
        View listItem;
        PlanViewHolder planViewHolder;
        if (convertView == null) {
            planViewHolder = new PlanViewHolder();
            listItem = inflater.inflate(R.layout.layout_studetailbuy_item, null);
            planViewHolder.planTopTv = listItem.findViewById(R.id.tv_studetailbuy_top);
            planViewHolder.planBottomTv = listItem.findViewById(R.id.tv_studetailbuy_bottom);
            planViewHolder.classTimeTv = listItem.findViewById(R.id.tv_studetailbuy_time);
            listItem.setTag(planViewHolder);
        } else {
            listItem = convertView;
            planViewHolder = (PlanViewHolder) listItem.getTag();
        }

        //设置课程状态和名称
        SpannableString spannableString;
        // A course status of 1 gives the 有效 prefix and any other value gives 无效. Both prefixes are
        // two characters, so the span from 0 to 2 covers exactly the status word, and the two
        // spaces keep the course name clear of its background.
        if (datas.get(position).getCourse_status() == 1) {
            String str = "有效  " + datas.get(position).getCourse_name() + "(" + datas.get(position).getCourse_id() + ")";
            spannableString = new SpannableString(str);
            spannableString.setSpan(new RadiusBackgroundSpan(Color.parseColor("#1CADF6"), Color.parseColor("#1CADF6"), SizeUtils.Dp2Px(context, 2), SizeUtils.Dp2Px(context, 1), SizeUtils.Sp2Px(context, 12)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String str = "无效  " + datas.get(position).getCourse_name() + "(" + datas.get(position).getCourse_id() + ")";
            spannableString = new SpannableString(str);
            spannableString.setSpan(new RadiusBackgroundSpan(Color.parseColor("#333333"), Color.parseColor("#333333"), SizeUtils.Dp2Px(context, 2), SizeUtils.Dp2Px(context, 1), SizeUtils.Sp2Px(context, 12)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        }
        planViewHolder.planTopTv.setText(spannableString);
        //设置讲课老师
        CenterImageSpan centerImageSpan = new CenterImageSpan(context, R.mipmap.class_list_teacher_icon_normal);
        SpannableString teacher;
        String teacherList;
        // Both names must be non-null, since equals is called on them. An empty counselor name
        // shows only the lead teacher, an empty teacher name shows only the counselor, and
        // otherwise both appear. If both are empty, the first branch still runs and gives "
        // (主讲)".
        if (datas.get(position).getCounselor_name().equals("")) {
            teacherList = "  " + datas.get(position).getTeacher_name() + "(主讲)";
        } else if (datas.get(position).getTeacher_name().equals("")) {
            teacherList = "  " + datas.get(position).getCounselor_name() + "(辅导)";
        } else {
            teacherList = "  " + datas.get(position).getTeacher_name() + "(主讲)、" + datas.get(position).getCounselor_name() + "(辅导)";
        }
        teacher = new SpannableString(teacherList);
        // The icon span replaces the leading space at index 0, and the second space separates the
        // icon from the names.
        teacher.setSpan(centerImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        planViewHolder.planBottomTv.setText(teacher);

        //设置上课时间
        if (datas.get(position).getClass_time().length() != 0) {
            String timeStr = "  " + datas.get(position).getClass_time();
            CenterImageSpan timeImage = new CenterImageSpan(context, R.mipmap.class_list_time_icon_normal);
            SpannableString classtime = new SpannableString(timeStr);
            classtime.setSpan(timeImage, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            planViewHolder.classTimeTv.setText(classtime);
            planViewHolder.classTimeTv.setVisibility(View.VISIBLE);
        } else {
            planViewHolder.classTimeTv.setVisibility(View.GONE);
        }


        return listItem;
    }

    class PlanViewHolder {
        TextView planTopTv;
        TextView planBottomTv;
        TextView classTimeTv;

    }

    public List<StuDetailBuyEntity> getDatas() {
        // Returns the live list held by the adapter.
        return datas;
    }

    public void setDatas(List<StuDetailBuyEntity> datas) {
        // The caller must call notifyDataSetChanged afterwards for the list to redraw.
        this.datas = datas;
    }


}
