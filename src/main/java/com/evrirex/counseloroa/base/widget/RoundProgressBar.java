/*
 * Draws a circular progress indicator inside the largest square that fits within the padding. A
 * background ring is drawn in full, then a round-capped arc sweeps clockwise over it in proportion
 * to progress. Both strokes share one width taken from a dimension resource, and setProgress only
 * clamps the value and triggers a redraw.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.counseloroa.R;

/**
 * Ring-shaped progress of 0..100: a full background ring with the progress arc drawn over it
 * clockwise from 12 o'clock.
 */
public class RoundProgressBar extends View {

    /**
     * Progress value that fills the whole circle.
     */
    private static final int MAX = 100;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw rather than allocated in onDraw.
     */
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = getResources().getDimension(R.dimen.round_progress_stroke_width);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.round_progress_background));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.round_progress_foreground));
    }

    /**
     * Progress in percent; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // Example: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        // Only a redraw is needed, because progress never changes the view's size.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so the oval is inset by half its width to keep
        // the stroke inside the square.
        float half = backgroundPaint.getStrokeWidth() / 2;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 200x100 view with no padding and a stroke of 10 gives size 100, left 50, top
        // 0, and an oval of 55,5,145,95.
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // At 0 only the background ring is shown.
        if (progress > 0) {
            // -90 degrees is 12 o'clock, and the sweep grows clockwise. Example: 25 sweeps 90
            // degrees.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        }
    }
}
