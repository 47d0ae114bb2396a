/*
 * Shows a fixed row of four category tabs and tracks which one is selected; each tab is labeled
 * with its name and a count read from AppStaticData at bind time. A tap rebinds the old tab in
 * gray, colors the tapped one blue and reports its index to the registered MOnItemClickLinstener.
 * setSelectedPosition changes the selection from code.
 */
package com.evrirex.counseloroa.student.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;

public class StuTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int width;
    private int height;
    private MOnItemClickLinstener mOnItemClickLinstener;

    public interface MOnItemClickLinstener {
        void onClick(int table);
    }

    /**
     * The tab order must match the counts array in onBindViewHolder, because index i pairs
     * itemNames[i] with the i-th AppStaticData count.
     */
    public final String[] itemNames = {"学员", "转入", "转出", "退费"};

    // 当前选中的 position
    private int selectedPosition = 0;

    /**
     * 处理Item的布局
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_textview, parent, false);
        //设置布局宽度 == RecyclerView宽度 / 4
        v.getLayoutParams().width = parent.getWidth() / 4;
        ItemHolder itemHolder = new ItemHolder(v);
        return itemHolder;
    }


    /**
     * 对 Item 的 View 进行绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        int num[] = {
                AppStaticData.StuALlTab,
                AppStaticData.StuInto,
                AppStaticData.StuOut,
                AppStaticData.StuDrop
        };
        // Each label reads name(count); with 12 in the first category, the first tab shows its
        // name followed by (12).
        itemHolder.itemNameTv.setText(itemNames[position] + "(" + String.valueOf(num[position]) + ")");
        if (selectedPosition == position) {
            itemHolder.itemNameTv.setTextColor(Color.parseColor("#1CADF6"));

        } else {
            itemHolder.itemNameTv.setTextColor(Color.parseColor("#666666"));
        }
        //设置点击事件
        itemHolder.itemNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding the previously selected tab turns it gray; the tapped tab is colored
                // directly because it is already on screen.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                itemHolder.itemNameTv.setTextColor(Color.parseColor("#1CADF6"));
                if (mOnItemClickLinstener != null) {
                    mOnItemClickLinstener.onClick(position);
                }
            }
        });
    }

    /**
     * 获取 items 的 ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取 items 的 数量
     */
    @Override
    public int getItemCount() {
        return itemNames.length;
    }

    /**
     * 内置的 Item ViewHolder
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView itemNameTv;

        public ItemHolder(View itemView) {
            super(itemView);
            itemNameTv = (TextView) itemView.findViewById(R.id.tv_common_textview);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置 RecyclerView的选中 position
     */
    public void setSelectedPosition(int selectedPosition) {
        // Both the old and the new positions are rebound so that only the new one is drawn blue;
        // if they are equal, that item is simply rebound twice.
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public void setmOnItemClickLinstener(MOnItemClickLinstener mOnItemClickLinstener) {
        this.mOnItemClickLinstener = mOnItemClickLinstener;
    }
}
