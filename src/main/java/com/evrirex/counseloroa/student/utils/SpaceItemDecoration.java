/*
 * Gives RecyclerView items even spacing, assuming a LinearLayoutManager; any other layout manager
 * makes the casts fail with ClassCastException.
 */
package com.evrirex.counseloroa.student.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 构造方法传入左右的边距和上下的边距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    /**
     * Both values are pixel offsets used as given, without density scaling.
     */
    public SpaceItemDecoration(int left_right, int top_bottom) {
        this.leftRight = left_right;
        this.topBottom = top_bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemCount = ((LinearLayoutManager) parent.getLayoutManager()).getItemCount();
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();

        // Vertical: every item gets top, left and right; only the last also gets bottom, so with
        // topBottom 8 and three items there is 8 above each and 8 below the third.
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                //表示是最后一个
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        } else {
            //横向
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                //如果是最后一个的时候添加右边界的间距
                outRect.right = leftRight;
            }
            // Horizontal mirrors this: only the last item gets right spacing, closing the row's
            // end.
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
