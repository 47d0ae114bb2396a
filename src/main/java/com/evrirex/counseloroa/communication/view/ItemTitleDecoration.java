/*
 * Draws a sticky group band for a grid RecyclerView below a strip of titleHeight pixels reserved
 * above the first item. getItemOffsets pushes only position 0 down by titleHeight, and onDrawOver
 * paints the band between titleHeight and titleHeight + height. When the next row starts another
 * group, the band either shrinks from below or, once that group has reached the strip, switches to
 * its name. Setters return the same instance for chaining.
 */
package com.evrirex.counseloroa.communication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.view.View;

public class ItemTitleDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private TextPaint textPaint;
    private boolean hasTopLoad;

    private int height;
    private int titleHeight;
    private int marginLeft;
    private int marginRight;
    private int marginbottom;
    private int marginTop;

    private GroupChangeListener listener;
    private Context mContext;

    public ItemTitleDecoration(Context mContext, GroupChangeListener listener) {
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
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // getChildAdapterPosition gives -1 for a view with no adapter position, such as one being
        // removed; such views keep the offsets set by super.
        int pos = parent.getChildAdapterPosition(view);
        if (pos < 0) return;
        // Only the first adapter item gets a top offset, opening a titleHeight-high gap above it.
        if (pos == 0) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int right = parent.getWidth();
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();

        if (position < 0)//上拉加载
            return;

        String groupName = listener.getGroupName(position);
        View childInContact = parent.findViewHolderForLayoutPosition(position).itemView;
        // With item 0 resting at top = titleHeight and no top padding, the left side is 0, so the
        // band already shows before any scrolling.
        if ((-childInContact.getTop() + titleHeight) >= childInContact.getPaddingTop()) {

            // 得到drawOver最大能到的y坐标
            float maxBottom = height + titleHeight;
            int spanCount = getSpanCount(parent);
            // maxBottom is the band's bottom edge and bottom its height, so the default band spans
            // titleHeight to titleHeight + height.
            float bottom = height;
            // Checks the next spanCount positions, stopping at the first one without a bound view
            // holder; with spanCount -1 nothing is checked.
            for (int i = position + 1; i <= position + spanCount; i++) {
                RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(i);
                if (viewHolder == null) {
                    break;
                }
                View child = viewHolder.itemView;
                int top = child.getTop() + child.getPaddingTop();
                // 得到下一个分组名称不一样的item
                if (maxBottom > (float) top && !listener.getGroupName(i).equals(groupName)) {
                    // A new-group item whose top has already passed into the title strip takes
                    // over the label while the band keeps its full size. Otherwise the band's
                    // bottom moves up to that item's top.
                    if (top < titleHeight) {
                        groupName = listener.getGroupName(i);
                    } else {
                        // 确定maxBottom，决定drawOver最大能去到哪里
                        bottom = top - titleHeight;
                        // Example: titleHeight 40, height 80 and a new-group item at top 100 give
                        // bottom 60 and maxBottom 100, so the band spans 40 to 100. With the item
                        // at top 30, the band stays 40 to 120 and shows the new name.
                        maxBottom = top;
                    }
                    break;
                }
            }
            // 画布的任务：绘制分组,范围为上一个drawOver最大能到的y值-bottom-right
            c.drawRect(0, maxBottom - bottom, right, maxBottom, paint);
            // The baseline sits marginbottom above the band's bottom edge, with the text
            // marginLeft from the left.
            c.drawText(groupName, 0 + marginLeft, maxBottom - marginbottom, textPaint);
        }
    }

    //获取有多少列
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public ItemTitleDecoration setHeightDp(int heightDp) {
        this.height = Dp2Px(heightDp);
        return this;
    }

    public ItemTitleDecoration setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public ItemTitleDecoration setTextSizeSp(float size) {
        textPaint.setTextSize(Sp2Px(size));
        return this;
    }

    public ItemTitleDecoration setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
        return this;
    }

    public ItemTitleDecoration setBackground(@ColorInt int color) {
        paint.setColor(color);
        return this;
    }

    public ItemTitleDecoration setTitleHeightDp(@ColorInt int heightDp) {
        titleHeight = Dp2Px(heightDp);
        return this;
    }

    public ItemTitleDecoration setTextMarginDp(int left, int right, int bottom, int top) {
        this.marginLeft = Dp2Px(left);
        this.marginRight = Dp2Px(right);
        this.marginbottom = Dp2Px(bottom);
        this.marginTop = Dp2Px(top);
        return this;
    }

    public ItemTitleDecoration setHasTopLoad(boolean hasTopLoad) {
        this.hasTopLoad = hasTopLoad;
        return this;
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.0 gives 80.5, stored as 80.
     */
    private int Dp2Px(float value) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which also follows the user's font size setting, with the same rounding
     * as Dp2Px.
     */
    private int Sp2Px(float spValue) {
        float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Names are compared with equals, so a following checked position must not yield null.
     */
    public interface GroupChangeListener {
        String getGroupName(int position);
    }

}
