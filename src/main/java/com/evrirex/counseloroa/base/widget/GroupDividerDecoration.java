package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * Draws the divider drawable between neighbouring items of the same group only; where a group
 * ends no divider is drawn (a section header such as ItemSectionDecoration's goes there).
 */
public class GroupDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable drawable;
    private GroupChangeListener listener;

    public GroupDividerDecoration(Context context) {
    }

    /**
     * The divider; its intrinsic height is the gap left below each item.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setListener(GroupChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDividerBelow(position, state.getItemCount())) {
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerBelow(parent.getChildAdapterPosition(child), itemCount)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            drawable.setBounds(left, top, right, top + drawable.getIntrinsicHeight());
            drawable.draw(c);
        }
    }

    /**
     * True when the next item exists and has the same, non-empty group name.
     */
    private boolean hasDividerBelow(int position, int itemCount) {
        if (drawable == null || listener == null || position < 0 || position + 1 >= itemCount) {
            return false;
        }
        String group = listener.getGroupName(position);
        return !TextUtils.isEmpty(group) && TextUtils.equals(group, listener.getGroupName(position + 1));
    }

    /**
     * 分组监听接口
     */
    public interface GroupChangeListener {
        /**
         * Group of the item at position; items with an empty or null name get no divider.
         */
        String getGroupName(int position);
    }
}
