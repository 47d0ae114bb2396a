/*
 * A RecyclerView that trades places with an empty view. One observer follows whichever adapter is
 * current and runs checkIfEmpty on full changes, inserts and removes. checkIfEmpty shows either
 * this list or emptyView, but only once both an adapter and an empty view exist. It also runs
 * whenever either of them is set.
 */
package com.evrirex.counseloroa.student.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 没有数据时显示空视图的RecyclerView：适配器没有条目时隐藏自己、显示emptyView，有条目时反过来。
 * setEmptyView可以在setAdapter之前或之后调用。
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Item-changed and item-moved events don't alter the count, so they are not observed.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void checkIfEmpty() {
        // While either is missing, visibility is left untouched. With 3 items, emptyView goes GONE
        // and the list VISIBLE; with 0 items it is the reverse.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so the old adapter's later
        // changes no longer toggle visibility. Passing null only detaches it.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // This runs after super.setAdapter, so getAdapter already returns the new adapter.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
