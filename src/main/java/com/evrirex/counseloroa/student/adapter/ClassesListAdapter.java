/*
 * Binds a list of SimpleClassEntity rows to class-list rows, each showing the class name with its
 * student count, class time, renewal and refund figures and, depending on a display mode, the
 * latest plan's homework figures and a morning-reading rate. setDatas replaces the list and the
 * mode together and asks the list view to rebind, and getView reuses recycled rows through a
 * ViewHolder kept in each row's tag. Tapping the top area or the plan area copies the row's
 * identifiers into static fields of AppStaticData and then starts StuActivity or PlanStuActivity.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;

import java.util.ArrayList;

public class ClassesListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SimpleClassEntity> datas;
    private LayoutInflater inflater;
    /**
     * Display mode: 1 shows the plan block with homework figures, and any other value hides it.
     */
    private int classType = 1;

    public ClassesListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<SimpleClassEntity> getDatas() {
        return datas;
    }

    /**
     * The list and the mode are set before notifyDataSetChanged, so visible rows rebind with both
     * the new rows and the new mode.
     */
    public void setDatas(ArrayList<SimpleClassEntity> datas, int classType) {
        this.datas = datas;
        this.classType = classType;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, and classType keeps its default of 1.
     */
    public ClassesListAdapter(Context context, ArrayList<SimpleClassEntity> datas) {
        this(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the list view asks for no rows.
        return datas==null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // With a list present, an index outside its range makes get throw rather than return null.
        return datas==null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Passing the parent with attachToRoot false lets the row's XML layout params apply while
        // the list view still adds the row itself.
        if(convertView==null){
           convertView = inflater.inflate(R.layout.layout_classeslist_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.classNameTv =  (TextView)convertView.findViewById(R.id.tv_classlistitem_classname);
            viewHolder.attendTimeTv = (TextView) convertView.findViewById(R.id.tv_classlistitem_attendtime);
            viewHolder.renewNumTV = (TextView) convertView.findViewById(R.id.tv_classlistitem_renewrate);
            viewHolder.dropNumTv  = (TextView) convertView.findViewById(R.id.tv_classlistitem_droprate);
            viewHolder.latestPlanNameTv = (TextView) convertView.findViewById(R.id.tv_classlistitem_planname);
            viewHolder.homeworkSubNumTv = (TextView) convertView.findViewById(R.id.tv_classlistitem_submitnum);
            viewHolder.homeworkRevNumTv  = (TextView) convertView.findViewById(R.id.tv_classlistitem_revisenum);
            viewHolder.planContentLayout = (RelativeLayout) convertView.findViewById(R.id.rll_classlistitem_plan);
            viewHolder.TopContentLayout= (RelativeLayout) convertView.findViewById(R.id.rl_class_top);
            viewHolder.mornread= (TextView) convertView.findViewById(R.id.tv_classlistitem_mornread);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // datas is read without a null check, which relies on getView being called only for
        // positions below getCount.
        viewHolder.classNameTv.setText(datas.get(position).getClass_name()+"("+datas.get(position).getAll_stu_num()+"人)");
        viewHolder.attendTimeTv.setText(datas.get(position).getClass_time());
        // Rates are fractions rounded to a whole percent: a renewal rate of 0.456 becomes 45.6 and
        // is shown as 46%.
        viewHolder.renewNumTV.setText("续报: "+Math.round(datas.get(position).getRenew_1_rate()*100)+"%\t|\t"+Math.round(datas.get(position).getRenew_2_rate()*100)+"%");
        viewHolder.dropNumTv.setText("退费: "+datas.get(position).getReturn_num()+"("+Math.round(datas.get(position).getReturn_rate()*100)+"%)");
        // Visibility is set in both branches because a recycled row may still carry the state it
        // had when it was bound under a different mode.
        if(classType==1){
            viewHolder.planContentLayout.setVisibility(View.VISIBLE);
            viewHolder.latestPlanNameTv.setText(datas.get(position).getPlan_name());
            viewHolder.homeworkSubNumTv.setText("作业: "+datas.get(position).getHomework_commit_num()+"("+Math.round(datas.get(position).getHomework_commit_rate()*100)+"%)");
            viewHolder.homeworkRevNumTv.setText("订正: "+datas.get(position).getHomework_revisal_num()+"("+Math.round(datas.get(position).getHomework_revisal_rate()*100)+"%)");
        }else{
            viewHolder.planContentLayout.setVisibility(View.GONE);
        }
        // A nonzero flag shows the morning-reading rate, and zero hides it; both cases are set so
        // a reused row never keeps an old value.
        if(datas.get(position).getMornread_is_have() !=0){
            viewHolder.mornread.setVisibility(View.VISIBLE);
            viewHolder.mornread.setText("晨读率: "+Math.round(datas.get(position).getMornread_rate()*100)+"%");
        }else{
            viewHolder.mornread.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so the captured position matches the row now
        // shown. The static fields are filled before startActivity. planId and planName are not
        // touched here and keep whatever values they had before.
        viewHolder.TopContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,StuActivity.class);
                intent.putExtra("keyPosition",1);
                AppStaticData.mornread= datas.get(position).getMornread_is_have();
                AppStaticData.classId = datas.get(position).getClass_id();
                AppStaticData.courseId = datas.get(position).getCourse_id();
                AppStaticData.currentClassName = datas.get(position).getClass_name();
                AppStaticData.subjectName = datas.get(position).getSubject_name();
                context.startActivity(intent);
            }
        });

        // Uses keyPosition 2 and, unlike the top-area click, passes the morning-reading flag as an
        // intent extra as well. It also stores the flag in mornPlanRead rather than mornread, and
        // sets the plan id and name.
        viewHolder.planContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PlanStuActivity.class);
                intent.putExtra("keyPosition",2);
                intent.putExtra("mornread_is_have",datas.get(position).getMornread_is_have());
                AppStaticData.mornPlanRead = datas.get(position).getMornread_is_have();
                AppStaticData.classId = datas.get(position).getClass_id();
                AppStaticData.courseId = datas.get(position).getCourse_id();
                AppStaticData.planId = datas.get(position).getPlan_id();
                AppStaticData.planName = datas.get(position).getPlan_name();
                AppStaticData.currentClassName = datas.get(position).getClass_name();
                AppStaticData.subjectName = datas.get(position).getSubject_name();
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views found once at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder{

        TextView classNameTv;
        TextView attendTimeTv;
        TextView renewNumTV;
        TextView dropNumTv;
        TextView latestPlanNameTv;
        TextView homeworkSubNumTv;
        TextView homeworkRevNumTv;
        TextView mornread;
        RelativeLayout planContentLayout;
        RelativeLayout TopContentLayout;
    }
}
