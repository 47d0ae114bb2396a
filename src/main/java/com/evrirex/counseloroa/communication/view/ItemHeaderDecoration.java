/*
 * Draws a sticky group band across the top of a grid RecyclerView, labelled with the group name a
 * GroupChangeListener gives for the first visible position. On each frame, onDrawOver looks up
 * that name and checks whether the first item has scrolled past its top padding. It then scans the
 * next row-sized run of positions for an item of another group that would push the band upward.
 * Setters return the same instance, so size, colours, typeface and margins can be chained before
 * the decoration is added.
 */
package com.evrirex.counseloroa.communication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.view.View;

public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private TextPaint textPaint;
    private boolean hasTopLoad;

    private int height;
    private int marginLeft;
    private int marginRight;
    private int marginbottom;
    private int marginTop;

    private GroupChangeListener listener;
    private Context mContext;

    /**
     * Defaults are raw pixels, text size 12 and band height 80, until the dp and sp setters
     * replace them.
     */
    public ItemHeaderDecoration(Context mContext, GroupChangeListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        fontMetrics = new Paint.FontMetrics();
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT);//设置字体
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12);
        textPaint.setColor(Color.BLACK);
        textPaint.getFontMetrics(this.fontMetrics);
        textPaint.setTextAlign(Paint.Align.LEFT);
        height = 80;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int right = parent.getWidth();
        // Requires a GridLayoutManager; any other manager fails this cast.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();

        // Nothing is drawn while no item is visible (-1). With top loading on, nothing is drawn
        // while position 0 is first visible either.
        if (position < 0 || (position <= 0 && hasTopLoad))//上拉加载
            return;

        String groupName = listener.getGroupName(position);
        View childInContact = parent.findViewHolderForLayoutPosition(position).itemView;
        // Draws only once the first item's top has moved above the list by at least its top
        // padding. In that case top + paddingTop is at most 0, so the max below yields height
        // whenever height is positive.
        if (-childInContact.getTop() >= childInContact.getPaddingTop()) {

            // 得到drawOver最大能到的y坐标
            float maxBottom = Math.max(height, childInContact.getTop() + childInContact.getPaddingTop());
            int spanCount = getSpanCount(parent);
            float bottom;
            // Checks the next spanCount positions, roughly the following grid row, and stops at
            // the first one without a bound view holder; with spanCount -1 the body never runs.
            for (int i = position + 1; i <= position + spanCount; i++) {
                RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(i);
                if (viewHolder == null) {
                    break;
                }
                View child = viewHolder.itemView;
                // Example: height 80 and a next-row item of another group whose top plus padding
                // is 50. maxBottom drops to 50, so the band is drawn from -30 to 50 and looks
                // pushed up by the incoming group.
                bottom = child.getTop() + child.getPaddingTop();
                // 得到下一个分组名称不一样的item
                if (maxBottom > bottom && !listener.getGroupName(i).equals(groupName)) {
                    // 确定maxBottom，决定drawOver最大能去到哪里
                    maxBottom = bottom;
                    break;
                }
            }
            // 画布的任务：绘制分组,范围为上一个drawOver最大能到的y值-height-right
            c.drawRect(0, maxBottom - height, right, maxBottom, paint);
            // The text starts marginLeft from the left edge, with its baseline marginbottom above
            // the band's bottom.
            c.drawText(groupName, 0 + marginLeft, maxBottom - marginbottom, textPaint);
        }
    }

    //获取有多少列
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Returns -1 when the manager is neither a GridLayoutManager nor a
        // StaggeredGridLayoutManager.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public ItemHeaderDecoration setHeightDp(int heightDp) {
        this.height = Dp2Px(heightDp);
        return this;
    }

    public ItemHeaderDecoration setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public ItemHeaderDecoration setTextSizeSp(float size) {
        textPaint.setTextSize(Sp2Px(size));
        return this;
    }

    public ItemHeaderDecoration setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
        return this;
    }

    public ItemHeaderDecoration setBackground(@ColorInt int color) {
        paint.setColor(color);
        return this;
    }

    public ItemHeaderDecoration setTextMarginDp(int left, int right, int bottom, int top) {
        this.marginLeft = Dp2Px(left);
        this.marginRight = Dp2Px(right);
        this.marginbottom = Dp2Px(bottom);
        this.marginTop = Dp2Px(top);
        return this;
    }

    public ItemHeaderDecoration setHasTopLoad(boolean hasTopLoad) {
        this.hasTopLoad = hasTopLoad;
        return this;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 40 dp at density 2.0 gives
     * 80.5, stored as 80.
     */
    private int Dp2Px(float value) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Same rounding as Dp2Px, but with scaledDensity, which also reflects the user's font size
     * setting.
     */
    private int Sp2Px(float spValue) {
        float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * The name for each following position checked is compared with equals, so it must not be
     * null; equal names leave the band unpushed.
     */
    public interface GroupChangeListener {
        String getGroupName(int position);
    }

}
