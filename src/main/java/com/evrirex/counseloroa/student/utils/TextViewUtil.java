/*
 * Helpers that fill a ViewGroup with small 12sp TextView labels, either built from a key/value map
 * as two-colour spans or taken from existing TextViews. setSpanString colours a left and a right
 * part, buildLabel wraps a CharSequence in a new TextView, and setAllChild chains the two for each
 * map entry. Both fill methods empty the parent first, so each call replaces its whole content.
 */
package com.evrirex.counseloroa.student.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Set;

public class TextViewUtil {

    /**
     * Returns null for null or empty text, so callers must check before adding the result to a
     * view. Otherwise it returns a new 12sp TextView.
     */
    public static TextView buildLabel(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return textView;
    }

    /**
     * Colours [0, leftText.length()) with leftColor and the rest with rightColor. A null rightText
     * is turned into the text null by concatenation, while a null leftText makes leftText.length()
     * throw.
     */
    public static SpannableString setSpanString(String leftText, String rightText, @ColorInt int leftColor, @ColorInt int rightColor) {
        String crossName = leftText + rightText;
        SpannableString spannableString = new SpannableString(crossName);
        spannableString.setSpan(new ForegroundColorSpan(leftColor), 0, leftText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(rightColor), leftText.length(), crossName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Children are added in the map's insertion order, because a LinkedHashMap iterates in that
     * order. For example, {A=1, B=2} gives two labels, "A1" and then "B2".
     */
    public static void setAllChild(Context context, ViewGroup parent, LinkedHashMap<String, String> map,
                                   @ColorInt int leftColor, @ColorInt int rightColor) {
        if (parent.getChildCount() > 0) parent.removeAllViews();
        Set<String> keys = map.keySet();
        for (String name : keys) {
            // A label is skipped only when both the key and the value are empty strings, because
            // then buildLabel returns null.
            TextView view = buildLabel(context, setSpanString(name, map.get(name), leftColor, rightColor));
            if (view != null) parent.addView(view);
        }
    }

    /**
     * Adds only views that are VISIBLE and have non-empty text, resizing each to 12sp. A view that
     * already has another parent makes addView throw IllegalStateException.
     */
    public static void setAllView(ViewGroup parent, TextView... textViews) {
        if (parent.getChildCount() > 0) parent.removeAllViews();
        for (TextView textView : textViews) {
            if (textView.getVisibility() == View.VISIBLE && !textView.getText().toString().isEmpty()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                parent.addView(textView);
            }
        }
    }
}
