/*
 * Binds a list of ViewdatasEntity rows to a list widget, with display rules that depend on the
 * row's index as well as its data. getView takes each row's views from the StuViewHolder stored in
 * the view's tag and fills the icon, title and texts. It then colours text spans and shows or
 * hides the time icon and bottom text. Rows 2 and 3 get special treatment, so the order of the
 * list passed to setDatas matters.
 */
package com.evrirex.counseloroa.assignment.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.ViewdatasEntity;

import java.util.List;

public class AssignmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference from setDatas; null means there are no rows.
     */
    private List<ViewdatasEntity> datas;

    public AssignmentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StuViewHolder stuViewHolder = null;
        //使用了一个类似于RecycleView的机制
        if (convertView == null) {
            //第一次创建时将布局转化为对象
            stuViewHolder = new StuViewHolder();
            convertView = inflater.inflate(R.layout.fragment_assignment_item, null);
            // 获取convertView中的控件,然后变量赋值
            stuViewHolder.icon = (ImageView) convertView.findViewById(R.id.im_assignment_icon);
            stuViewHolder.title = (TextView) convertView.findViewById(R.id.tv_assignment_title);
            stuViewHolder.lefttext = (TextView) convertView.findViewById(R.id.tv_assignment_lefttext);
            stuViewHolder.righttext = (TextView) convertView.findViewById(R.id.tv_assignment_righttext);
            stuViewHolder.timeicon = (ImageView) convertView.findViewById(R.id.im_assignment_timeicon);
            stuViewHolder.checkicon = (RelativeLayout) convertView.findViewById(R.id.im_assignment_check);
            stuViewHolder.bottomtext = (TextView) convertView.findViewById(R.id.tv_assignment_bottomtext);
            //viewholder持久引用,下次可以直接获取,给convertView设置标记.
            convertView.setTag(stuViewHolder);
        } else {
            //如果不是第一次创建将复用的对象viewholder取出来,找到里面的view.
            stuViewHolder = (StuViewHolder) convertView.getTag();
        }
        //赋值
        stuViewHolder.icon.setImageResource(datas.get(position).getImageId());
        stuViewHolder.title.setText(datas.get(position).getTitle());
        //设置颜色
        SpannableString spanText = new SpannableString(datas.get(position).getRighttext());//构造一个SpannableString
        // Row 2 is excluded. For other rows whose right text is longer than five characters,
        // characters from index 5 to the end turn red, so "ABCDEFGH" gets "FGH" coloured. The
        // length check keeps the span start inside the text.
        if (position != 2 && datas.get(position).getRighttext().length() > 5) {
            spanText.setSpan(new ForegroundColorSpan(0xffff0000), 5, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        }
        stuViewHolder.righttext.setText(spanText);
        // Empty or null left text is cleared explicitly, since a recycled row may still show an
        // earlier row's text.
        if (TextUtils.isEmpty(datas.get(position).getLefttext())) {
            stuViewHolder.lefttext.setText("");
        } else {
            //设置颜色
            SpannableString spanText2 = new SpannableString(datas.get(position).getLefttext());//构造一个SpannableString
            // Only row 2 colours its left text, and only characters 2 to 6, because end index 7 is
            // exclusive; the length check keeps that range inside the text.
            if (position == 2 && datas.get(position).getLefttext().length() > 7) {
                spanText2.setSpan(new ForegroundColorSpan(0xffff0000), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
            }
            stuViewHolder.lefttext.setSingleLine();
            // valueOf("END") resolves to TruncateAt.END, so overflow ends in an ellipsis on the
            // single line.
            stuViewHolder.lefttext.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            stuViewHolder.lefttext.setText(spanText2);
        }
        // Both branches set visibility because the view may be recycled from a row where the icon
        // was shown; the icon appears only on row 2 when it has left text.
        if (position == 2 && !TextUtils.isEmpty(datas.get(position).getLefttext())) {
            stuViewHolder.timeicon.setVisibility(View.VISIBLE);
        } else {
            stuViewHolder.timeicon.setVisibility(View.GONE);
        }
        // Bottom text shows only on row 3 and only when it is non-empty; every other case hides
        // it, which also resets recycled rows.
        if (position == 3 && !TextUtils.isEmpty(datas.get(position).getBottomtext())) {
            stuViewHolder.bottomtext.setVisibility(View.VISIBLE);
            stuViewHolder.bottomtext.setText(datas.get(position).getBottomtext());
        } else {
            stuViewHolder.bottomtext.setVisibility(View.GONE);
        }

        return convertView;
    }

    public List<ViewdatasEntity> getDatas() {
        return datas;
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setDatas(List<ViewdatasEntity> datas) {
        this.datas = datas;
    }

    // ViewHolder优化
    class StuViewHolder {
        ImageView icon;
        TextView title;
        TextView lefttext;
        TextView righttext;
        RelativeLayout checkicon;
        TextView bottomtext;
        ImageView timeicon;
    }
}
