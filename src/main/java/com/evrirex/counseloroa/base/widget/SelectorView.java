package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.evrirex.counseloroa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text wheel over a list of items, each shown by its toString(). The item in the middle,
 * between two divider lines, is the current one and is drawn in the selected size and colour.
 * Dragging and flinging turn the wheel; at rest it snaps onto the nearest item.
 */
public class SelectorView<T> extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_FLINGING = 2;
    private static final int STATE_JUSTIFYING = 3;

    private static final int JUSTIFY_DURATION = 300;

    private List<T> dataList = new ArrayList<>();
    private int currentPosition;
    private int halfVisibleItemCount = 2;
    private boolean isCyclic;

    private int textSize;
    private int selectedItemTextSize;
    private int itemHeight;
    /** Scroll position in px. At rest it is currentPosition * itemHeight. */
    private int scrollPos;
    private int state = STATE_IDLE;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint textPaint;
    private Paint dividerPaint;
    private int textColor;
    private int selectedTextColor;

    public SelectorView(Context context) {
        super(context);
        init(context);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                state = STATE_DRAGGING;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollPos(scrollPos + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = isCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = isCyclic ? Integer.MAX_VALUE / 2 : (dataList.size() - 1) * itemHeight;
                state = STATE_FLINGING;
                scroller.fling(0, scrollPos, 0, (int) -velocityY, 0, 0, min, max);
                ViewCompat.postInvalidateOnAnimation(SelectorView.this);
                return true;
            }
        });
        textColor = ContextCompat.getColor(context, R.color.selector_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.selector_selected_text);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.wheel_divider));
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.selector_text_size);
        selectedItemTextSize = textSize;
        updateItemHeight();
    }

    /**
     * The list is copied; null counts as empty. The current position is kept when still inside
     * the new list.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : new ArrayList<>(dataList);
        scroller.forceFinished(true);
        state = STATE_IDLE;
        currentPosition = this.dataList.isEmpty() ? 0 : Math.min(currentPosition, this.dataList.size() - 1);
        scrollPos = currentPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Text size of the items other than the current one, in px.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateItemHeight();
    }

    /**
     * Text size of the current item, in px.
     */
    public void setSelectedItemTextSize(int selectedItemTextSize) {
        this.selectedItemTextSize = selectedItemTextSize;
        updateItemHeight();
    }

    /**
     * Number of items shown above (and below) the current one.
     */
    public void setHalfVisibleItemCount(int halfVisibleItemCount) {
        this.halfVisibleItemCount = halfVisibleItemCount;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        scrollPos = currentPosition * itemHeight;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Moves to position (wrapped on a cyclic wheel, clamped otherwise); smoothScroll turns the
     * wheel there instead of jumping.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        int count = dataList.size();
        if (count == 0) {
            return;
        }
        position = isCyclic ? wrap(position, count) : Math.max(0, Math.min(position, count - 1));
        scroller.forceFinished(true);
        if (smoothScroll) {
            state = STATE_JUSTIFYING;
            scroller.startScroll(0, scrollPos, 0, position * itemHeight - scrollPos, JUSTIFY_DURATION);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            state = STATE_IDLE;
            currentPosition = position;
            scrollPos = position * itemHeight;
            invalidate();
        }
    }

    private void updateItemHeight() {
        itemHeight = Math.max(1, Math.max(textSize, selectedItemTextSize) * 2);
        scrollPos = currentPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    private void setScrollPos(int pos) {
        int count = dataList.size();
        if (count == 0) {
            return;
        }
        if (!isCyclic) {
            pos = Math.max(0, Math.min(pos, (count - 1) * itemHeight));
        }
        scrollPos = pos;
        int index = Math.round(pos / (float) itemHeight);
        currentPosition = isCyclic ? wrap(index, count) : index;
        invalidate();
    }

    private void justify() {
        int target = Math.round(scrollPos / (float) itemHeight) * itemHeight;
        if (!isCyclic) {
            target = Math.max(0, Math.min(target, (dataList.size() - 1) * itemHeight));
        }
        if (dataList.isEmpty() || target == scrollPos) {
            state = STATE_IDLE;
            scrollPos = currentPosition * itemHeight;
            invalidate();
            return;
        }
        state = STATE_JUSTIFYING;
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, JUSTIFY_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (state != STATE_FLINGING && state != STATE_JUSTIFYING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            setScrollPos(scroller.getCurrY());
        }
        if (!scroller.isFinished()) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        justify();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || dataList.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && state == STATE_DRAGGING) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        textPaint.setTextSize(Math.max(textSize, selectedItemTextSize));
        for (T item : dataList) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(String.valueOf(item))));
        }
        int width = resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * (2 * halfVisibleItemCount + 1)
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int innerWidth = getWidth() - left - getPaddingRight();
        int innerHeight = getHeight() - top - getPaddingBottom();
        if (innerWidth <= 0 || innerHeight <= 0) {
            return;
        }
        int centerX = left + innerWidth / 2;
        int centerY = top + innerHeight / 2;
        int count = dataList.size();
        if (count > 0) {
            int nearest = Math.round(scrollPos / (float) itemHeight);
            int half = innerHeight / itemHeight / 2 + 1;
            canvas.save();
            canvas.clipRect(left, top, left + innerWidth, top + innerHeight);
            for (int k = nearest - half; k <= nearest + half; k++) {
                int index = isCyclic ? wrap(k, count) : k;
                if (index < 0 || index >= count) {
                    continue;
                }
                boolean selected = k == nearest;
                textPaint.setTextSize(selected ? selectedItemTextSize : textSize);
                textPaint.setColor(selected ? selectedTextColor : textColor);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float baseline = centerY + k * itemHeight - scrollPos - (fm.ascent + fm.descent) / 2;
                canvas.drawText(String.valueOf(dataList.get(index)), centerX, baseline, textPaint);
            }
            canvas.restore();
        }
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(left, lineTop, left + innerWidth, lineTop, dividerPaint);
        canvas.drawLine(left, lineBottom, left + innerWidth, lineBottom, dividerPaint);
    }

    private static int wrap(int index, int count) {
        int r = index % count;
        return r < 0 ? r + count : r;
    }
}
