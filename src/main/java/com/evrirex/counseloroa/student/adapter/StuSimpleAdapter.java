/*
 * Lists students in one of three change categories, chosen by the constructor's type: 1 shows
 * students moved in with their source class, 2 shows students moved out with their target class,
 * and 3 shows refunded students. After the students comes one footer row, whose loading bar stays
 * visible until the loaded count equals that category's total in AppStaticData (stuintonum,
 * stuoutnum or studropnum). Tapping a row opens StuDetailActivity. Its phone icon passes the
 * StuCategoryImpl, if one was set, a StuEntity built from the row's id and name.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;

public class StuSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<StuSimpleEntity> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private StuCategoryImpl impl;

    private final int TYPE_NORMAL = 0;
    private final int TYPE_END = 1;
    /**
     * Category (1, 2 or 3) that drives both the footer check and the row text; the constructor is
     * the only place that sets it.
     */
    private int type;

    public StuSimpleAdapter(Context context, int type) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows and the footer both use the inflater built from the constructor's context.
        if (viewType == TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.layout_stulist_s_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.class_loading_bg, parent, false);
            return new EndHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EndHolder) {
            //按数据量判断是否显示加载条
            LinearLayout loadll = ((EndHolder) holder).loadll;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) loadll.getLayoutParams();
            // Each type compares the loaded count with its own AppStaticData total. With type 2
            // and 10 loaded, stuoutnum 10 hides the footer at 0x0 and stuoutnum 25 shows it. For a
            // type outside 1 to 3, the footer keeps the visibility and size its layout gave it.
            if (type == 1) {
                if (AppStaticData.stuintonum == datas.size()) {
                    loadll.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                } else {
                    loadll.setVisibility(View.VISIBLE);
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                loadll.setLayoutParams(layoutParams);
            }
            if (type == 2) {
                if (AppStaticData.stuoutnum == datas.size()) {
                    loadll.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                } else {
                    loadll.setVisibility(View.VISIBLE);
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                loadll.setLayoutParams(layoutParams);
            }
            if (type == 3) {
                if (AppStaticData.studropnum == datas.size()) {
                    loadll.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                } else {
                    loadll.setVisibility(View.VISIBLE);
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                loadll.setLayoutParams(layoutParams);
            }
        } else {
            final ViewHolder holder1 = (ViewHolder) holder;
            // stuTop is made visible on every bind; the type branches below fill it with the class
            // or refund line.
            holder1.stuTop.setVisibility(View.VISIBLE);
            holder1.stuId.setText("(" + datas.get(position).getStu_id() + ")");
            holder1.stuId.setTextColor(Color.parseColor("#000000"));
            holder1.stuName.setText(datas.get(position).getStu_name());
            // Type 1: source class on top, lesson number on the left, time on the right.
            if (type == 1) {
                holder1.stuTop.setText("来自班级: " + datas.get(position).getOther_class_name());
                holder1.stuLeft.setText("转入讲次：" + datas.get(position).getOwn_plan_num() + "讲");
                holder1.stuRight.setText(datas.get(position).getTime_format());
            } else if (type == 2) {
                holder1.stuTop.setText("去往班级: " + datas.get(position).getOther_class_name());
                holder1.stuLeft.setText("转出讲次：" + datas.get(position).getOwn_plan_num() + "讲");
                holder1.stuRight.setText(datas.get(position).getTime_format());
            } else if (type == 3) {
                holder1.stuTop.setText("退费讲次: " + datas.get(position).getOwn_plan_num() + "讲");
                holder1.stuLeft.setText(datas.get(position).getTime_format());
                holder1.stuRight.setText("");
            }
            // impl.onPhoneCall takes a StuEntity, so a new one is built that holds only this row's
            // id and name.
            holder1.callphoneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (impl != null) {
                        StuEntity stuEntity = new StuEntity();
                        stuEntity.setStu_id(datas.get(position).getStu_id());
                        stuEntity.setStu_name(datas.get(position).getStu_name());
                        impl.onPhoneCall(stuEntity);
                    }
                }
            });
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the main list's intent, this one also carries the student's phone
                    // number.
                    Intent intent = new Intent(context, StuDetailActivity.class);
                    intent.putExtra("source", 2);
                    intent.putExtra("stuName", datas.get(position).getStu_name());
                    intent.putExtra("phoneNum", datas.get(position).getStu_phone());
                    intent.putExtra("stuId", datas.get(position).getStu_id());
                    intent.putExtra("classId", AppStaticData.classId);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no items and no footer; otherwise the count is size + 1, and
        // the last item is the footer.
        if (datas == null || datas.size() == 0) {
            return 0;
        } else {
            return datas.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.size() == 0) {
            return TYPE_NORMAL;
        }
        // The footer sits at position datas.size(), right after the last student.
        if (position == datas.size()) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    public ArrayList<StuSimpleEntity> getDatas() {
        return datas;
    }

    /**
     * Stores the given list itself, not a copy, and rebinds everything.
     */
    public void setDatas(ArrayList<StuSimpleEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setStuCategoryImpl(StuCategoryImpl impl) {
        this.impl = impl;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stuName;
        TextView stuId;
        TextView stuTop;
        TextView stuLeft;
        TextView stuRight;
        ImageView callphoneImg;

        public ViewHolder(View itemView) {
            super(itemView);
            stuName = (TextView) itemView.findViewById(R.id.stu_d_name);
            stuId = (TextView) itemView.findViewById(R.id.tv_stu_s_stuid);
            stuTop = (TextView) itemView.findViewById(R.id.tv_stu_s_top);
            stuLeft = (TextView) itemView.findViewById(R.id.tv_stu_s_left);
            stuRight = (TextView) itemView.findViewById(R.id.tv_stu_s_right);
            callphoneImg = (ImageView) itemView.findViewById(R.id.iv_stu_s_callphone);
        }
    }

    class EndHolder extends RecyclerView.ViewHolder {
        LinearLayout loadll;

        public EndHolder(View itemView) {
            super(itemView);
            loadll = (LinearLayout) itemView.findViewById(R.id.ll_load);
        }
    }
}
