/*
 * Arranges the visible children in rows that wrap when the next child would overflow the inner
 * width. onMeasure and onLayout walk the children in the same order with the same wrapping rule:
 * the first pass sizes the container and the second places each child, using the sizes measured in
 * the first. The spacing comes from dimension resources read once in the constructor. The
 * layout-params overrides give every child MarginLayoutParams, which both passes cast to.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.counseloroa.R;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Children keep their margins; neighbours are also spaced by the flow_layout_* dimensions.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in px between neighbours in a row, added on top of their margins.
     */
    private int horizontalSpacing;
    /**
     * Gap in px between rows, added below each row except the last.
     */
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.flow_layout_horizontal_spacing);
        verticalSpacing = getResources().getDimensionPixelSize(R.dimen.flow_layout_vertical_spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the row never wraps, so every child lands on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The width used is 0, so each child may take the full inner width minus its own
            // margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row that already holds a child wraps when spacing plus this child overflow.
            // Example: limit 300, spacing 10, widths 120, 120, 80 give rows of 250 and then 80. A
            // first child wider than the limit still takes a row of its own, so no row is left
            // empty.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing goes only between children, never before the first one in a row.
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never wrapped.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize lets an EXACTLY spec override the content size and clamps it to an AT_MOST
        // limit.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is taken in the layout's own coordinates, so the padding is not offset by
        // l.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same test as in onMeasure, because x already includes the spacing after
            // the previous child.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The child's own box excludes its margins, which were already counted in childWidth.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that fail this check are converted through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Existing margins are copied; other params keep their width and height with zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }
}
