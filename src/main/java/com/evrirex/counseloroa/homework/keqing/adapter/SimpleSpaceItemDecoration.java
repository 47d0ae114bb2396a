/*
 * Adds a fixed left gap to every RecyclerView item except the first, so space appears only between
 * items.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SimpleSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) != 0) {
            // With space 10, item 0 gets a left offset of 0 and items 1, 2 and onward each get 10.
            outRect.left = space;
        }
    }
}
