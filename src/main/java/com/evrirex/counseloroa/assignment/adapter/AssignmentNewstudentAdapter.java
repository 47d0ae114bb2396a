/*
 * Turns a list of AssignmentNewEntity entries into rows for a ListView. Each inflated row gets a
 * StuViewHolder kept in its tag, so the child lookups run once per inflated view. getCount and
 * getItem treat a null list as empty, so getView is only asked for positions below the list size.
 * Each bind rewrites visibility, text, colour spans and both click listeners, so nothing from a
 * recycled row's earlier entry carries over.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for AssignmentNewEntity rows. Each row shows the name, the id in parentheses, the
 * class name and a coloured status line, with a call button. Tapping the row opens
 * StuDetailActivity. datas is null until setDatas or the list constructor sets it, and the list then shows no rows.
 */
public class AssignmentNewstudentAdapter extends BaseAdapter {

    private Context context;
    private List<AssignmentNewEntity> datas;
    private LayoutInflater inflater;
    private int classId;
    /**
     * Receives call-button taps. It may stay null, and then the button ignores taps.
     */
    private StuCategoryImpl stuCategoryImpl;

    public AssignmentNewstudentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the reference passed in rather than a copy, so later changes to that list show once
     * the adapter is notified.
     */
    public AssignmentNewstudentAdapter(ArrayList<AssignmentNewEntity> datas, Context context) {
        this(context);
        this.datas = datas;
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
        StuViewHolder viewHolder = null;
        // A null convertView means there is nothing to reuse. The layout is inflated and its
        // children are found once, then the holder is stored as the tag for later binds.
        if (convertView == null) {
            viewHolder = new StuViewHolder();
            convertView = inflater.inflate(R.layout.layout_assignmentlist_item, null);
            viewHolder.callphoneImg = convertView.findViewById(R.id.tv_assignmentlist_call);
            viewHolder.realNmae = convertView.findViewById(R.id.tv_assignmentlist_name);
            viewHolder.stuId = convertView.findViewById(R.id.tv_assignmentlist_id);
            viewHolder.detailsTop = convertView.findViewById(R.id.tv_assignmentlist_top);
            viewHolder.detailsBottom = convertView.findViewById(R.id.tv_assignmentlist_bottom);
            viewHolder.icon = convertView.findViewById(R.id.im_assignmentlist_timeicon);
            viewHolder.end = convertView.findViewById(R.id.tv_assignmentlist_end);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StuViewHolder) convertView.getTag();
        }

        // Set on every bind rather than only at inflation, so a reused row gets the same layout
        // state whatever it was left in.
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.callphoneImg.setVisibility(View.VISIBLE);
        viewHolder.detailsTop.setVisibility(View.VISIBLE);

        viewHolder.realNmae.setText(datas.get(position).getStu_name() + "");
        // The id is wrapped in parentheses; for example, id 42 shows as "(42)".
        viewHolder.stuId.setText("(" + datas.get(position).getStu_id() + ")");

        viewHolder.detailsTop.setText(datas.get(position).getClass_name());
        // The status line joins the formatted time, the warning text and the call-status text with
        // single spaces. The branches below colour tail characters counted back from its end.
        SpannableString spannableString = new SpannableString(datas.get(position).getCtime_format() + " " + LittleUtils.warningToText(datas.get(position).getWarning()) + " " + LittleUtils.is_callToText(datas.get(position).getIs_call()));
        // Warning 1 colours characters length-7 to length-4 with 0xffff5a84 and the last four with
        // 0xff50d2c2; for a 20-character line that is [13,16) and [16,20). The length guard keeps
        // the first start offset at zero or above.
        if (datas.get(position).getWarning() == 1 && spannableString.length() > 6) {
            spannableString.setSpan(new ForegroundColorSpan(0xffff5a84), spannableString.length() - 7, spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff50d2c2), spannableString.length() - 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (datas.get(position).getWarning() == 2 && spannableString.length() > 7) {
            spannableString.setSpan(new ForegroundColorSpan(0xffff5a84), spannableString.length() - 8, spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff50d2c2), spannableString.length() - 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (datas.get(position).getWarning() == 3 && spannableString.length() > 4) {
            spannableString.setSpan(new ForegroundColorSpan(0xff50d2c2), spannableString.length() - 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        viewHolder.detailsBottom.setText(spannableString);
        viewHolder.end.setVisibility(View.VISIBLE);
        // Cleared on every bind so a reused row shows no leftover trailing text.
        viewHolder.end.setText("");

        // Reattached on each bind so the tap reads the entry at this row's current position, not
        // the one the view showed when first inflated.
        viewHolder.callphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stuCategoryImpl != null) {
                    StuEntity entity = new StuEntity();
                    entity.setStu_id(datas.get(position).getStu_id());
                    entity.setStu_name(datas.get(position).getStu_name());
                    stuCategoryImpl.onPhoneCall(entity);
                }
            }
        });

        // A tap on the row starts StuDetailActivity from the adapter's context, with source 1 and
        // the entry's name, class id and student id as extras.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StuDetailActivity.class);
                intent.putExtra("source", 1);
                intent.putExtra("stuName", datas.get(position).getStu_name());
                intent.putExtra("classId", datas.get(position).getClass_id());
                intent.putExtra("stuId", datas.get(position).getStu_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * The cast needs the held list to be an ArrayList or null; any other List given to setDatas
     * throws ClassCastException here.
     */
    public ArrayList<AssignmentNewEntity> getDatas() {
        return (ArrayList<AssignmentNewEntity>) datas;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDatas(List<AssignmentNewEntity> datas) {
        this.datas = datas;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    class StuViewHolder {

        ImageView callphoneImg;
        TextView realNmae;
        TextView stuId;
        TextView detailsTop;
        TextView detailsBottom;
        TextView end;
        ImageView icon;

    }


    public void setStuCategoryImpl(StuCategoryImpl stuCategoryImpl) {
        this.stuCategoryImpl = stuCategoryImpl;
    }
}
