/*
 * Row that reveals a menu on swipe. Child 0 is measured at full width, every other visible child
 * is sized to the same height, and layout lines them up left to right. The menu is revealed by
 * scrolling the view's own content by up to the summed menu width. Touches are sorted into taps
 * and drags: a drag follows the finger, and release snaps open or shut through a Scroller driven
 * from computeScroll.
 */
package com.evrirex.counseloroa.communication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左滑显示菜单的条目：第一个子 View 是内容，占满宽度；其余子 View 依次排在内容右侧作为菜单。
 * 左滑超过菜单宽度一半松手时展开，否则收起。展开时点击内容只收起菜单。
 */
public class SwipeMenuLayout extends ViewGroup {

    public interface OnExpandListener {
        void isExpand(boolean expand);
    }

    private final int mTouchSlop;
    private final Scroller mScroller;
    /**
     * Sum of the measured widths of the visible children after the first, and the upper bound of
     * the scroll offset.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mExpanded;
    private OnExpandListener mOnExpandListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
    }

    /**
     * 立即收起菜单（不做动画）
     */
    public void quickClose() {
        // Stopping the scroller first keeps a running animation from moving the view away from
        // zero on the next computeScroll.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        setExpanded(false);
    }

    public void smoothClose() {
        // Animates from the current offset by its negation, ending at 0 over 250 ms; the state
        // flips to collapsed at once, before the animation ends.
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        setExpanded(false);
        invalidate();
    }

    public void smoothExpand() {
        mScroller.startScroll(getScrollX(), 0, mMenuWidth - getScrollX(), 0, 250);
        setExpanded(true);
        invalidate();
    }

    private void setExpanded(boolean expanded) {
        // Only real transitions reach the listener, so repeated close calls do not notify again.
        if (mExpanded != expanded) {
            mExpanded = expanded;
            if (mOnExpandListener != null) {
                mOnExpandListener.isExpand(expanded);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // Only child 0 gets an exact width and sets the row height; if it is gone, the height
            // stays 0.
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
                height = child.getMeasuredHeight();
            }
        }
        // 菜单与内容同高
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // Menu children size to their own layout width with no parent limit and are forced to
            // the content height.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children start at x 0 and each one follows the previous, so the menu sits beyond the
            // right edge until scrolled into view.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A move counts as a drag only past the touch slop and only when it is more
                // horizontal than vertical, so vertical list scrolling still reaches the parent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 展开状态下点在内容上：收起并吃掉这次点击
                if (mExpanded && ev.getX() < getWidth() - getScrollX()) {
                    // Visible content spans x below width minus scroll; e.g. width 400 with a 120
                    // menu open gives 280, so a tap at 200 closes the menu while a tap at 300
                    // reaches the menu children.
                    smoothClose();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The delta is last minus current, so moving left gives a positive value that
                // raises the scroll offset and reveals the menu.
                float dx = mLastX - ev.getX();
                mLastX = ev.getX();
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Clamped to 0..mMenuWidth; with a 120 px menu at offset 100, a further 50 px
                    // move to the left stops at 120.
                    int target = (int) Math.max(0, Math.min(mMenuWidth, getScrollX() + dx));
                    scrollTo(target, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Release or cancel past half the menu width opens it; e.g. with a 120 menu,
                    // offset 61 expands and offset 60 closes.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller position and requests another frame until the animation
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
