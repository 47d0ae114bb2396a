/*
 * Feeds a list or grid view with small-test numbers drawn in circles, with the selected one in
 * white on its own background. Each row view stores its TextView in its tag, so reused views skip
 * the lookup. The selection starts at 0, so the first item is highlighted as soon as data is set.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;

public class SmallTestAdapter extends BaseAdapter {
    private String[] datas;
    private int selectedPosition = 0;

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int i) {
        // There is no null check. The widget asks only for positions below getCount, and getCount
        // is 0 while datas is null.
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the stable id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SmallTestHolder smallTestHolder;
        // A new view is inflated and its holder stored as the tag. A reused view returns its
        // holder from the tag, and the cast relies on every view having been built here.
        if (view == null) {
            smallTestHolder = new SmallTestHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_smalltest_item, null);
            smallTestHolder.testNumTv = (TextView) view.findViewById(R.id.tv_smalltest_num);
            view.setTag(smallTestHolder);
        } else {
            smallTestHolder = (SmallTestHolder) view.getTag();
        }
        smallTestHolder.testNumTv.setText(datas[i]);
        // Both branches set text color and background because a reused view still carries the
        // previous item's look.
        if (selectedPosition == i) {
            smallTestHolder.testNumTv.setTextColor(Color.WHITE);
            smallTestHolder.testNumTv.setBackgroundResource(R.drawable.bg_correct_circle_smalltestselected);
        } else {
            smallTestHolder.testNumTv.setTextColor(Color.DKGRAY);
            smallTestHolder.testNumTv.setBackgroundResource(R.drawable.bg_correct_circle);
        }
        return view;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // There is no range check; an index that matches no item highlights nothing.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class SmallTestHolder {
        TextView testNumTv;
    }
}
