/*
 * Fills a ListView with OfflineStuListEntity rows using the same row layout as the new-student
 * list, but shows only the name, the bare id and a call button. The top detail and end views are
 * hidden and the bottom text is cleared on every bind. Row views are reused through a
 * StuViewHolder stored in each view's tag, and a null list counts as empty. A tap on the call
 * button sends a StuEntity built from the row's id and name to the StuCategoryImpl given by
 * setStuCategoryImpl; the rows themselves have no click action.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;
import java.util.List;

public class AssignmentOfflineAdapter extends BaseAdapter {

    private Context context;
    private List<OfflineStuListEntity> datas;
    private LayoutInflater inflater;
    private int classId;
    private StuCategoryImpl stuCategoryImpl;

    public AssignmentOfflineAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AssignmentOfflineAdapter(ArrayList<OfflineStuListEntity> datas, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StuViewHolder viewHolder;
        // Inflates the layout and finds its children only when there is no view to reuse; the
        // holder rides in the tag for later binds.
        if (convertView == null) {
            viewHolder = new StuViewHolder();
            convertView = inflater.inflate(R.layout.layout_assignmentlist_item, null);
            viewHolder.callphoneImg = convertView.findViewById(R.id.tv_assignmentlist_call);
            viewHolder.realNmae = convertView.findViewById(R.id.tv_assignmentlist_name);
            viewHolder.stuId = convertView.findViewById(R.id.tv_assignmentlist_id);
            viewHolder.detailsTop = convertView.findViewById(R.id.tv_assignmentlist_top);
            viewHolder.detailsBottom = convertView.findViewById(R.id.tv_assignmentlist_bottom);
            viewHolder.end = convertView.findViewById(R.id.tv_assignmentlist_end);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StuViewHolder) convertView.getTag();
        }

        viewHolder.callphoneImg.setVisibility(View.VISIBLE);

        viewHolder.realNmae.setText(datas.get(position).getStu_name() + "");
        // The id is shown without parentheses; for example, id 42 shows as "42".
        viewHolder.stuId.setText(datas.get(position).getStu_id() + "");

        // Hidden and cleared on each bind, since a reused view keeps whatever state it was last
        // given.
        viewHolder.detailsTop.setVisibility(View.GONE);
        viewHolder.detailsBottom.setText("");

        viewHolder.callphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while no StuCategoryImpl is registered.
                if (stuCategoryImpl != null) {
                    StuEntity entity = new StuEntity();
                    entity.setStu_id(datas.get(position).getStu_id());
                    entity.setStu_name(datas.get(position).getStu_name());
                    stuCategoryImpl.onPhoneCall(entity);
                }

            }
        });
        viewHolder.end.setVisibility(View.GONE);
        return convertView;
    }


    /**
     * The cast needs the held list to be an ArrayList or null; any other List passed to setDatas
     * throws ClassCastException here.
     */
    public ArrayList<OfflineStuListEntity> getDatas() {
        return (ArrayList<OfflineStuListEntity>) datas;
    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards to redraw.
     */
    public void setDatas(List<OfflineStuListEntity> datas) {
        this.datas = datas;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    class StuViewHolder {

        ImageView callphoneImg;
        TextView realNmae;
        TextView stuId;
        TextView detailsTop;
        TextView detailsBottom;
        TextView end;

    }


    public void setStuCategoryImpl(StuCategoryImpl stuCategoryImpl) {
        this.stuCategoryImpl = stuCategoryImpl;
    }
}
