/*
 * Fills a ListView of students to pick from. Each row shows the student's name, the id in
 * parentheses and a checkbox icon driven by the entity's selected flag. Tapping a row flips that
 * flag on the entity and swaps the icon straight away, without a refresh. The chosen set therefore
 * lives in the list passed to setofflineDatas, and the caller reads it back from that list. The
 * attendance, submit, renewal and center fields are cleared on every bind, with center hidden and
 * the bottom area shown.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;

import java.util.List;

/**
 * title:群发消息选择学生Adapter
 *
 */

public class SendMsgAdapter extends BaseAdapter {
    private List<OfflineStuListEntity> offlineStuListEntities;
    private LayoutInflater inflater;

    public SendMsgAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear before setofflineDatas.
        return offlineStuListEntities==null? 0:offlineStuListEntities .size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, so it relies on the list being set whenever getCount is above zero.
        return offlineStuListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_sendmsg_selectitem, null);
            holder.selectIcon = convertView.findViewById(R.id.iv_sendmsgitem_select);
            holder.name = convertView.findViewById(R.id.tv_sendmsgitem_name);
            holder.attendance = convertView.findViewById(R.id.tv_sendmsgitem_attendance);
            holder.submit = convertView.findViewById(R.id.tv_sendmsgitem_submit);
            holder.renew1 = convertView.findViewById(R.id.tv_sendmsgitem_renew1);
            holder.renew2 = convertView.findViewById(R.id.tv_sendmsgitem_renew2);
            holder.id = convertView.findViewById(R.id.tv_sendmsgitem_id);
            holder.center = convertView.findViewById(R.id.tv_sendmsgitem_center);
            holder.bc = convertView.findViewById(R.id.rl_sendmsgitem_bc);
            holder.mainbottom = convertView.findViewById(R.id.li_sendmsgitem_mainbottom);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Single-line with end ellipsis is reapplied on every bind. TruncateAt.valueOf("END")
        // resolves to TruncateAt.END.
        holder.attendance.setSingleLine();
        holder.attendance.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        holder.center.setSingleLine();
        holder.center.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // These fields are blanked on each bind so a recycled row shows none of another row's
        // text, since this adapter never fills them from the entity.
        holder.center.setText("");
        holder.center.setVisibility(View.GONE);
        holder.mainbottom.setVisibility(View.VISIBLE);
        // Concatenating with "" turns the name into a String for setText.
        holder.name.setText(""+offlineStuListEntities.get(position).getStu_name());
        // The id is wrapped in parentheses, for example 1024 becomes "(1024)".
        holder.id.setText("("+offlineStuListEntities.get(position).getStu_id()+")");
        holder.attendance.setText("");
        holder.submit.setText("");
        holder.renew2.setText("");
        holder.renew1.setText("");
        // The icon is set from the flag on every bind so a recycled row shows this student's
        // state, not the previous one's.
        if (offlineStuListEntities.get(position).isSelected()){
            holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
        }else{
            holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
        }
        // A final copy is needed for the anonymous click listener to capture the holder.
        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle updates the entity first and then only this row's icon. Because the
                // flag lives on the entity, later rebinds show the same state without
                // notifyDataSetChanged.
                if (offlineStuListEntities.get(position).isSelected()){
                    offlineStuListEntities.get(position).setIsSelected(false);
                    finalHolder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                }else {
                    offlineStuListEntities.get(position).setIsSelected(true);
                    finalHolder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class ViewHolder {
        private ImageView selectIcon;//选择

        private TextView submit;//是否提交

        private TextView attendance;//考勤状态

        private TextView renew1;//是否续费

        private TextView renew2;//续费状态

        private TextView name;//学生姓名

        private TextView id;//学生id

        private TextView center;//加班排课

        private ViewGroup bc;

        private ViewGroup mainbottom;
    }
    /**
     * Replaces the list reference and refreshes straight away, so setting a new list redraws every
     * row.
     */
    public void setofflineDatas(List<OfflineStuListEntity> offlineStuListEntities){
        this.offlineStuListEntities = offlineStuListEntities;
        notifyDataSetChanged();
    }
}
