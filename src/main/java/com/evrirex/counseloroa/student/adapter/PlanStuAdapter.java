/*
 * Binds PlanstuEntity rows into plan list items for a PlanStuActivity, which the constructor
 * requires by casting the given Context. Each getView call creates fresh TextViews for status,
 * finish time, keqing, homework, composition and morning reading. TextColorUtils sets their text
 * and colors, then the status and finish time are merged into one two-color label, and the views
 * are handed to the row's FlowLayout. Rows come from setDatas. The keqing flag and the phone
 * handler set through setShowKeqing and setStuCategoryImpl are read at bind time, so a change
 * shows only on rows bound after it.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.widget.FlowLayout;
import com.evrirex.counseloroa.student.activity.PlanDetailActivity;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;
import com.evrirex.counseloroa.student.utils.TextColorUtils;
import com.evrirex.counseloroa.student.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PlanStuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private PlanStuActivity context;
    /**
     * Starts as an empty list, but setDatas may replace it with null, which getCount reports as
     * zero rows.
     */
    private List<PlanstuEntity> datas;
    /**
     * Receives taps on the phone icon; while it is null, tapping the icon does nothing.
     */
    private StuCategoryImpl impl;
    /**
     * Defaults to false, which hides the keqing label; it is read again on every bind.
     */
    private boolean show_plankeqing;

    public PlanStuAdapter(Context context) {
        datas = new ArrayList<>();
        // Throws ClassCastException unless the Context is a PlanStuActivity.
        this.context = (PlanStuActivity) context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        PlanlistViewHolder planlistViewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            planlistViewHolder = new PlanlistViewHolder();
            view = inflater.inflate(R.layout.layout_planlists_d_item, null);
            planlistViewHolder.stuid = view.findViewById(R.id.tv_planlistitem_stuid);
            planlistViewHolder.stuname = view.findViewById(R.id.tv_planlistitem_name);
            planlistViewHolder.callphoneImg = view.findViewById(R.id.iv_planlist_callphone);
            planlistViewHolder.flowLayout = view.findViewById(R.id.fl_plan_content);
            view.setTag(planlistViewHolder);
        } else {
            view = convertView;
            planlistViewHolder = (PlanlistViewHolder) view.getTag();
        }
        planlistViewHolder.stuid.setText("(" + datas.get(position).getStu_id() + ")");
        planlistViewHolder.stuname.setText(datas.get(position).getStu_name());

        // These label views are created anew on every bind rather than cached in the holder, so no
        // text or color from a previously shown row carries over.
        TextView planstatus = new TextView(context);
        TextView planfinish_time = new TextView(context);
        TextView homework = new TextView(context);
        TextView compos = new TextView(context);
        TextView mornread = new TextView(context);
        TextView plankeqing = new TextView(context);
       //是否显示课清和必作答
        if (show_plankeqing == true) {
            plankeqing.setVisibility(View.VISIBLE);
            TextColorUtils.setKeqingBizuoColor(datas.get(position).getMustdo_status(), plankeqing, datas.get(position).getMustdo_grade(), "课清：");
        } else {
            // A GONE label is still passed to the FlowLayout below; only its visibility keeps it
            // from showing.
            plankeqing.setVisibility(View.GONE);
        }
        //设置状态的颜色并显示
        TextColorUtils.setWorkStatusColor(datas.get(position).getIs_start(), datas.get(position).getWork_status(), planstatus);
        //显示完成时间
        planfinish_time.setText(TimeUtil.timeToHMS(datas.get(position).getFinish_time() * 1000L));
        //判断完成时间颜色
        if (datas.get(position).getIs_finish() == 1) {
            // An is_finish value of 1 picks the first color, and any other value picks the second.
            planfinish_time.setTextColor(Color.parseColor("#666666"));
        } else {
            planfinish_time.setTextColor(Color.parseColor("#FF6190"));
        }
        //设置作业成绩颜色
        TextColorUtils.setHomeWorkColor(homework, datas.get(position).getHomework_status(), Math.round(datas.get(position).getHomework_score()), "作业: ");
        // Composition and morning reading are hidden together only when the composition status is
        // 8 and the morning reading status is 0; any other pair shows and colors both.
        if (datas.get(position).getCompos_status() == 8 && datas.get(position).getMornread_status() == 0) {
            compos.setVisibility(View.GONE);
            mornread.setVisibility(View.GONE);
        } else {
            compos.setVisibility(View.VISIBLE);
            mornread.setVisibility(View.VISIBLE);
            //设置作文颜色
            TextColorUtils.setHomeWorkColor(compos, datas.get(position).getCompos_status(), Math.round(datas.get(position).getCompos_score()), "作文: ");
            //设置晨读颜色
            TextColorUtils.setMornreadColor(datas.get(position).getMornread_status(), mornread, datas.get(position).getMornread_score(), "晨读：");

        }
        // The colors read on the next lines come back from views that TextColorUtils and the
        // finish-time branch have already styled, so those steps must run first. The trailing
        // space separates the two parts: status text S and time T become "S T" in two colors.
        String text = planstatus.getText().toString() + " ";
        String tag = planfinish_time.getText().toString();
        int color1 = planstatus.getCurrentTextColor();
        int color2 = planfinish_time.getCurrentTextColor();
        CharSequence content = TextViewUtil.setSpanString(text, tag, color1, color2);
        TextView title = TextViewUtil.buildLabel(context, content);

        //状态为6时仅显示标签
        if (datas.get(position).getWork_status() == 6) {
            // A work status of 6 puts only the combined label in the FlowLayout; every other
            // status adds keqing, homework, composition and morning reading after it.
            TextViewUtil.setAllView(planlistViewHolder.flowLayout, title);
        } else {
            TextViewUtil.setAllView(planlistViewHolder.flowLayout, title, plankeqing, homework, compos, mornread);
        }
        //打电话
        planlistViewHolder.callphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is reassigned on every bind, so a recycled row acts on its current
                // position. The StuEntity passed on carries only the id and name.
                if (impl != null) {
                    StuEntity stuEntity = new StuEntity();
                    stuEntity.setStu_id(datas.get(position).getStu_id());
                    stuEntity.setStu_name(datas.get(position).getStu_name());
                    impl.onPhoneCall(stuEntity);

                }
            }
        });

        //跳转到计划详情
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event, then opens PlanDetailActivity. The class, plan and
                // course ids come from static AppStaticData fields rather than the row, so they
                // must be set before a tap.
                MobclickAgent.onEvent(context, "android_checkHomeWork_event");
                Intent intent = new Intent(context, PlanDetailActivity.class);
                intent.putExtra("stuId", datas.get(position).getStu_id());
                intent.putExtra("stuName", datas.get(position).getStu_name());
                intent.putExtra("classId", AppStaticData.classId);
                intent.putExtra("planName", AppStaticData.planName);
                intent.putExtra("planId", AppStaticData.planId);
                intent.putExtra("courseId", AppStaticData.courseId);
                intent.putExtra("order_num", datas.get(position).getOrder_num());
                context.startActivity(intent);

            }
        });

        return view;
    }

    class PlanlistViewHolder {
        TextView stuid;
        TextView stuname;
        ImageView callphoneImg;
        FlowLayout flowLayout;

    }

    public List<PlanstuEntity> getDatas() {
        // Returns the live list, so edits made through it change what the adapter shows.
        return datas;
    }

    public void setDatas(List<PlanstuEntity> datas) {
        // Does not refresh the list; the caller must call notifyDataSetChanged after replacing it.
        this.datas = datas;
    }


    public void setShowKeqing(boolean show_plankeqing) {
        // Takes effect only for rows bound after the call.
        this.show_plankeqing = show_plankeqing;
    }

    public void setStuCategoryImpl(StuCategoryImpl impl) {
        this.impl = impl;
    }
}
