/*
 * Binds a list of ShortMessageEntity rows to a recycled row layout in which each row shows a name,
 * an id and a check icon, and tapping a row flips that entity's selected flag. setDatas supplies
 * the list and a tab type together. Only the CurrentTabIndex.ASS_STU type shows the extra line
 * with the class name and a colored time, warning and call summary. Any other type hides that
 * line. Selection is stored on the entities themselves, so the caller reads the chosen rows back
 * from the list it passed in.
 */
package com.evrirex.counseloroa.shortMessage.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.shortMessage.entity.CurrentTabIndex;
import com.evrirex.counseloroa.shortMessage.entity.ShortMessageEntity;

import java.util.ArrayList;

public class ShortMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference from setDatas, not copied; click handlers write selection into these same
     * entities.
     */
    private ArrayList<ShortMessageEntity> datas;
    /**
     * Starts at 0, which matches none of the CurrentTabIndex constants, so rows use the plain
     * layout until setDatas passes another type.
     */
    private int type=0;


    public ShortMessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reports zero before setDatas is called, so the list view never asks getView for a row
        // while datas is null.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A new row is inflated and its children looked up only once; the holder is then cached in
        // the tag and reused when the view is recycled.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_sendmsg_selectitem, null);
            holder.selectIcon = (ImageView) view.findViewById(R.id.iv_sendmsgitem_select);
            holder.name = (TextView) view.findViewById(R.id.tv_sendmsgitem_name);
            holder.attendance = (TextView) view.findViewById(R.id.tv_sendmsgitem_attendance);
            holder.submit = (TextView) view.findViewById(R.id.tv_sendmsgitem_submit);
            holder.renew1 = (TextView) view.findViewById(R.id.tv_sendmsgitem_renew1);
            holder.renew2 = (TextView) view.findViewById(R.id.tv_sendmsgitem_renew2);
            holder.id = (TextView) view.findViewById(R.id.tv_sendmsgitem_id);
            holder.center = (TextView) view.findViewById(R.id.tv_sendmsgitem_center);
            holder.bc = (ViewGroup) view.findViewById(R.id.rl_sendmsgitem_bc);
            holder.mainbottom = (ViewGroup) view.findViewById(R.id.li_sendmsgitem_mainbottom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each branch below resets every text, visibility and icon it uses, because a recycled
        // view still carries the previous row's values.
        holder.attendance.setSingleLine();
        holder.attendance.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        holder.center.setSingleLine();
        holder.center.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // center is cleared and hidden first, and shown again only in the ASS_STU branch.
        holder.center.setText("");
        holder.center.setVisibility(View.GONE);
        if(type==CurrentTabIndex.ASS_STU){
            holder.mainbottom.setVisibility(View.VISIBLE);
            holder.center.setVisibility(View.VISIBLE);
            holder.center.setText(""+datas.get(position).getClass_name());
            holder.name.setText(""+datas.get(position).getStu_name());
            holder.id.setText("("+datas.get(position).getStu_id()+")");
            // Builds "time warning call" from three fields joined by single spaces, with the
            // warning and call values turned into text by LittleUtils.
            SpannableString s = new SpannableString(datas.get(position).getCtime_format()+" "+ LittleUtils.warningToText(datas.get(position).getWarning())+" "+LittleUtils.is_callToText(datas.get(position).getIs_call()));
           // Spans are placed by fixed counts back from the end of the string, so they line up
           // only with the lengths of the LittleUtils texts, and the string needs at least 8
           // characters or setSpan rejects the negative start. For example, with warning 1 on a
           // 20-character string, characters 13 to 16 get the first color and 16 to 20 the second.
           // Warning 2 moves the first span's start to 12, and warning 3 colors only the last four
           // characters.
           if(datas.get(position).getWarning()==1){
               s.setSpan(new ForegroundColorSpan(0xffff5a84), s.length()-7, s.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
               s.setSpan(new ForegroundColorSpan(0xff50d2c2), s.length()-4, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           }else if(datas.get(position).getWarning()==2){
               s.setSpan(new ForegroundColorSpan(0xffff5a84), s.length()-8, s.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
               s.setSpan(new ForegroundColorSpan(0xff50d2c2), s.length()-4, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           }else if(datas.get(position).getWarning()==3){
               s.setSpan(new ForegroundColorSpan(0xff50d2c2), s.length()-4, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           }
            holder.attendance.setText(s);

            if (datas.get(position).isSelected()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
            }
            // Nothing here writes to submit or renew, but they are still cleared because the view
            // may be reused.
            holder.submit.setText("");
            holder.renew2.setText("");
            holder.renew1.setText("");
        }else{
            holder.name.setText(""+datas.get(position).getStu_name());
            holder.id.setText("("+datas.get(position).getStu_id()+")");
            holder.mainbottom.setVisibility(View.GONE);
            holder.attendance.setText("");
            holder.submit.setText("");
            holder.renew2.setText("");
            holder.renew1.setText("");
            if (datas.get(position).isSelected()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
            }
        }

        // A fresh listener is attached on every call, so a recycled view toggles the entity at its
        // current position. It updates only this row's icon and does not call
        // notifyDataSetChanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datas.get(position).isSelected()) {
                    datas.get(position).setSelected(false);
                    holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                } else {
                    datas.get(position).setSelected(true);
                    holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                }
            }
        });
        return view;
    }



    /**
     * Replaces the list and the tab type together and then redraws the visible rows, so both
     * values must come in one call for rows to get the right layout.
     */
    public void setDatas(ArrayList<ShortMessageEntity> datas,int type) {
        this.datas = datas;
        this.type=type;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ViewGroup mainbottom;
        private ImageView selectIcon;
        private TextView name;
        private TextView id;
        private TextView attendance;
        private TextView submit;
        private TextView renew1;
        private TextView renew2;
        private TextView center;
        private ViewGroup bc;
    }

}
