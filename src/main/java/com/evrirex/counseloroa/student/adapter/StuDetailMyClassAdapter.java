/*
 * Shows one expandable group row per class entry in groupDatas and, under each, child rows looked
 * up in childDatas by that group's class id. A child row turns one statistics entity into an
 * insertion-ordered label-to-value map, which a StudemcCardAdapter renders as a card grid. The
 * child row's two buttons open StuLeaveActivity or DetailTableActivity with the group's course and
 * class ids plus the student id. Group taps are passed to the ExpandImpl callback rather than
 * handled here. Callers set the group data, child data, student id and name through the setters
 * before the list draws.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.widget.AutoHeightGridView;
import com.evrirex.counseloroa.student.activity.DetailTableActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.activity.StuLeaveActivity;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;
import com.evrirex.counseloroa.student.entity.StuDetailStatisticEntity;
import com.evrirex.counseloroa.student.impl.ExpandImpl;
import com.evrirex.counseloroa.student.utils.TextColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StuDetailMyClassAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the same object as mContext, cast in the constructor, so constructing this adapter
     * with any other Context type throws ClassCastException.
     */
    private StuDetailActivity stuDetailActivity;
    private ArrayList<StuDetailMyclassEntity> groupDatas;
    /**
     * Keyed by class id, not by group position, so children are found through
     * groupDatas.get(position).getClass_id().
     */
    private HashMap<Integer, ArrayList<StuDetailStatisticEntity>> childDatas;
    private StudemcCardAdapter studemcCardAdapter;
    private ExpandImpl impl;
    private int stuId;
    private String stuName;
    /**
     * Holds the entity of the child bound most recently; every getChildView call overwrites it.
     */
    private StuDetailStatisticEntity data;

    public StuDetailMyClassAdapter(Context context) {
        super();
        this.mContext = context;
        stuDetailActivity = (StuDetailActivity) context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getGroupCount() {
        return groupDatas == null ? 0 : groupDatas.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group has zero children when the map is null or has no entry for its class id, so a
        // group with no statistics still shows but cannot open any rows.
        return childDatas == null || childDatas.get(groupDatas.get(i).getClass_id()) == null ? 0 : childDatas.get(groupDatas.get(i).getClass_id()).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupDatas == null ? null : groupDatas.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Uses the same class-id lookup as getChildrenCount, returning null when the map or that
        // class's list is missing.
        return childDatas == null || childDatas.get(groupDatas.get(i).getClass_id()) == null ? null : childDatas.get(groupDatas.get(i).getClass_id()).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and hasStableIds reports false, so ids follow the current order
        // of the lists rather than the entities.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup viewGroup) {

        GroupHolder groupHolder;
        // A recycled row keeps its GroupHolder in the view tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (view == null) {
            groupHolder = new GroupHolder();
            view = inflater.inflate(R.layout.layout_studetailmyclass_parentitem, null);
            groupHolder.arrows_up = (ImageView) view.findViewById(R.id.iv_studemyclasspa_arrow);
            groupHolder.arrowsGroup = (ViewGroup) view.findViewById(R.id.rl_studemyclasspa_1);
            groupHolder.detail = (TextView) view.findViewById(R.id.tv_studemyclasspa_detail);
            groupHolder.renew = (TextView) view.findViewById(R.id.tv_studemyclasspa_renew);
            groupHolder.className = (TextView) view.findViewById(R.id.tv_studetailmyclass_name);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }


        // The arrow must be reset on every bind, because a recycled row may still show the icon
        // from the group it last displayed.
        if (isExpanded) {
            groupHolder.arrows_up.setBackgroundResource(R.mipmap.icon_chevron_up);
        } else {
            groupHolder.arrows_up.setBackgroundResource(R.mipmap.icon_chevron_down);
        }
        groupHolder.className.setText(groupDatas.get(groupPosition).getClass_name());
        groupHolder.detail.setText("班级ID:" + groupDatas.get(groupPosition).getClass_id() + " " + "课程ID:" + groupDatas.get(groupPosition).getCourse_id() + " ");

        // TextColorUtils writes the renew text and its coloring into the renew view, using the two
        // answer values and the two is_renew flags.
        TextColorUtils.setRenewColorDetail(groupDatas.get(groupPosition).getRenew_1_ans(), groupDatas.get(groupPosition).getRenew_2_ans(), groupDatas.get(groupPosition).getIs_renew_1(), groupDatas.get(groupPosition).getIs_renew_2(), groupHolder.renew);

        // Passes the expanded state from bind time, so impl decides whether to expand or collapse,
        // and a tap does nothing here while impl is null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (impl != null) {
                    impl.onGropExpan(groupPosition, isExpanded);
                }
            }
        });

        return view;
    }


    /**
     * Rebuilds the child's card map from the statistics entity on every bind, then rewires both
     * buttons to this child's group.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (view == null) {
            childHolder = new ChildHolder();
            view = inflater.inflate(R.layout.layout_studetailmyclass_childrenitem, null);
            childHolder.leftBt = (TextView) view.findViewById(R.id.tv_studemyclass_bt1);
            childHolder.righrBt = (TextView) view.findViewById(R.id.tv_studemyclass_bt2);
            childHolder.cardGV = (AutoHeightGridView) view.findViewById(R.id.gv_studemc_childcard);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }

        // LinkedHashMap keeps entries in the order they are put, so the cards appear in the order
        // of the checks below.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        data = childDatas.get(groupDatas.get(groupPosition).getClass_id()).get(childPosition);
        // A null entity leaves the map empty, so the grid shows no cards, but both buttons are
        // still wired.
        if (data != null) {
            linkedHashMap.put("未完课", data.getNot_finish_num() + "次");
            // Rates are fractions scaled to whole percents: a join rate of 0.456 becomes 45.6,
            // which rounds to 46 and shows as 46%.
            linkedHashMap.put("互动题参与率", (Math.round(data.getInteract_join_rate() * 100)) + "%");
            // Each optional card is added only when its status field allows it; the homework and
            // composition pairs are skipped only when their status is exactly 8.
            if (data.getInteract_status() != 0) {
                linkedHashMap.put("互动题正确率", (Math.round(data.getInteract_right_rate() * 100)) + "%");
            }
            if (data.getPretest_status() != 0) {
                linkedHashMap.put("课前测正确率", (Math.round(data.getPretest_right_rate() * 100)) + "%");
            }
            if (data.getHomework_status() != 8) {
                linkedHashMap.put("作业未提交", data.getHomework_uncommit_num() + "次");
                linkedHashMap.put("作业未订正", data.getHomework_unrevisal_num() + "次");
            }
            if (data.getCompos_status() != 8) {
                linkedHashMap.put("作文未提交", data.getCompos_uncommit_num() + "次");
                linkedHashMap.put("作文平均正确率", (Math.round(data.getCompos_right_rate() * 100)) + "%");
            }
            if (data.getPaper_status() != 0) {
                linkedHashMap.put("单词闯关未完成", data.getPaper_unfinish_num() + "次");
            }
            if (data.getBook_status() != 0) {
                linkedHashMap.put("绘本未完成", data.getBook_unfinish_num() + "次");
            }
            if (data.getMornread_is_have() != 0) {
                // Shows done/needed followed by the rounded rate, e.g. 3 finished of 5 needed at
                // rate 0.6 gives 3/5(60%).
                linkedHashMap.put("晨读完成率", data.getMornread_finish_num() + "/" + data.getMornread_finish_need() + "(" + (Math.round(data.getMornread_finish_rate() * 100)) + "%)");
                linkedHashMap.put("晨读平均分", data.getMornread_avg_score() + "");
            }
        }

        // A new card adapter is made on each bind, because the grid view may be recycled from
        // another child with different cards.
        studemcCardAdapter = new StudemcCardAdapter(mContext, linkedHashMap);
        childHolder.cardGV.setAdapter(studemcCardAdapter);
        studemcCardAdapter.notifyDataSetChanged();
        // Listeners are reattached on every bind so a recycled row opens the table for its current
        // group rather than the previous one.
        childHolder.righrBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailTableActivity.class);
                intent.putExtra("courseId", groupDatas.get(groupPosition).getCourse_id());
                intent.putExtra("classId", groupDatas.get(groupPosition).getClass_id());
                intent.putExtra("stuId", stuId);
                intent.putExtra("stuName", stuName);
                mContext.startActivity(intent);
            }
        });

        // Unlike the table button, this intent carries no student name, only the course, class and
        // student ids.
        childHolder.leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StuLeaveActivity.class);
                intent.putExtra("courseId", groupDatas.get(groupPosition).getCourse_id());
                intent.putExtra("classId", groupDatas.get(groupPosition).getClass_id());
                intent.putExtra("stuId", stuId);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Child rows themselves are not selectable, so actions on a child come only through its two
     * buttons.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }


    class GroupHolder {
        ViewGroup arrowsGroup;
        TextView className;
        TextView detail;
        TextView renew;
        ImageView arrows_up;
    }

    class ChildHolder {
        TextView leftBt;
        TextView righrBt;
        AutoHeightGridView cardGV;
    }

    public ArrayList<StuDetailMyclassEntity> getGroupDatas() {
        return groupDatas;
    }

    /**
     * Replaces the reference without notifying the list, so the caller refreshes the view after
     * changing data.
     */
    public void setGroupDatas(ArrayList<StuDetailMyclassEntity> groupDatas) {
        this.groupDatas = groupDatas;
    }

    public HashMap<Integer, ArrayList<StuDetailStatisticEntity>> getChildDatas() {
        return childDatas;
    }

    /**
     * The map's keys must match the class ids in groupDatas, or those groups report no children.
     */
    public void setChildDatas(HashMap<Integer, ArrayList<StuDetailStatisticEntity>> childDatas) {
        this.childDatas = childDatas;
    }

    public ExpandImpl getImpl() {
        return impl;
    }

    public void setImpl(ExpandImpl impl) {
        this.impl = impl;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }
}
