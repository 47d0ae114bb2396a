package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.widget.wheelview.WheelView;
import com.evrirex.counseloroa.base.widget.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text wheel over a list of items, each shown by its toString(). The item in the middle,
 * between two divider lines, is the current one and is drawn in the selected size and colour.
 * Scrolling is WheelView's; this class only supplies and styles the rows.
 */
public class SelectorView<T> extends WheelView {

    private final TextAdapter adapter;
    private int textSize;
    private int selectedItemTextSize;
    private int textColor;
    private int selectedTextColor;

    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = ContextCompat.getColor(context, R.color.selector_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.selector_selected_text);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.selector_text_size);
        selectedItemTextSize = textSize;
        adapter = new TextAdapter(context);
        setViewAdapter(adapter);
    }

    /**
     * The list is copied; null counts as empty. The current position is kept when still inside
     * the new list.
     */
    public void setDataList(List<T> dataList) {
        adapter.setItems(dataList == null ? new ArrayList<T>() : new ArrayList<>(dataList));
    }

    /**
     * Text size of the items other than the current one, in px.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    /**
     * Text size of the current item, in px.
     */
    public void setSelectedItemTextSize(int selectedItemTextSize) {
        this.selectedItemTextSize = selectedItemTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Number of items shown above (and below) the current one.
     */
    public void setHalfVisibleItemCount(int halfVisibleItemCount) {
        setVisibleItems(2 * halfVisibleItemCount + 1);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    /**
     * Moves to position (wrapped on a cyclic wheel, clamped otherwise); smoothScroll turns the
     * wheel there instead of jumping.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        if (smoothScroll) {
            smoothScrollToItem(position);
        } else {
            setCurrentItem(position);
        }
    }

    @Override
    protected void onBindItemView(View item, boolean current) {
        TextView textView = (TextView) item;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, current ? selectedItemTextSize : textSize);
        textView.setTextColor(current ? selectedTextColor : textColor);
    }

    /**
     * Rows twice the larger text size high. They come out of the adapter in the larger size, so
     * the wheel measures its width for either; onBindItemView sets the size each row is drawn in.
     */
    private class TextAdapter extends AbstractWheelTextAdapter {

        private List<T> items = new ArrayList<>();

        TextAdapter(Context context) {
            super(context);
        }

        void setItems(List<T> items) {
            this.items = items;
            notifyDataChangedEvent();
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(items.get(index));
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getItem(index, convertView, parent);
            if (textView != null) {
                int size = Math.max(textSize, selectedItemTextSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                textView.setTextColor(textColor);
                textView.setPadding(0, 0, 0, 0);
                textView.setHeight(Math.max(1, size * 2));
            }
            return textView;
        }
    }
}
