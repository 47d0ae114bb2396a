/*
 * Fills a ListView with one row per live session, using a row layout that has extra views. It
 * shows the class name and a bottom line built from the session start time and plan_name, with
 * part of that line colored red. Each bind sets the same visibility on the unused views, so
 * recycled rows look alike. The data comes from the second constructor or from setDatas, and
 * classId is only stored for callers.
 */
package com.evrirex.counseloroa.assignment.adapter;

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

    private Context context;
    private List<AssignmentLiveEntity> datas;
    private LayoutInflater inflater;
    /**
     * Kept for callers through getClassId and setClassId; getView does not read it.
     */
    private int classId;

    public AssignmentLiveAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference directly, after the one-argument constructor sets the
     * context and inflater.
     */
    public AssignmentLiveAdapter(ArrayList<AssignmentLiveEntity> agendaArrayList, Context context) {
        this(context);
        inflater = LayoutInflater.from(context);
        this.datas = agendaArrayList;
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
        StuViewHolder taskListViewHolder;
        View view;
        // When convertView is null, inflates the row and caches its six views in a StuViewHolder
        // stored as the tag. Otherwise it reuses the tag.
        if (convertView == null) {
            taskListViewHolder = new StuViewHolder();
            view = inflater.inflate(R.layout.layout_assignmentlist_item, null);
            taskListViewHolder.callphoneImg = (ImageView) view.findViewById(R.id.tv_assignmentlist_call);
            taskListViewHolder.realNmae = (TextView) view.findViewById(R.id.tv_assignmentlist_name);
            taskListViewHolder.detailsTop = (TextView) view.findViewById(R.id.tv_assignmentlist_top);
            taskListViewHolder.detailsBottom = (TextView) view.findViewById(R.id.tv_assignmentlist_bottom);
            taskListViewHolder.icon = (ImageView) view.findViewById(R.id.im_assignmentlist_timeicon);
            taskListViewHolder.end = (TextView) view.findViewById(R.id.tv_assignmentlist_end);
            view.setTag(taskListViewHolder);
        } else {
            taskListViewHolder = (StuViewHolder) convertView.getTag();
            view = convertView;
        }
        // Sets visibility on every bind: the time icon is shown, and the top details, call image
        // and end text are hidden.
        taskListViewHolder.icon.setVisibility(View.VISIBLE);
        taskListViewHolder.realNmae.setText(datas.get(position).getClass_name() + "");
        taskListViewHolder.detailsTop.setVisibility(View.GONE);
        // Requires at least 16 characters. Characters 0–9 go to TimeUtil.getWeek, characters 11–15
        // are appended, then a space and plan_name.
        if (datas.get(position).getStime_format().length() >= 16) {
            SpannableString ss = new SpannableString(TimeUtil.getWeek(datas.get(position).getStime_format().substring(0, 10)) + datas.get(position).getStime_format().substring(11, 16) + " " + datas.get(position).getPlan_name());
            // The red span covers indexes 2 through 6 of the built string. These positions are
            // fixed and do not depend on the length of what getWeek returns.
            ss.setSpan(new ForegroundColorSpan(0xffff0000), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            taskListViewHolder.detailsBottom.setText(ss);
        } else {
            // Strings shorter than 16 characters clear the text, so a recycled row does not keep
            // the previous session's line.
            taskListViewHolder.detailsBottom.setText("");
        }
        taskListViewHolder.callphoneImg.setVisibility(View.GONE);
        taskListViewHolder.end.setVisibility(View.GONE);
        return view;
    }

    public ArrayList<AssignmentLiveEntity> getDatas() {
        // Returns the stored list cast to ArrayList. The cast succeeds only when the stored list
        // is an ArrayList, as it is when it comes from the second constructor.
        return (ArrayList<AssignmentLiveEntity>) datas;
    }

    public void setDatas(List<AssignmentLiveEntity> datas) {
        // Stores the reference only; nothing here notifies the ListView.
        this.datas = datas;
    }

    class StuViewHolder {
        ImageView callphoneImg;
        TextView realNmae;
        TextView detailsTop;
        TextView detailsBottom;
        ImageView icon;
        TextView end;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
