/*
 * Shrinks a text view's font so that its current text fits on one line within the width inside the
 * padding. Each onDraw passes the text to refitText. refitText measures the text with a copy of
 * the view's paint and lowers the size one pixel at a time until it fits. It then applies the
 * final size in pixels.
 */
package com.evrirex.counseloroa.base.widget.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoFitTextView extends AppCompatTextView {
    private float mTextSize;
    private Paint mTextPaint;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void refitText(String text, int textWidth) {
        if ((text == null) || (textWidth <= 0))
            return;

        // A copy of the paint is used so that the trial sizes don't touch the view's own paint
        // before the final setTextSize.
        mTextPaint = new Paint();
        mTextPaint.set(getPaint());
        int targetWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        Rect bounds = new Rect();

        float[] width = new float[text.length()];
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        int textWth = bounds.width();
        mTextSize = this.getTextSize();
        // shrink the text size until the text fits the available width
        while (textWth > targetWidth) {
            // For example, text 220 px wide at size 40 against a 200 px target is measured again
            // at 39, 38 and so on, until the summed glyph widths are 200 or less.
            mTextSize--;
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.getTextWidths(text, width);
            textWth = 0;
            for (float w : width) {
                textWth += w;
            }
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String cs = getText().toString();

        // The full view width is used only for the zero check; the width the text must fit is
        // computed inside refitText, with the padding removed.
        refitText(cs, this.getWidth());
    }
}
