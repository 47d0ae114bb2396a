/*
 * Vertical letter index. The height between the paddings is split into equal slots, one per item,
 * drawn in a strip mBarWidth wide at the right edge. A touch that starts on the strip maps y to a
 * slot and highlights it. When the view is wide enough, a larger bubble appears left of the strip.
 * The listener is notified only when the slot changes, and lifting the finger clears the
 * selection.
 */
package com.evrirex.counseloroa.communication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：字母竖排均分高度，手指按下或滑过时选中所在字母并回调，
 * 选中的字母高亮并在左侧显示一个放大的气泡。
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final String[] DEFAULT_INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] mIndexItems = DEFAULT_INDEX_ITEMS;
    /**
     * -1 means nothing is selected; otherwise this is an index into mIndexItems.
     */
    private int mCurrentIndex = -1;
    private OnSelectIndexItemListener onSelectIndexItemListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mBarWidth;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        mBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mBubblePaint.setColor(Color.parseColor("#4A82F7"));
    }

    public void setIndexItems(String... indexItems) {
        // A null array becomes empty, which disables touch handling; the selection is reset
        // because the old index may not fit the new list.
        mIndexItems = indexItems == null ? new String[0] : indexItems;
        mCurrentIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        onSelectIndexItemListener = listener;
    }

    private float itemHeight() {
        // Slot height; e.g. a 540 px tall view with 10 px padding on each side and the 27 default
        // items gives about 19.26 px.
        return mIndexItems.length == 0 ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexItems.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerX = getWidth() - mBarWidth / 2;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Baseline offset inside a slot that centres the glyphs vertically; it is the same for
        // every slot since all items share one text size.
        float baseOffset = (itemHeight - fm.bottom - fm.top) / 2;
        for (int i = 0; i < mIndexItems.length; i++) {
            boolean selected = i == mCurrentIndex;
            mTextPaint.setColor(selected ? Color.parseColor("#4A82F7") : Color.parseColor("#666666"));
            mTextPaint.setFakeBoldText(selected);
            mTextPaint.setTextSize(mTextSize);
            canvas.drawText(mIndexItems[i], centerX, getPaddingTop() + itemHeight * i + baseOffset, mTextPaint);
        }
        // 选中字母的气泡
        if (mCurrentIndex >= 0 && mCurrentIndex < mIndexItems.length && getWidth() > mBarWidth * 3) {
            // The bubble is only drawn when the view is wider than three bar widths; its centre
            // sits 2.5 bar widths from the right edge.
            float radius = mBarWidth;
            float cy = getPaddingTop() + itemHeight * mCurrentIndex + itemHeight / 2;
            float cx = getWidth() - mBarWidth - radius * 1.5f;
            canvas.drawCircle(cx, cy, radius, mBubblePaint);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(mTextSize * 2);
            Paint.FontMetrics big = mTextPaint.getFontMetrics();
            // Drawn at double text size, then the size is restored for the next normal pass.
            canvas.drawText(mIndexItems[mCurrentIndex], cx, cy - (big.bottom + big.top) / 2, mTextPaint);
            mTextPaint.setTextSize(mTextSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexItems.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 只有按在字母条上才开始选择
                if (event.getX() < getWidth() - mBarWidth) {
                    // A press left of the strip returns false so the touch goes to other views; an
                    // accepted touch stops the parent from intercepting.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                select(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                select(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(float y) {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        // y maps to a slot by integer division and is then clamped, so dragging past either end
        // selects the first or last item; e.g. with 20 px slots and no padding, y 45 gives index 2
        // and y -30 gives (int)-1.5 = -1, clamped to 0.
        int index = (int) ((y - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(mIndexItems.length - 1, index));
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            invalidate();
            if (onSelectIndexItemListener != null) {
                onSelectIndexItemListener.onSelectIndexItem(mIndexItems[index]);
            }
        }
    }
}
