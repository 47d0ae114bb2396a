/*
 * Binds class summaries to RecyclerView cards and opens a class or plan screen when a card part is
 * tapped. Changelist swaps in a new list and display type and refreshes everything. Binding turns
 * fractional rates into rounded percentages. Unless type is 2, it prefixes the class name with a
 * term or short-course icon and shows the plan and homework section. Taps write the chosen class's
 * fields into the static AppStaticData before starting StuActivity or PlanStuActivity. Touch
 * listeners only swap pressed and normal backgrounds.
 */
package com.evrirex.counseloroa.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;
import com.evrirex.counseloroa.student.widget.CenterImageSpan;

import java.util.ArrayList;

public class ClassRVAdapter extends RecyclerView.Adapter<ClassRVAdapter.ViewHolder>{
    private ArrayList<SimpleClassEntity> datas = new ArrayList<>();
    /**
     * Type 2 selects the plain layout with no name icon and a hidden plan section; any other value
     * shows both.
     */
    private int type = 4;
    private Context context;
    public ClassRVAdapter(Context context){
        this.context = context;
    }
    public void Changelist(ArrayList<SimpleClassEntity> list,int type)
    {
        // Keeps the caller's list itself, so later changes to it show up on the next refresh.
        this.datas = list;
        this.type = type;
        ClassRVAdapter.this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row its layout params without adding it
        // twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_classeslist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SimpleClassEntity entity = datas.get(position);
        // The teacher row is shown only when the entity asks for it.
        if(entity.getIs_show()) {
            holder.teacherll.setVisibility(View.VISIBLE);
            holder.teacherTv.setText(entity.getTeacher_name());
        }else {
            holder.teacherll.setVisibility(View.GONE);

        }

        holder.attendTimeTv.setText(entity.getClass_time());
        String temp;
        // Short classes of short type 1 show one conversion rate; all others show two renewal
        // rates. Example: 0.456 becomes 45.6, rounds to 46, and displays "46% "; renewal rates 0.5
        // and 0.333 display "50% 33%".
        if(entity.getIs_long()==0&&entity.getShort_class_type()==1){
            float retenrew  =  entity.getTransform_ration()*100;
            int withStandard = Math.round(retenrew);
            holder.renewNumTV.setText(withStandard + "% ");
            holder.renewTxtTv.setText("转化");
        }else {
            float retenrew  =  entity.getRenew_1_rate()*100;
            int withStandard = Math.round(retenrew);
            float retenrew1  =  entity.getRenew_2_rate()*100;
            int withStandard1 = Math.round(retenrew1);
            holder.renewNumTV.setText(withStandard + "% " + withStandard1 + "%");
            holder.renewTxtTv.setText("续报");
        }

        float reteff  =  entity.getReturn_rate()*100;
        int withStandardff = Math.round(reteff);
        // Example: return_num 3 and rate 0.1 display "3 (10%)".
        holder.dropNumTv.setText(entity.getReturn_num() + " (" + withStandardff + "%)");
        float retene  =  entity.getRetain_rate()*100;
        int withStandarde = Math.round(retene);
        // Example: retain_rate 0.8, renew_1_num 8 and retain_num 10 display "80% (8/10)".
        holder.remainTv.setText(withStandarde+ "% (" + entity.getRenew_1_num()  + "/" + entity.getRetain_num() + ")");

        temp = entity.getClass_name();
        String num = "(" + entity.getAll_stu_num() + "人)";
        // Before the view is laid out its width is 0, so the wrap check below cannot pass on that
        // bind.
        double totlengh = holder.classNameTv.getWidth();
        double strlength,numlength;
        if (type == 2) {
            strlength = holder.classNameTv.getPaint().measureText(temp);
        } else {
            // The leading spaces approximate the room the icon takes when one is drawn.
            strlength = holder.classNameTv.getPaint().measureText("    " + temp);
        }
        numlength = holder.classNameTv.getPaint().measureText(num);
        //如果 名字宽度 小于tv的宽度 但是名字宽度加()加人数超出tv宽度
        if (strlength < totlengh && (strlength + numlength) > totlengh) {
            // Example: width 300, name 250 and count 60 give 310 > 300, so the count moves to its
            // own line.
            num = '\n' + num;
        }
        String className = temp;
        // The first of the three leading spaces is the character the icon span replaces.
        temp = "   " + temp + num;
        SpannableString spannableString = new SpannableString(temp);
        CenterImageSpan span = null;
        if (type != 2) {
            if (entity.getIs_long() == 1) {
                // Term ids 1 to 4 pick the season icon; any other id leaves span null, so the name
                // keeps its blank lead with no icon.
                switch (entity.getTerm_id()) {
                    case 1:
                        span = new CenterImageSpan(context, R.mipmap.class_list_label_spring_icon_normal);
                        break;
                    case 2:
                        span = new CenterImageSpan(context, R.mipmap.class_list_label_summer_icon_normal);
                        break;
                    case 3:
                        span = new CenterImageSpan(context, R.mipmap.class_list_label_autumn_icon_normal);
                        break;
                    case 4:
                        span = new CenterImageSpan(context, R.mipmap.class_list_label_winter_icon_normal);
                        break;
                }
            } else {
                span = new CenterImageSpan(context, R.mipmap.class_list_label_shor_icon_normal);
            }
            if (span != null) {
                // The span covers only index 0, so text typed at either edge does not take the
                // icon.
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.planContentLayout.setVisibility(View.VISIBLE);
            holder.classNameTv.setText(spannableString);
            holder.latestPlanNameTv.setText(entity.getPlan_name());
            // Math.round on the scaled float gives an int percent, e.g. 0.875 shows "(88%)".
            holder.homeworkSubNumTv.setText("作业 " + entity.getHomework_commit_num() + "(" + Math.round(entity.getHomework_commit_rate() * 100) + "%)");
            holder.homeworkRevNumTv.setText("订正 " + entity.getHomework_revisal_num() + "("+Math.round(entity.getHomework_revisal_rate() * 100) + "%)");
        } else {
            holder.planContentLayout.setVisibility(View.GONE);
            // The plain layout drops the leading spaces; num may still carry the line break added
            // above.
            temp = className + num;
            holder.classNameTv.setText(temp);
        }

        // Listeners are set again on every bind, replacing those left from the item this holder
        // showed before.
        click(holder, position);
    }
  

    @SuppressLint("ClickableViewAccessibility")
    private void click(final ViewHolder holder, final int position) {
        // Down and move show the pressed card background, and up and any other action restore it;
        // returning false lets the click listener still fire.
        holder.TopContentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.itemll.setBackgroundResource(R.drawable.class_list_bg_mian_img_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.itemll.setBackgroundResource(R.drawable.class_list_bg_mian_img_normal);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        holder.itemll.setBackgroundResource(R.drawable.class_list_bg_mian_img_pressed);
                        break;
                    default:
                        holder.itemll.setBackgroundResource(R.drawable.class_list_bg_mian_img_normal);
                        break;
                }
                return false;
            }
        });
        holder.planContentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按住事件发生后执行代码的区域
                        holder.planContentLayout.setBackgroundResource(R.drawable.class_list_bg_down_img_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开事件发生后执行代码的区域
                        holder.planContentLayout.setBackgroundResource(R.drawable.class_list_bg_down_img_normal);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动事件发生后执行代码的区域
                        holder.planContentLayout.setBackgroundResource(R.drawable.class_list_bg_down_img_pressed);
                        break;
                    default:
                        holder.planContentLayout.setBackgroundResource(R.drawable.class_list_bg_down_img_normal);
                        break;
                }
                return false;
            }
        });
        holder.TopContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class fields go into static AppStaticData rather than intent extras before
                // StuActivity starts.
                Intent intent = new Intent(context, StuActivity.class);
                AppStaticData.mornread = datas.get(position).getMornread_is_have();
                AppStaticData.classId = datas.get(position).getClass_id();
                AppStaticData.courseId = datas.get(position).getCourse_id();
                AppStaticData.currentClassName = datas.get(position).getClass_name();
                AppStaticData.currentClassNum = datas.get(position).getAll_stu_num();
                AppStaticData.currentClassTime = datas.get(position).getClass_time();
                AppStaticData.subjectName = datas.get(position).getSubject_name();
                AppStaticData.shortClassType = datas.get(position).getShort_class_type();
                context.startActivity(intent);
            }
        });
        holder.planContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlanStuActivity.class);
                // The morning-read flag is passed both as an extra and in
                // AppStaticData.mornPlanRead.
                intent.putExtra("mornread_is_have", datas.get(position).getMornread_is_have());
                AppStaticData.mornPlanRead = datas.get(position).getMornread_is_have();
                AppStaticData.classId = datas.get(position).getClass_id();
                AppStaticData.courseId = datas.get(position).getCourse_id();
                AppStaticData.planId = datas.get(position).getPlan_id();
                AppStaticData.planName = datas.get(position).getPlan_name();
                AppStaticData.currentClassName = datas.get(position).getClass_name();
                AppStaticData.subjectName = datas.get(position).getSubject_name();
                AppStaticData.shortClassType = datas.get(position).getShort_class_type();
                // The extra is true only when keqing_publish equals 1.
                intent.putExtra("show_plankeqing", datas.get(position).getKeqing_publish() == 1);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list set through Changelist counts as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up every card view once when the holder is created, so binding does no findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView classNameTv;       //班级名字
        TextView attendTimeTv;      //上课时间
        TextView renewNumTV;        //续报率数字
        TextView renewTxtTv;        //续报文字
        TextView dropNumTv;         //流失数
        TextView remainTv;
        TextView latestPlanNameTv;
        TextView homeworkSubNumTv;
        TextView homeworkRevNumTv;
        RelativeLayout TopContentLayout;
        RelativeLayout planContentLayout;
        LinearLayout itemll;
        LinearLayout  teacherll;
        TextView teacherTv;

        public ViewHolder(View v) {
            super(v);
            classNameTv = (TextView) v.findViewById(R.id.tv_itemclass_classname);
            attendTimeTv = (TextView) v.findViewById(R.id.tv_itemclass_attendtime);
            renewNumTV = (TextView) v.findViewById(R.id.tv_itemclass_renewrate);
            renewTxtTv = (TextView) v.findViewById(R.id.tv_itemclass_renew_txt);
            dropNumTv = (TextView) v.findViewById(R.id.tv_itemclass_droprate);
            latestPlanNameTv = (TextView) v.findViewById(R.id.tv_classlistitem_planname);
            homeworkSubNumTv = (TextView) v.findViewById(R.id.tv_classlistitem_submitnum);
            homeworkRevNumTv = (TextView) v.findViewById(R.id.tv_classlistitem_revisenum);
            planContentLayout = (RelativeLayout) v.findViewById(R.id.rll_classlistitem_plan);
            TopContentLayout = (RelativeLayout) v.findViewById(R.id.rl_class_top);
            remainTv = (TextView) v.findViewById(R.id.tv_itemclass_remain);
            itemll= (LinearLayout) v.findViewById(R.id.ll_item);
            teacherll = (LinearLayout) v.findViewById(R.id.ll_englishteacher);
            teacherTv = (TextView)v.findViewById(R.id.tv_englishteacher);

        }
    }
}
