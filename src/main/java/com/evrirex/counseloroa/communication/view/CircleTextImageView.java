/*
 * Image view with two drawing modes, chosen by whether text is set: a filled circle with centred
 * white text, or the normal image drawing clipped to a circle. setTextAndColor switches modes and
 * redraws.
 */
package com.evrirex.counseloroa.communication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 圆形头像：有文字时画一个纯色圆并居中写上文字（如姓名后两个字），
 * 没有文字时把图片裁成圆形显示。
 */
public class CircleTextImageView extends AppCompatImageView {

    /**
     * 文字头像可用的底色
     */
    public static final int[] COLORS = {
            Color.parseColor("#4A82F7"), Color.parseColor("#F5A623"), Color.parseColor("#7ED321"),
            Color.parseColor("#EC5156"), Color.parseColor("#9B59B6"), Color.parseColor("#1ABC9C")
    };

    private String mText;
    private int mColor = COLORS[0];
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();

    public CircleTextImageView(Context context) {
        this(context, null);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param text  显示的文字，空串表示显示图片
     * @param color 文字模式下圆的底色
     */
    public void setTextAndColor(String text, int color) {
        mText = text;
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius comes from the shorter side, so a 100x60 view draws a circle of radius 30
        // centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (!TextUtils.isEmpty(mText)) {
            mFillPaint.setColor(mColor);
            canvas.drawCircle(cx, cy, radius, mFillPaint);
            // 两个字占直径的大约 70%
            mTextPaint.setTextSize(radius * 0.7f);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting the midpoint of the top and bottom metrics shifts the baseline so the
            // glyphs sit centred on cy instead of resting on it.
            canvas.drawText(mText, cx, cy - (fm.bottom + fm.top) / 2, mTextPaint);
            return;
        }
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving before clipping and restoring afterwards keeps the circular clip from affecting
        // later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        // The superclass draws the drawable, so the image only appears inside the clipped circle.
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
