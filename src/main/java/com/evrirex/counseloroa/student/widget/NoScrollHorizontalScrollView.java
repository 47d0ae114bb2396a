/*
 * A HorizontalScrollView that ignores touches. Neither hook takes or consumes a gesture, so the
 * view moves only when code scrolls it.
 */
package com.evrirex.counseloroa.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 不响应手指滑动的HorizontalScrollView，只能由代码scrollTo（表头跟随表格滚动）。
 */
public class NoScrollHorizontalScrollView extends HorizontalScrollView {

    public NoScrollHorizontalScrollView(Context context) {
        super(context);
    }

    public NoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves child views free to receive the touch.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
