/*
 * Shows a RecyclerView of PlanEntity items, each with a name and student count plus a FlowLayout
 * of labeled statistics. The statistics are collected per bind in an ordered map, and
 * TextViewUtil.setAllChild renders them in two colors. Entries for interact accuracy, homework,
 * revisal, mustdo completion and mornread appear only when their status fields allow it. Tapping
 * an item stores the plan id, name and mornread flag in static fields of AppStaticData and starts
 * PlanStuActivity with two extras. The row for the item whose is_now equals 1 gets a tinted
 * background.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.widget.FlowLayout;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.entity.PlanEntity;
import com.evrirex.counseloroa.student.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private Context context;
    private List<PlanEntity> datas;

    public PlanAdapter(Context context) {
        this.datas = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the parent's layout params
        // and lets RecyclerView attach the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_planlist_d_item, parent, false);
        PlanViewHolder holder = new PlanViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, final int position) {
        // For example, a plan named P with 30 students reads "P  (30人)".
        holder.planName.setText(datas.get(position).getPlan_name() + "  (" + datas.get(position).getAll_stu_num() + "人)");

        PlanEntity tabEntity = datas.get(position);
        // LinkedHashMap keeps insertion order, so the labels appear in the FlowLayout in the order
        // they are put here.
        LinkedHashMap<String,String> finishMap = new LinkedHashMap<>();

        // For example, 20 finished with a rate of 0.8 gives "20(80%)".
        finishMap.put("完课 ",tabEntity.getFinish_num()+"("+
                Math.round(tabEntity.getFinish_rate()*100)+"%)");
        finishMap.put("互动参与 ",Math.round(tabEntity.getInteract_join_rate()*100)+"%");
        // The interact right rate is added only when the status is non-zero. The join rate above
        // is always added.
        if (datas.get(position).getInteract_status() != 0) {
            finishMap.put("互动正确 ",Math.round(tabEntity.getInteract_right_rate()*100)+"%");
        }

        // A homework status of 8 drops both the homework and revisal entries. Any other value adds
        // both.
        if (datas.get(position).getHomework_status() != 8) {
            finishMap.put("作业 ",datas.get(position).getHomework_commit_num()+"("+
                    Math.round(datas.get(position).getHomework_commit_rate()*100)+"%)");
            finishMap.put("订正 ",datas.get(position).getHomework_revisal_num()+"("+
                    Math.round(datas.get(position).getHomework_revisal_rate()*100)+"%)");
        }

        // The mustdo completion entry appears only when the status is exactly 1, and the same test
        // drives the show_plankeqing extra.
        if (datas.get(position).getMustdo_status() == 1) {
            finishMap.put("课清完成 ",tabEntity.getKeqing_finish_num() +"("+
                    Math.round(tabEntity.getKeqing_finish_rate()*100)+"%)");
        }

        // The mornread entry appears only when mornread_is_have is 1.
        if (tabEntity.getMornread_is_have() ==1) {
            finishMap.put("晨读 ",tabEntity.getMornread_finish_num() + "("+
                    Math.round(tabEntity.getMornread_finish_rate()*100)+"%)");
        }

        // This receives the map built for this bind along with the two colors, so the FlowLayout
        // reflects the current item each time the holder is reused.
        TextViewUtil.setAllChild(context,holder.flowLayout,finishMap,
                Color.parseColor("#666666"),
                Color.parseColor("#333333"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, PlanStuActivity.class);
                intent.putExtra("mornread_is_have", datas.get(position).getMornread_is_have());
                intent.putExtra("show_plankeqing", datas.get(position).getMustdo_status() == 1);

                // These static fields are written right before the activity starts, alongside the
                // two intent extras, and keep the last tapped plan's values.
                AppStaticData.mornPlanRead = datas.get(position).getMornread_is_have();
                AppStaticData.planId = datas.get(position).getPlan_id();
                AppStaticData.planName = datas.get(position).getPlan_name();

                context.startActivity(intent);
            }
        });


        //设置条目背景色
        if (datas.get(position).getIs_now() == 1) {
            // Both branches set a color because a recycled holder may still carry the tint from
            // another item.
            holder.itemView.setBackgroundColor(Color.parseColor("#E7EEFB"));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }



    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class PlanViewHolder extends RecyclerView.ViewHolder {
        FlowLayout flowLayout;
        TextView planName;

        public PlanViewHolder(View view) {
            super(view);
            planName = view.findViewById(R.id.plan_item_name);
            flowLayout = view.findViewById(R.id.fl_list_plan);
        }
    }

    public List<PlanEntity> getDatas() {
        return datas;
    }

    /**
     * Unlike setters that leave notifying to the caller, this one refreshes the whole list itself.
     */
    public void setDatas(List<PlanEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
