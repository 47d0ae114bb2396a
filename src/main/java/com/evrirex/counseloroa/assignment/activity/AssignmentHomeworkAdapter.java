/*
 * Lists AssignmentCorrectEntity items, one row per class, and opens HwPaperListActivity for the
 * tapped class. getView reuses a recycled row through the ViewHolder tag. It builds a summary line
 * from the commit, revision and essay counts, plus a status word from LittleUtils. It then colours
 * the line's tail according to status and shows a timeout line only for status 1. Data comes from
 * the list constructor or setDatas.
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
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.homework.activity.HwPaperListActivity;

import java.util.ArrayList;
import java.util.List;

public class AssignmentHomeworkAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<AssignmentCorrectEntity> datas;

    public AssignmentHomeworkAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Delegates to the single-argument constructor, then keeps the passed list by reference.
     */
    public AssignmentHomeworkAdapter(ArrayList<AssignmentCorrectEntity> datas, Context context) {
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
        ViewHolder viewHolder = null;
        //使用了一个类似于RecycleView的机制
        if (convertView == null) {
            //第一次创建时将布局转化为对象
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_assignment_homework_item, null);
            // 获取convertView中的控件,然后变量赋值
            viewHolder.className = (TextView) convertView.findViewById(R.id.tv_assignmentlisthw_name);
            viewHolder.bottom = (TextView) convertView.findViewById(R.id.tv_assignmentlisthw_bottom);
            viewHolder.end = (TextView) convertView.findViewById(R.id.tv_assignmentlisthw_end);
            //viewholder持久引用,下次可以直接获取,给convertView设置标记.
            convertView.setTag(viewHolder);
        } else {
            //如果不是第一次创建将复用的对象viewholder取出来,找到里面的view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //赋值
        viewHolder.className.setText(datas.get(position).getClass_name());
        // Used only when the essay count is non-zero; a zero count leaves this part out of the
        // summary.
        String comCorrectText = "（含作文" + datas.get(position).getComCorrect() + "份）";
        String statusText = LittleUtils.statusToText(datas.get(position).getStatus());
        // The summary reads homework count, revision count, the optional essay count and then the
        // status word, so in both branches the status word ends the text.
        String bottomtext = "作业:" + datas.get(position).getCommited() + "份 " + "订正:" + datas.get(position).getRevise() + "份 ";
        if (datas.get(position).getComCorrect() == 0) {
            bottomtext = bottomtext + statusText;
        } else {
            bottomtext = bottomtext + comCorrectText + statusText;
        }
        // 设置颜色
        SpannableString spanText2 = new SpannableString(bottomtext);//构造一个SpannableString
        // Status 1 colours the last four characters and status 2 the last three; for a
        // 20-character text, status 1 colours indices 16 to 19. The length checks keep the start
        // index from going negative.
        if ((datas.get(position).getStatus() == 1) && spanText2.length() > 3) {
            spanText2.setSpan(new ForegroundColorSpan(0xffff5a84), spanText2.length() - 4, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        } else if (datas.get(position).getStatus() == 2 && spanText2.length() > 2) {
            spanText2.setSpan(new ForegroundColorSpan(0xffff5a84), spanText2.length() - 3, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        }
        viewHolder.bottom.setText(spanText2);

        //点击后,跳转到作业列表界面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HwPaperListActivity.class);
                // Both ids are sent as strings by concatenating them with an empty string.
                intent.putExtra("class_id", "" + datas.get(position).getClass_id());
                intent.putExtra("course_id", "" + datas.get(position).getCourse_id());

                context.startActivity(intent);
            }
        });
        // Visibility is set in both branches so a recycled status-1 row does not keep its timeout
        // line.
        if (datas.get(position).getStatus() == 1) {
            //状态为1的才显示超时
            viewHolder.end.setVisibility(View.VISIBLE);
            // The time_diff value formatted by TimeUtil is inserted into the sentence saying when
            // the most recent item will time out.
            String time = TimeUtil.timeStampToFormatHHMM(datas.get(position).getTime_diff());
            viewHolder.end.setText("最近一份将在" + time + "后超时");
        } else {
            viewHolder.end.setVisibility(View.GONE);
        }

        return convertView;
    }

    public List<AssignmentCorrectEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<AssignmentCorrectEntity> datas) {
        this.datas = datas;
    }

    // ViewHolder优化
    class ViewHolder {
        TextView end;
        TextView className;
        TextView bottom;
    }
}
