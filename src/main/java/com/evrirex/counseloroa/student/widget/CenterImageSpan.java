/*
 * Draws an image vertically centred on the text's midline. getSize enlarges the line's font
 * metrics so the image fits and returns the image's right bound as the span width. draw moves the
 * canvas so the image's midpoint lands on the text's midpoint. Both methods take their size from
 * the drawable's bounds.
 */
package com.evrirex.counseloroa.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字竖直居中对齐的图片span（班级时间、老师等前面的小图标）。
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            // 行高至少容纳图片，图片中线与文字中线对齐
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int imageHeight = rect.bottom - rect.top;
            // For example, ascent -30 and descent 10 give fontHeight 40 and center -10. A 60px
            // image then widens ascent to -40 and descent to 20.
            int center = pfm.ascent + fontHeight / 2;
            fm.ascent = Math.min(pfm.ascent, center - imageHeight / 2);
            fm.descent = Math.max(pfm.descent, center + imageHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // This equals the image width only when the bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字中线（基线y加上ascent与descent的中点）减去图片高度的一半
        int transY = y + (fm.descent + fm.ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
        // Saving and restoring keeps the translation from shifting anything drawn later on the
        // same canvas.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
