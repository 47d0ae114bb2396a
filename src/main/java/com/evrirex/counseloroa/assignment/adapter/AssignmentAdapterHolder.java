/*
 * Groups three RecyclerView view holders that find the same child views by the assignment row ids
 * and differ only in how bindListener fills them from a ViewdatasEntity. DefaultAssignmentHolder
 * shows the bottom text as the overdue line, and AnswerAssignmentHolder shows it in the bottom
 * view. LiveAssignmentHolder shows a time icon and colours part of the left text instead of the
 * right text. These match the rules AssignmentAdapter applies to positions 0 and 2, position 4 and
 * position 3, but here the holder type chooses them. The nested classes are package-private, so
 * only code in this package can use them.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.ViewdatasEntity;

public class AssignmentAdapterHolder {

    /**
     * Binds an item whose bottom text, when present, appears in the overdue view rather than the
     * bottom view.
     */
    static class DefaultAssignmentHolder extends RecyclerView.ViewHolder{

        ImageView icon;

        TextView title;

        TextView lefttext;

        TextView righttext;

        ImageView timeicon;

        RelativeLayout checkicon;

        TextView bottomtext;

        TextView outtime;

        /**
         * The lookups run once per inflated item view, so later binds only set values.
         */
        public DefaultAssignmentHolder(View itemView) {
            super(itemView);
            //获取控件

            icon= (ImageView) itemView.findViewById(R.id.im_assignment_icon);
            title= (TextView) itemView.findViewById(R.id.tv_assignment_title);
            lefttext = (TextView) itemView.findViewById(R.id.tv_assignment_lefttext);
            righttext = (TextView) itemView.findViewById(R.id.tv_assignment_righttext);
            timeicon = (ImageView) itemView.findViewById(R.id.im_assignment_timeicon);
            checkicon = (RelativeLayout) itemView.findViewById(R.id.im_assignment_check);
            bottomtext = (TextView) itemView.findViewById(R.id.tv_assignment_bottomtext);
            outtime = (TextView) itemView.findViewById(R.id.tv_assignment_outtimetext);
        }

        /**
         * Sets each child's text or visibility on every call, because RecyclerView rebinds this
         * holder for other items.
         */
        void bindListener(ViewdatasEntity entity,Context context){
            icon.setImageResource(entity.getImageId());
            title.setText(entity.getTitle());
            //右边小字设置
            SpannableString sp = new SpannableString(entity.getRighttext());
            // Right text is red from index 3 to its end, for example characters 3 to 6 of a
            // 7-character text; 3 or fewer characters stay plain.
            if(entity.getRighttext().length() > 3) {
                sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            righttext.setText(sp);
            //左边小字设置
            if (TextUtils.isEmpty(entity.getLefttext())){
                // An empty or null left text clears the view, so a rebound holder does not keep an
                // earlier item's text.
                lefttext.setText("");
            }else{
                SpannableString sp1 = new SpannableString(entity.getLefttext());
                lefttext.setSingleLine();
                lefttext.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                lefttext.setText(sp1);
            }
            // This type never shows the time icon or the bottom view.
            timeicon.setVisibility(View.GONE);
            bottomtext.setVisibility(View.GONE);
            //逾期效果
            if(!TextUtils.isEmpty(entity.getBottomtext())){
                // A non-empty bottom text shows as the overdue line, red from index 3 onward;
                // otherwise the overdue view is hidden.
                outtime.setVisibility(View.VISIBLE);
                SpannableString sp2 = new SpannableString(entity.getBottomtext());
                if(entity.getBottomtext().length() > 3) {
                    sp2.setSpan(new ForegroundColorSpan(Color.RED), 3, sp2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                outtime.setText(sp2);
            }else{
                outtime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds an item whose bottom text, when present, appears in the bottom view; the overdue view
     * and time icon stay hidden.
     */
    static class AnswerAssignmentHolder extends RecyclerView.ViewHolder{

        ImageView icon;

        TextView title;

        TextView lefttext;

        TextView righttext;

        ImageView timeicon;

        RelativeLayout checkicon;

        TextView bottomtext;

        TextView outtime;

        public AnswerAssignmentHolder(View itemView) {
            super(itemView);
            //获取控件

            icon= (ImageView) itemView.findViewById(R.id.im_assignment_icon);
            title= (TextView) itemView.findViewById(R.id.tv_assignment_title);
            lefttext = (TextView) itemView.findViewById(R.id.tv_assignment_lefttext);
            righttext = (TextView) itemView.findViewById(R.id.tv_assignment_righttext);
            timeicon = (ImageView) itemView.findViewById(R.id.im_assignment_timeicon);
            checkicon = (RelativeLayout) itemView.findViewById(R.id.im_assignment_check);
            bottomtext = (TextView) itemView.findViewById(R.id.tv_assignment_bottomtext);
            outtime = (TextView) itemView.findViewById(R.id.tv_assignment_outtimetext);
        }

        void bindListener(ViewdatasEntity entity,Context context){
            icon.setImageResource(entity.getImageId());
            title.setText(entity.getTitle());
            //右边小字设置
            SpannableString sp = new SpannableString(entity.getRighttext());
            if(entity.getRighttext().length() > 3) {
                sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            righttext.setText(sp);
            //左边小字设置
            if (TextUtils.isEmpty(entity.getLefttext())){
                lefttext.setText("");
            }else{
                SpannableString sp1 = new SpannableString(entity.getLefttext());
                lefttext.setSingleLine();
                lefttext.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                lefttext.setText(sp1);
            }
            timeicon.setVisibility(View.GONE);
            // Uses the same red-from-index-3 colouring as the default holder's overdue line, but
            // in the bottom view.
            if(!TextUtils.isEmpty(entity.getBottomtext())){
                bottomtext.setVisibility(View.VISIBLE);
                SpannableString sp2 = new SpannableString(entity.getBottomtext());
                if(entity.getBottomtext().length() > 3) {
                    sp2.setSpan(new ForegroundColorSpan(Color.RED), 3, sp2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                bottomtext.setText(sp2);
            }else{
                bottomtext.setVisibility(View.GONE);
            }
            outtime.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an item by its left text: part of that text is coloured and its presence shows the
     * time icon; the bottom and overdue views stay hidden.
     */
    static class LiveAssignmentHolder extends RecyclerView.ViewHolder{

        ImageView icon;

        TextView title;

        TextView lefttext;

        TextView righttext;

        ImageView timeicon;

        RelativeLayout checkicon;

        TextView bottomtext;

        TextView outtime;

        public LiveAssignmentHolder(View itemView) {
            super(itemView);
            //获取控件

            icon= (ImageView) itemView.findViewById(R.id.im_assignment_icon);
            title= (TextView) itemView.findViewById(R.id.tv_assignment_title);
            lefttext = (TextView) itemView.findViewById(R.id.tv_assignment_lefttext);
            righttext = (TextView) itemView.findViewById(R.id.tv_assignment_righttext);
            timeicon = (ImageView) itemView.findViewById(R.id.im_assignment_timeicon);
            checkicon = (RelativeLayout) itemView.findViewById(R.id.im_assignment_check);
            bottomtext = (TextView) itemView.findViewById(R.id.tv_assignment_bottomtext);
            outtime = (TextView) itemView.findViewById(R.id.tv_assignment_outtimetext);
        }

        void bindListener(ViewdatasEntity entity,Context context){
            icon.setImageResource(entity.getImageId());
            title.setText(entity.getTitle());
            //右边小字设置
            SpannableString sp = new SpannableString(entity.getRighttext());
            // Unlike the other two holders, this one shows the right text without any red span.
            righttext.setText(sp);
            //左边小字设置
            if (TextUtils.isEmpty(entity.getLefttext())){
                lefttext.setText("");
            }else{
                SpannableString sp1 = new SpannableString(entity.getLefttext());
                // Characters 2 to 6 turn red (end index 7 is exclusive) only when the text is
                // longer than 7 characters; for example, a 9-character text keeps characters 0, 1,
                // 7 and 8 in the default colour.
                if(entity.getLefttext().length() > 7){
                    sp1.setSpan(new ForegroundColorSpan(Color.RED), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                lefttext.setSingleLine();
                lefttext.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                lefttext.setText(sp1);
            }
            // The time icon follows the left text: it is shown when the text is non-empty and
            // hidden when it is empty or null.
            if(!TextUtils.isEmpty(entity.getLefttext())){
                timeicon.setVisibility(View.VISIBLE);
            }else{
                timeicon.setVisibility(View.GONE);
            }
            bottomtext.setVisibility(View.GONE);
            outtime.setVisibility(View.GONE);
        }
    }
}
