/*
 * Binds a list of ViewdatasEntity items to rows of fragment_assignment_item for a ListView,
 * reusing inflated rows through a view holder kept in each row's tag. A row's look depends on its
 * list position as well as its data. Position 3 gets a red span in the left text and a time icon,
 * and position 4 shows bottom text. Positions 0 and 2 show the bottom text as an overdue line, and
 * every position except 3 colours its right text. The list is held by reference as passed to
 * setDatas.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.ViewdatasEntity;

import java.util.List;

public class AssignmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ViewdatasEntity> datas;
    public AssignmentAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows before setDatas is called.
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas==null?null:datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StuViewHolder holder=null;
        // On first use of a row, inflate it and cache its child views in a holder stored as the
        // tag; a recycled row reuses that holder.
        if(null==convertView){
            holder=new StuViewHolder();
            convertView=inflater.inflate(R.layout.fragment_assignment_item,null);
            //获取控件

            holder.icon= (ImageView) convertView.findViewById(R.id.im_assignment_icon);
            holder.title= (TextView) convertView.findViewById(R.id.tv_assignment_title);
            holder.lefttext = (TextView) convertView.findViewById(R.id.tv_assignment_lefttext);
            holder.righttext = (TextView) convertView.findViewById(R.id.tv_assignment_righttext);
            holder.timeicon = (ImageView) convertView.findViewById(R.id.im_assignment_timeicon);
            holder.checkicon = (RelativeLayout) convertView.findViewById(R.id.im_assignment_check);
            holder.bottomtext = (TextView) convertView.findViewById(R.id.tv_assignment_bottomtext);
            holder.outtime = (TextView) convertView.findViewById(R.id.tv_assignment_outtimetext);
            convertView.setTag(holder);

        }else{
            holder= (StuViewHolder) convertView.getTag();

        }
        //为控件赋值
        holder.icon.setImageResource(datas.get(position).getImageId());
        // Every text and visibility below is set on each call, in both branches, because a
        // recycled row still carries the values of the position it showed before.
        holder.title.setText(datas.get(position).getTitle());
        //右边小字设置
        SpannableString sp = new SpannableString(datas.get(position).getRighttext());
        // The right text turns red from index 3 to its end on every position except 3. For
        // example, a 6-character text has characters 3 to 5 red, and a text of 3 or fewer
        // characters stays plain.
        if(position != 3 && datas.get(position).getRighttext().length() > 3) {
            sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.righttext.setText(sp);
        //左边小字设置
        if (TextUtils.isEmpty(datas.get(position).getLefttext())){
            holder.lefttext.setText("");
        }else{
            SpannableString sp1 = new SpannableString(datas.get(position).getLefttext());
            // Only position 3 colours its left text, characters 2 to 6 (end index 7 is exclusive),
            // and only when the text is longer than 7 characters.
            if(position == 3 && datas.get(position).getLefttext().length() > 7){
                sp1.setSpan(new ForegroundColorSpan(Color.RED), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Left text is kept to one line and cut with an ellipsis at the end.
            holder.lefttext.setSingleLine();
            holder.lefttext.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            holder.lefttext.setText(sp1);
        }

        // The time icon appears only on position 3, and only when that row has left text.
        if(position == 3 && !TextUtils.isEmpty(datas.get(position).getLefttext())){
            holder.timeicon.setVisibility(View.VISIBLE);
        }else{
            holder.timeicon.setVisibility(View.GONE);
        }

        // Position 4 shows its bottom text in the bottom view, red from index 3 onward.
        if(position == 4 && !TextUtils.isEmpty(datas.get(position).getBottomtext())){
            holder.bottomtext.setVisibility(View.VISIBLE);
            SpannableString sp2 = new SpannableString(datas.get(position).getBottomtext());
            if(datas.get(position).getBottomtext().length() > 3) {
                sp2.setSpan(new ForegroundColorSpan(Color.RED), 3, sp2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.bottomtext.setText(sp2);
        }else{
            holder.bottomtext.setVisibility(View.GONE);
        }
        //逾期效果
        if ((position < 3 && position != 1) && !TextUtils.isEmpty(datas.get(position).getBottomtext())){
            // Positions 0 and 2 show the same bottom text in the overdue view with the same
            // colouring; position 1 and every position above 2 hide it.
            holder.outtime.setVisibility(View.VISIBLE);
            SpannableString sp2 = new SpannableString(datas.get(position).getBottomtext());
            if(datas.get(position).getBottomtext().length() > 3) {
                sp2.setSpan(new ForegroundColorSpan(Color.RED), 3, sp2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.outtime.setText(sp2);
        }else{
            holder.outtime.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class StuViewHolder{
        ImageView icon;
        TextView title;
        TextView lefttext;
        TextView righttext;
        ImageView timeicon;
        RelativeLayout checkicon;
        TextView bottomtext;
        TextView outtime;

    }

    public List<ViewdatasEntity> getDatas() {
        return datas;
    }

    /**
     * Stores the list as given and does not call notifyDataSetChanged.
     */
    public void setDatas(List<ViewdatasEntity> datas) {
        this.datas = datas;
    }
}
