/*
 * A HorizontalScrollView that passes each scroll offset change, together with itself, to the one
 * listener set last. The framework's own handling runs first; with no listener set, nothing is
 * forwarded.
 */
package com.evrirex.counseloroa.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时把滚动位置通知出去的HorizontalScrollView，用来带动表头一起滚动。
 */
public class LinkedHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held. Setting another replaces it, and null stops the forwarding.
     */
    private LinkScrollChangeListener listener;

    public LinkedHorizontalScrollView(Context context) {
        super(context);
    }

    public LinkedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyScrollChangeListener(LinkScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onscroll(this, l, t, oldl, oldt);
        }
    }

    /**
     * The view is passed along so that one listener can serve several scroll views and tell them
     * apart.
     */
    public interface LinkScrollChangeListener {
        void onscroll(LinkedHorizontalScrollView currentScr, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
