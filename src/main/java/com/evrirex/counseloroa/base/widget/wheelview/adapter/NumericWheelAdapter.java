package com.evrirex.counseloroa.base.widget.wheelview.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel items for the whole numbers minValue..maxValue, both included. Each number is written
 * with the optional String.format pattern (e.g. "%02d") and followed by the label, if one is set.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Unit shown after every number, e.g. "年" gives "2024年".
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        String text = format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }
}
