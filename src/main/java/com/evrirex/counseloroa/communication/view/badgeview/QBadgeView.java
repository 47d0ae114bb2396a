/*
 * Badge drawn as a full-size overlay. bindTarget wraps the target in a new FrameLayout at the
 * target's old index and params, stacking this view on top, and onDraw paints a rounded pill in
 * the top-right corner. A number of 0 draws nothing, negatives draw a plain dot, 1 to 99 draw the
 * digits and larger values draw 99+. Each setter stores its value and redraws.
 */
package com.evrirex.counseloroa.communication.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Badge 的实现：bindTarget 时用一个 FrameLayout 顶替 target 在父布局中的位置，
 * 容器里放 target 和本 View，本 View 在容器右上角画出未读数。
 */
public class QBadgeView extends View implements Badge {

    private int mBadgeNumber;
    private String mBadgeText = "";
    private float mTextSize;
    private float mPadding;
    private float mGravityOffset;
    private boolean mShowShadow = true;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public QBadgeView(Context context) {
        super(context);
        mTextSize = sp(11);
        mPadding = dp(5);
        mGravityOffset = dp(1);
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Software rendering lets the paint's shadow layer show on the rounded rectangle, which
        // hardware acceleration may not render.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        if (badgeNumber < 0) {
            // Negative numbers draw a dot, so no text is kept.
            mBadgeText = "";
        } else if (badgeNumber > 99) {
            mBadgeText = "99+";
        } else {
            mBadgeText = String.valueOf(badgeNumber);
        }
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge bindTarget(View target) {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent is left as it is, and the badge is not attached
        // anywhere.
        if (parent instanceof ViewGroup) {
            ViewGroup targetParent = (ViewGroup) parent;
            int index = targetParent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // The index and params are read before removal so the container can take exactly the
            // same slot in the parent.
            targetParent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // RelativeLayout 里其他 View 可能按 id 引用 target，容器接过它的 id
            if (targetParent instanceof RelativeLayout) {
                container.setId(target.getId());
            }
            targetParent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the target, so this view draws above it and covers the same area.
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextSize = isSpValue ? sp(size) : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        mGravityOffset = isDpValue ? dp(offset) : offset;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero hides the badge by skipping drawing while the view stays in place.
        if (mBadgeNumber == 0) {
            return;
        }
        if (mShowShadow) {
            mBackgroundPaint.setShadowLayer(dp(1), 0, dp(1), Color.parseColor("#33000000"));
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        mTextPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height;
        float width;
        // Dot mode is a circle with a diameter of twice the padding, which is 10 dp with the
        // default 5 dp padding.
        if (mBadgeNumber < 0) {
            // 圆点
            height = width = mPadding * 2;
        } else {
            height = textHeight + mPadding;
            // Width never falls below height, so one digit yields a circle and longer text a pill;
            // e.g. text height 14 and padding 10 give height 24, and 99+ measuring 20 px gives
            // width max(24, 40) = 40.
            width = Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        }
        // The pill sits in the top-right corner, inset by mGravityOffset on both axes.
        float right = getWidth() - mGravityOffset;
        float top = mGravityOffset;
        mRect.set(right - width, top, right, top + height);
        // A corner radius of half the height fully rounds the short ends.
        canvas.drawRoundRect(mRect, height / 2, height / 2, mBackgroundPaint);
        if (mBadgeNumber > 0) {
            // Only positive numbers get text; shifting the baseline by the ascent-descent midpoint
            // centres the glyphs in the pill.
            canvas.drawText(mBadgeText, mRect.centerX(), mRect.centerY() - (fm.descent + fm.ascent) / 2, mTextPaint);
        }
    }
}
