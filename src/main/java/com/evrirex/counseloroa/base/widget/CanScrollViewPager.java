/*
 * Lets callers turn off ViewPager swiping at run time while setCurrentItem keeps working.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true); pages can then only be
 * changed by setCurrentItem.
 */
public class CanScrollViewPager extends ViewPager {

    private boolean noScroll;

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager never intercepts, which leaves touches to the child views,
        // so the pager never begins a drag.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touch unconsumed, so it goes to the parent.
        return !noScroll && super.onTouchEvent(ev);
    }
}
