/*
 * A replacement span that draws its text at a fixed size inside a rounded outline. getSize
 * measures the text with a resized copy of the line's paint and stores the padded width in mSize.
 * draw uses mSize for the outline's right edge, so it depends on getSize having run first, which
 * text layout does. The label is centred on the surrounding text's midline.
 */
package com.evrirex.counseloroa.student.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角描边的小标签span（如课程状态“有效”“无效”）：以给定字号绘制文字，外面画一圈圆角边框。
 */
public class RadiusBackgroundSpan extends ReplacementSpan {

    private final int mColor;      // 边框颜色
    private final int mTextColor;  // 文字颜色
    private final int mRadius;     // 圆角半径(px)
    private final int mStrokeWidth;// 边框宽度(px)
    private final int mTextSize;   // 文字大小(px)
    /**
     * Set by getSize and read by draw.
     */
    private int mSize;

    public RadiusBackgroundSpan(int color, int textColor, int radius, int strokeWidth, int textSize) {
        mColor = color;
        mTextColor = textColor;
        mRadius = radius;
        mStrokeWidth = strokeWidth;
        mTextSize = textSize;
    }

    /**
     * Resizing a copy leaves the line's own paint at its size for the surrounding text.
     */
    private Paint textPaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 左右各留一个圆角半径加边框的空白
        mSize = (int) (textPaint(paint).measureText(text, start, end) + 2 * (mRadius + mStrokeWidth));
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = textPaint(paint);
        Paint.FontMetrics fm = p.getFontMetrics();
        // 标签与原文字的中线对齐
        Paint.FontMetrics outer = paint.getFontMetrics();
        float centerY = y + (outer.ascent + outer.descent) / 2;
        // Half the outline height is half the label font's height plus one stroke width.
        float half = (fm.descent - fm.ascent) / 2 + mStrokeWidth;

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(mStrokeWidth);
        border.setColor(mColor);
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the span; a stroke of 2 insets 1px per side.
        float inset = mStrokeWidth / 2f;
        RectF rect = new RectF(x + inset, centerY - half + inset, x + mSize - inset, centerY + half - inset);
        canvas.drawRoundRect(rect, mRadius, mRadius, border);

        p.setColor(mTextColor);
        // This baseline puts the label text's midline on centerY. The x offset repeats the
        // radius-plus-stroke padding added in getSize.
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, start, end, x + mRadius + mStrokeWidth, baseline, p);
    }
}
