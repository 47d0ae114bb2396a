/*
 * Draws a vertical wheel whose rows come from an adapter and turn with drag and fling gestures.
 * scrollPos in px is the single source of position; currentItem is the nearest row. A scroll
 * session runs from idle through dragging, flinging and justifying back to idle. startScrolling
 * fires the started event once per session and finishScrolling fires the finished event.
 * computeScroll advances the flings and snaps started by the gesture detector, justify and
 * smoothScrollToItem. On a cyclic wheel scrollPos may leave the item range and indices are wrapped
 * whenever rows are drawn or picked.
 */
package com.evrirex.counseloroa.base.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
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
import com.evrirex.counseloroa.base.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Its items are views from a WheelViewAdapter; the item in the middle,
 * between the two divider lines, is the current one. Dragging and flinging turn the wheel; when
 * it comes to rest it snaps onto the nearest item and then tells the scrolling listeners.
 */
public class WheelView extends View {

    /**
     * Scroll session states; startScrolling only notifies when leaving STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_FLINGING = 2;
    private static final int STATE_JUSTIFYING = 3;

    /**
     * Snap animation length in ms, passed to Scroller.startScroll.
     */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * Fallback row height when the first item is missing or measures 0.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean isCyclic;

    /**
     * Set in onMeasure and 0 before the first measure; the position methods return early while it
     * is 0.
     */
    private int itemHeight;
    /** Scroll position in px. At rest it is currentItem * itemHeight. */
    private int scrollPos;
    private int state = STATE_IDLE;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint dividerPaint;
    /**
     * Iterated over a copy, so a listener may add another listener from inside a callback.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /** Item views kept per drawing slot and handed back to the adapter for reuse. */
    private View[] itemViews = new View[0];

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onItemsChanged();
        }

        @Override
        public void onInvalidated() {
            onItemsChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or snap; the scroll then goes on as a drag.
                if (state == STATE_FLINGING || state == STATE_JUSTIFYING) {
                    scroller.forceFinished(true);
                    state = STATE_DRAGGING;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // GestureDetector's distanceY is the previous Y minus the current Y, so dragging
                // upward raises scrollPos and brings later items in.
                setScrollPos(scrollPos + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getItemsCount();
                if (count == 0 || itemHeight == 0) {
                    return false;
                }
                startScrolling();
                // A cyclic fling is practically unbounded but keeps room before int overflow.
                // Example for a non-cyclic wheel: 10 items of height 40 stop it at 0..360.
                int min = isCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = isCyclic ? Integer.MAX_VALUE / 2 : (count - 1) * itemHeight;
                state = STATE_FLINGING;
                // The velocity is negated to match onScroll: an upward fling has negative
                // velocityY and must raise scrollPos.
                scroller.fling(0, scrollPos, 0, (int) -velocityY, 0, 0, min, max);
                ViewCompat.postInvalidateOnAnimation(WheelView.this);
                return true;
            }
        });
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.wheel_divider));
        // A width equal to the display density gives a 1dp divider.
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Stops the old adapter from notifying this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views of the old adapter are not handed to the new one.
        itemViews = new View[0];
        onItemsChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps an index outside the items; otherwise it is clamped to them.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty wheel keeps its currentItem and position.
        if (count == 0) {
            return;
        }
        // A stopped fling or snap keeps its state, so the next computeScroll sees a finished
        // scroller and ends the session on the new item.
        scroller.forceFinished(true);
        // Example with 5 items: index -1 becomes 4 on a cyclic wheel and 0 otherwise, and 7
        // becomes 2 or 4.
        currentItem = isCyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
        scrollPos = currentItem * itemHeight;
        invalidate();
    }

    /**
     * A cyclic wheel goes on from the last item to the first and back.
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Pulls a cyclic scrollPos from a far lap back onto the current item, so a wheel switched
        // to non-cyclic starts inside its range.
        scrollPos = currentItem * itemHeight;
        invalidate();
    }

    /**
     * Number of whole items the wheel is high (when its height is not fixed by the layout).
     */
    public void setVisibleItems(int count) {
        // Read only by onMeasure to derive the wheel's height.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        // A listener added twice is called twice.
        scrollingListeners.add(listener);
    }

    /**
     * Turns the wheel onto index (wrapped or clamped as in setCurrentItem) instead of jumping.
     */
    protected void smoothScrollToItem(int index) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // The distance is measured from scrollPos, so on a cyclic wheel going from 9 to 0 among 10
        // items runs back through nine rows.
        index = isCyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        // Sends the started event if idle. JUSTIFYING is set next so that computeScroll ends with
        // finishScrolling and not another justify.
        startScrolling();
        state = STATE_JUSTIFYING;
        scroller.startScroll(0, scrollPos, 0, index * itemHeight - scrollPos, JUSTIFY_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Called for each item view just before it is drawn, so a subclass can restyle it; current is
     * true for the row between the dividers.
     */
    protected void onBindItemView(View item, boolean current) {
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Keeps the current item inside a changed item list; a running fling or snap is cut short
     * and ends on that item.
     */
    private void onItemsChanged() {
        int count = getItemsCount();
        // Example: current 7 with a new count of 5 becomes 4, and an empty list gives 0.
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        if (state == STATE_FLINGING || state == STATE_JUSTIFYING) {
            scroller.forceFinished(true);
        }
        scrollPos = currentItem * itemHeight;
        // Row sizes and widths may change with the items.
        requestLayout();
        invalidate();
    }

    private void setScrollPos(int pos) {
        int count = getItemsCount();
        // Guards the division by itemHeight below.
        if (count == 0 || itemHeight == 0) {
            return;
        }
        if (!isCyclic) {
            pos = Math.max(0, Math.min(pos, (count - 1) * itemHeight));
        }
        scrollPos = pos;
        // Nearest row. Example with height 40: pos 59 gives 1 and pos 60 rounds up to 2.
        int index = Math.round(pos / (float) itemHeight);
        // scrollPos stays unwrapped. Example: pos -40 picks the last item.
        currentItem = isCyclic ? wrap(index, count) : index;
        invalidate();
    }

    private void startScrolling() {
        // Repeated drags within one session send no further started events.
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_DRAGGING;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * Snaps onto the nearest item, or finishes at once when already on it.
     */
    private void justify() {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            finishScrolling();
            return;
        }
        // Example with height 40: scrollPos 75 snaps to 80.
        int target = Math.round(scrollPos / (float) itemHeight) * itemHeight;
        if (!isCyclic) {
            target = Math.max(0, Math.min(target, (count - 1) * itemHeight));
        }
        // Already aligned, so no animation runs and the session ends at once.
        if (target == scrollPos) {
            finishScrolling();
            return;
        }
        state = STATE_JUSTIFYING;
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, JUSTIFY_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void finishScrolling() {
        state = STATE_IDLE;
        // Moves a cyclic wheel back from a far lap. Nothing moves on screen, because drawing wraps
        // the indices.
        scrollPos = currentItem * itemHeight;
        invalidate();
        // The state is already idle, so a listener may start a new scroll from here.
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    public void computeScroll() {
        // Drags move scrollPos directly; only the animations need frames here.
        if (state != STATE_FLINGING && state != STATE_JUSTIFYING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // setScrollPos also clamps the position and updates currentItem on every frame.
            setScrollPos(scroller.getCurrY());
        }
        if (!scroller.isFinished()) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        // A fling ends with a snap onto a row, and a snap ends the session.
        if (state == STATE_FLINGING) {
            justify();
        } else {
            finishScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so the parent can handle them.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // onFling runs inside the detector call above and sets FLINGING, so this snap only follows
        // a drag released without a fling.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && state == STATE_DRAGGING) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height must be known before both size calculations.
        updateItemHeight();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = resolveSize(getMaxItemWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        // Example: rows of 40 with 5 visible items and no padding give 200.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    /**
     * Item height is the natural height of the first item.
     */
    private void updateItemHeight() {
        int height = 0;
        if (getItemsCount() > 0) {
            // A fresh view is built on each measure, with no reuse.
            View item = viewAdapter.getItem(0, null, null);
            if (item != null) {
                item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                height = item.getMeasuredHeight();
            }
        }
        if (height <= 0) {
            height = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        // scrollPos is rescaled so the current item stays centred at the new height.
        if (height != itemHeight) {
            itemHeight = height;
            scrollPos = currentItem * itemHeight;
        }
    }

    private int getMaxItemWidth() {
        int max = 0;
        View item = null;
        for (int i = 0; i < getItemsCount(); i++) {
            // One view is reused and refilled for every item in turn.
            item = viewAdapter.getItem(i, item, null);
            if (item != null) {
                item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                max = Math.max(max, item.getMeasuredWidth());
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int innerWidth = getWidth() - left - getPaddingRight();
        int innerHeight = getHeight() - top - getPaddingBottom();
        // Nothing is drawn before measuring or when the padding leaves no room.
        if (innerWidth <= 0 || innerHeight <= 0 || itemHeight <= 0) {
            return;
        }
        int centerY = top + innerHeight / 2;
        int count = getItemsCount();
        if (count > 0) {
            // Items from half a wheel above the centre item to half a wheel below it.
            int half = innerHeight / itemHeight / 2 + 1;
            // floorDiv keeps negative cyclic positions correct. Example: -50 with height 40 gives
            // -2, not -1.
            int first = floorDiv(scrollPos, itemHeight) - half;
            int slots = 2 * half + 2;
            // Compared with the unwrapped k, so a cyclic wheel with fewer items than slots
            // highlights only one copy.
            int centre = Math.round(scrollPos / (float) itemHeight);
            // Grows the slot array and keeps the existing views for reuse.
            if (itemViews.length < slots) {
                View[] views = new View[slots];
                System.arraycopy(itemViews, 0, views, 0, itemViews.length);
                itemViews = views;
            }
            canvas.save();
            canvas.clipRect(left, top, left + innerWidth, top + innerHeight);
            for (int slot = 0; slot < slots; slot++) {
                int k = first + slot;
                int index = isCyclic ? wrap(k, count) : k;
                // Rows past either end of a non-cyclic wheel are left blank.
                if (index < 0 || index >= count) {
                    continue;
                }
                // Each slot hands its own view back, so views are reused across frames.
                View item = viewAdapter.getItem(index, itemViews[slot], null);
                if (item == null) {
                    continue;
                }
                itemViews[slot] = item;
                onBindItemView(item, k == centre);
                item.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, innerWidth, itemHeight);
                canvas.save();
                // Row k's top is centerY - h/2 + k*h - scrollPos; at rest scrollPos is k*h, which
                // centres row k between the dividers.
                canvas.translate(left, centerY - itemHeight / 2 + k * itemHeight - scrollPos);
                item.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        // The dividers bound the centre row and are drawn over the items, outside the clip.
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(left, lineTop, left + innerWidth, lineTop, dividerPaint);
        canvas.drawLine(left, lineBottom, left + innerWidth, lineBottom, dividerPaint);
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of index. Example: -1 % 5 is -1, which becomes 4.
        int r = index % count;
        return r < 0 ? r + count : r;
    }

    private static int floorDiv(int a, int b) {
        // Java's / truncates toward zero, so a negative value with a remainder takes one step
        // down. Example: -50 / 40 gives -1, which becomes -2.
        int q = a / b;
        return (a % b != 0 && a < 0) ? q - 1 : q;
    }
}
