package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

/**
 * @Description 带标题的RecycleView包裹内容分割线
 */
public class ItemSectionDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint, textPaint;//分割线画笔，字体画笔
    private final Paint.FontMetrics fontMetrics;//获取字体头部距基线的距离，底部距基线的距离，该字体推荐使用的行与行之间的距离
    private Resources resources;
    private int height, marginLeft, marginRight, marginbottom, marginTop;//分割线高度（单位px），标题距左，右，下，上的距离（单位px）
    private GroupChangeListener callback;
    private Context mContext;

    /**
     * @param callback 获取分组标题的方式
     */
    public ItemSectionDecoration(Context context, @NonNull GroupChangeListener callback) {
        this.resources = context.getResources();
        this.callback = callback;
        this.mContext = context;

        paint = new Paint();//分割线画笔
        paint.setColor(Color.BLUE);

        fontMetrics = new Paint.FontMetrics();

        textPaint = new TextPaint();//字体画笔
        textPaint.setTypeface(Typeface.DEFAULT);

        textPaint.setAntiAlias(true);
        // This default is in raw px, but setTextSize takes sp and converts it.
        textPaint.setTextSize(80);//默认80 px
        textPaint.setColor(Color.BLACK);
        textPaint.getFontMetrics(fontMetrics);//获取字体头部距基线的距离，底部距基线的距离，该字体推荐使用的行与行之间的距离

        textPaint.setTextAlign(Paint.Align.LEFT);//开始绘制的基点为文字的左下角
        // This default is in raw px, but setHeight takes dp and converts it.
        height = 80;
    }

    // 作用:给item留有空隙进行decorate
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        //证明没有进行数据刷新，只进行了数据修改，或者（notify.. 系列方法）
        if (position < 0) {
            return;
        }
        String groupName = callback.getGroupName(position);
        //GroupName为空，不需要设置偏移
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        if (isFirstInGroup(position)) {//是第一个
            // Only a group's first item gets the top gap the header is drawn into. Every other
            // item gets zero, so headers never stack.
            outRect.top = height;//设置上方的偏移量
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        //getPadding..() 和 getWidth().. 的区别：
        //getWidth(): recycleview 的实际宽度
        //getPadding..() RecycleView所设置的padding值
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();

        String previousGroupName = "";
        String currentGroupName;
        for (int i = 0; i < childCount; i++) {//在屏幕上的显示列表
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);//获取view在整个数据列表中的位置

            //GroupName为空，不需要绘制；与上一个相同，也不需要绘制
            currentGroupName = callback.getGroupName(position);
            // Only the first visible child of each group draws a header. Empty names never draw,
            // so the first child with a non-empty name always differs from the initial previous
            // name.
            if (!TextUtils.isEmpty(currentGroupName) && !TextUtils.equals(previousGroupName, currentGroupName)) {
                //判断是否是头部
                String groupName = callback.getGroupName(position).toUpperCase();
                if (!TextUtils.isEmpty(groupName)) {
                    //开始绘制
                    int viewBottom = view.getBottom();//view的底部坐标
                    // The strip sits just above the group's first item but is clamped so it never
                    // rises past the top edge, which keeps the current group's title pinned. With
                    // height 80 and a view top of -30, the strip is drawn from 0 to 80.
                    float bottom = Math.max(height, view.getTop());//top， 保证第一组有title
                    if (position + 1 < itemCount) {////专门对付非第一个 Header
                        //下一个和当前不一样移动当前
                        String nextGroupName = callback.getGroupName(position + 1);
                        // A null next name counts as another group. When
                        // the next item starts another group and this view's bottom is above the
                        // pinned bottom, the header follows the view upward. With viewBottom 50
                        // and height 80, the strip spans -30 to 50, so the next header pushes it
                        // out.
                        if (!TextUtils.equals(nextGroupName, currentGroupName)
                                && viewBottom < bottom) {//组头即将顶出去
                            bottom = viewBottom;
                        }
                    }
                    //画矩形分割线
                    c.drawRect(left, bottom - height, right, bottom, paint);
                    //画字
                    c.drawText(groupName, left + marginLeft, bottom - marginbottom, textPaint);
                }
            }
            previousGroupName = currentGroupName;
        }
    }

    /**
     * 判断是否是 Item 的第一个
     *
     * @param pos
     * @return
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            String prevGroupId = callback.getGroupName(pos - 1);
            String groupId = callback.getGroupName(pos);
            // A group is a run of consecutive positions with equal names. The previous position's
            // name may be null.
            return !TextUtils.equals(prevGroupId, groupId);
        }
    }

    /**
     * 分组监听接口
     */
    public interface GroupChangeListener {
        /**
         * Return an empty or null name for items that need no header.
         */
        String getGroupName(int position);
    }

    /**
     * 设置分割线高度
     *
     * @param height
     * @return
     */
    public ItemSectionDecoration setHeight(int height) {
        this.height = Dp2Px(height);
        return this;
    }

    /**
     * 设置字体
     *
     * @param typeface
     * @return
     */
    public ItemSectionDecoration setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    /**
     * 设置字体大小
     *
     * @param textSize sp
     * @return
     */
    public ItemSectionDecoration setTextSize(float textSize) {
        textPaint.setTextSize(Sp2Px(textSize));
        return this;
    }

    /**
     * 设置字体颜色
     *
     * @param textColor
     * @return
     */
    public ItemSectionDecoration setTextColor(@ColorInt int textColor) {
        textPaint.setColor(textColor);
        return this;
    }

    /**
     * 设置分割线背景色
     *
     * @param backgroundColor
     * @return
     */
    public ItemSectionDecoration setBackground(@ColorInt int backgroundColor) {
        paint.setColor(backgroundColor);
        return this;
    }

    /**
     * 调整字体显示的margin
     *
     * @param left
     * @param right
     * @param bottom
     * @param top
     * @return
     */
    public ItemSectionDecoration setTextMargin(int left, int right, int bottom, int top) {
        this.marginLeft = Dp2Px(left);
        this.marginRight = Dp2Px(right);
        this.marginbottom = Dp2Px(bottom);
        this.marginTop = Dp2Px(top);
        return this;
    }

    /**
     * dip转为PX
     */
    private int Dp2Px(float dp) {
        float fontScale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5,
        // which becomes 28.
        return (int) (dp * fontScale + 0.5f);
    }

    /**
     * sp转px
     *
     * @param sp
     * @return
     */
    private int Sp2Px(float sp) {
        float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }
}
