/*
 * Caps the RecyclerView's measured height at a size read from its layout attributes. When no
 * positive cap was read, the parent's height spec is passed through unchanged.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.evrirex.counseloroa.R;

public class MaxHeightRecyclerView extends RecyclerView {


    /**
     * Height cap in pixels. The one-argument constructor skips initialize, so the cap stays 0
     * there and measuring is left as is.
     */
    private int mMaxHeight;


    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }


    /**
     * 设置自定义属性
     */
    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Reads the first attribute of the styleable as a layout dimension, keeping the current 0
        // when it is absent.
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSize = mMaxHeight;
        // AT_MOST lets the list be shorter but never taller than the cap, e.g. a 300px cap with
        // 500px of rows measures 300px.
        if(mMaxHeight>0){
           hSize = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.AT_MOST);
        }else{
            hSize = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, hSize);
    }
}
