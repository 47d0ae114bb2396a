/*
 * Lets a RecyclerView reorder items by dragging, and delete one by dropping it onto a strip at the
 * bottom of the list. ItemTouchHelper drives the callbacks. getMovementFlags decides what may
 * move, onMove mirrors each move into the shared data list and adapter, and onChildDraw tracks
 * whether the dragged item is over the strip. getAnimationDuration marks the release, so the next
 * draw frame inside the strip removes the item. clearView and initData reset that flag and the
 * listener after each gesture.
 */
package com.evrirex.counseloroa.communication.callback;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class DragItemCallback extends ItemTouchHelper.Callback {
    //是否已松手
    private boolean figureUp;
    //触摸到的item
    private RecyclerView.ViewHolder currViewHolder;
    //删除区域高度
    private float deleteViewHeight;
    //不支持拖拽的位置
    private int lastStable;

    public void setDeleteViewHeight(float deleteViewHeight) {
        this.deleteViewHeight = deleteViewHeight;
    }

    /**
     * Negative values are ignored and the previous value is kept; with the default 0 no position
     * is locked, since itemCount minus 0 is never a valid position.
     */
    public void setLastStable(int lastStable) {
        if (lastStable >= 0)
            this.lastStable = lastStable;
    }

    public RecyclerView.ViewHolder getCurrViewHolder() {
        return currViewHolder;
    }

    private RecyclerView.Adapter mAdapter;
    private List mDatas;

    public DragItemCallback(List mDatas, RecyclerView.Adapter mAdapter) {
        this.mDatas = mDatas;
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Positions past the end of the data list cannot be dragged. The locked position is
        // itemCount minus lastStable: with 10 items and lastStable 1, position 9 stays put.
        if (mDatas != null && viewHolder.getAdapterPosition() >= mDatas.size())
            return 0;
        //不支持拖动的位置
        if (viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - lastStable)
            return 0;
        //设置选中item的缩放比
        viewHolder.itemView.setScaleX(1.1f);
        viewHolder.itemView.setScaleY(1.1f);
        //返回方向 第一个参数为item可拖拽的方向 第二个参数为item可被软删除的方向
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        else
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //该方法为操作是否需要侧滑
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //该方法是当侧滑时应该执行的操作
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        //当item拖拽移动的时候会调用这个方法
        //交换数据位置
        if (mDatas == null) return false;
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (mDatas.size() <= Math.max(fromPosition, toPosition)) return false;
        // Adjacent swaps shift the items in between instead of exchanging the two ends. Moving 1
        // to 4 swaps (1,2), (2,3) and (3,4), so the dragged item lands at 4 and old items 2 to 4
        // move to 1 to 3, matching notifyItemMoved.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDatas, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDatas, i, i - 1);
            }
        }
        //通知adapter数据位置发生改变
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        //返回true以指示项目已移动，否则返回false
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当item拖拽状态改变的时候会调用这个方法
        if (viewHolder != null) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                currViewHolder = viewHolder;
                if (mOnDragListener != null) mOnDragListener.ondrag(true);
            }
        }
        // The scale is restored on the holder saved when dragging started, not on the argument.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE){
            //在完成拖拽松手时 设置选中item的缩放比为原值
            currViewHolder.itemView.setScaleX(1f);
            currViewHolder.itemView.setScaleY(1f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        //当item正在拖拽的时候会调用这个方法
        if (mOnDragListener == null) return;
        // The item counts as over the strip once its bottom edge plus the drag offset reaches the
        // strip's top. With list height 1000, item bottom 400 and deleteViewHeight 150, any dY of
        // 450 or more qualifies.
        if (dY >= (recyclerView.getHeight() - viewHolder.itemView.getBottom() - deleteViewHeight)) {
            mOnDragListener.onDelete(true);
            // figureUp turns true only once the release animation begins, so an item held over the
            // strip is flagged but not removed until the finger lifts.
            if (figureUp) {
                //已拖拽到删除区域且松手时 移除该item
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                if (mDatas != null && mDatas.size() > viewHolder.getAdapterPosition())
                    mDatas.remove(viewHolder.getAdapterPosition());
                mOnDragListener.onRemove(viewHolder.getAdapterPosition());
                mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                // Clearing figureUp here keeps later draw frames from removing again.
                initData();
            }
        } else {
            // A hidden item was already removed, so the listener is told dragging has ended.
            if (viewHolder.itemView.getVisibility() == View.INVISIBLE)
                mOnDragListener.ondrag(false);
            mOnDragListener.onDelete(false);
        }
    }

    //删除item后初始化状态
    private void initData() {
        if (mOnDragListener != null) {
            mOnDragListener.ondrag(false);
            mOnDragListener.onDelete(false);
        }
        figureUp = false;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        //松手后item回到位置的动画开始时调用
        figureUp = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resetting here stops a release outside the strip from leaving figureUp set for the next
        // drag.
        initData();
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        //是否可拖拽到目标item上交换位置
        if (target.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - lastStable) {
            return false;
        }
        return super.canDropOver(recyclerView, current, target);
    }

    private OnDragListener mOnDragListener;

    public void setOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }

    /**
     * onDelete reports, on each draw frame, whether the item is over the strip; ondrag reports
     * drag start and end; onRemove gives the removed position after the data list has changed.
     */
    public interface OnDragListener {
        //是否拖拽至删除区域
        void onDelete(boolean isDelete);

        //是否正在拖拽item
        void ondrag(boolean ondrag);

        //删除成功 并返回删除position
        void onRemove(int adapterPosition);
    }
}
