/*
 * Wraps ViewPager with two flags that are read on each call. Both default to false, so the pager
 * behaves normally until they are set.
 */
package com.evrirex.counseloroa.homework.view.optionview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 批改页的 ViewPager：setNoScroll(true) 时不能手势翻页，只能 setCurrentItem；
 * setNoSmoothScroll(true) 时 setCurrentItem 直接跳页，不带滑动动画。
 */
public class MCanScrollViewPager extends ViewPager {

    private boolean noScroll;
    private boolean noSmoothScroll;

    public MCanScrollViewPager(Context context) {
        super(context);
    }

    public MCanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setNoSmoothScroll(boolean noSmoothScroll) {
        this.noSmoothScroll = noSmoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument form applies the flag; calling setCurrentItem(item, smooth)
        // directly uses the caller's choice.
        super.setCurrentItem(item, !noSmoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here when noScroll is set lets child views still receive touches, so
        // page content stays usable.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
