// Stand-in for PictureSelector 2.2's longimage.SubsamplingScaleImageView (a tall-image viewer):
// draws one bitmap fitted inside the view and centred, with pinch zoom (and one-finger quick
// scale) up to maxScale, panning, and an animated double-tap zoom to the scale set through
// setDoubleTapZoomDpi, keeping the tapped point in place or, with ZOOM_FOCUS_CENTER set through
// setDoubleTapZoomStyle, moving it to the centre. It does no tiling or subsampling. A single tap
// performs the click, a long press the long click.
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class SubsamplingScaleImageView extends View {
    /** 整图缩放到视图内（最小缩放） */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** 双击缩放时把点击处移到中心 */
    public static final int ZOOM_FOCUS_CENTER = 2;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private float scale;
    private float transX;
    private float transY;
    private float maxScale = 2f;
    private float doubleTapZoomScale = 1f;
    private int doubleTapZoomDuration = 500;
    private int doubleTapZoomStyle;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private ValueAnimator zoomAnimator;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDoubleTapZoomDpi(160);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (bitmap == null || !zoomEnabled) {
                    return false;
                }
                float fit = minScale();
                // Once a pinch leaves the scale above the fitted one, a double tap here always
                // goes back to the fitted scale. The library instead zooms in to the double-tap
                // scale while the current scale is still well below it.
                float target = scale > fit * 1.01f ? fit : Math.min(maxScale, Math.max(doubleTapZoomScale, fit));
                animateZoom(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (bitmap == null || !panEnabled) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                fitBounds();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null || !zoomEnabled) {
                    return false;
                }
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public final void setImage(ImageSource imageSource) {
        bitmap = imageSource.getBitmap();
        resetScale();
        invalidate();
    }

    public final void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** 只提供 SCALE_TYPE_CENTER_INSIDE：最小比例总是整图放进视图 */
    public final void setMinimumScaleType(int scaleType) {
        // The scaleType argument is ignored. The library also accepts other types, such as
        // SCALE_TYPE_CENTER_CROP.
        resetScale();
        invalidate();
    }

    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public final void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public final void setQuickScaleEnabled(boolean quickScaleEnabled) {
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
    }

    public final void setDoubleTapZoomDuration(int durationMs) {
        this.doubleTapZoomDuration = Math.max(0, durationMs);
    }

    /**
     * 双击放大到的比例：屏幕平均 dpi / dpi（图片按该 dpi 显示时的缩放）
     */
    public final void setDoubleTapZoomDpi(int dpi) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float averageDpi = (metrics.xdpi + metrics.ydpi) / 2;
        doubleTapZoomScale = averageDpi / dpi;
    }

    public final void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
        this.doubleTapZoomStyle = doubleTapZoomStyle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change here drops any zoom and pan and returns to the fitted, centred image. The
        // library keeps the current scale and centre point across a size change.
        resetScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || scale <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    /** 整图放进视图时的比例 */
    private float minScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private void resetScale() {
        scale = minScale();
        fitBounds();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        float fit = minScale();
        newScale = Math.max(fit, Math.min(Math.max(maxScale, fit), newScale));
        if (scale > 0) {
            // 保持焦点下的图片位置不变
            transX = focusX - (focusX - transX) * newScale / scale;
            transY = focusY - (focusY - transY) * newScale / scale;
        }
        scale = newScale;
        fitBounds();
        invalidate();
    }

    private void animateZoom(final float target, final float focusX, final float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        final float start = scale;
        final float startX = transX;
        final float startY = transY;
        // 把点击处的图片位置移到视图中心
        final float endX = getWidth() / 2f - (focusX - transX) / start * target;
        final float endY = getHeight() / 2f - (focusY - transY) / start * target;
        zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
        zoomAnimator.setDuration(doubleTapZoomDuration);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (doubleTapZoomStyle != ZOOM_FOCUS_CENTER) {
                    zoomTo(start + (target - start) * f, focusX, focusY);
                    return;
                }
                scale = start + (target - start) * f;
                transX = startX + (endX - startX) * f;
                transY = startY + (endY - startY) * f;
                fitBounds();
                invalidate();
            }
        });
        zoomAnimator.start();
    }

    /** 图片小于视图的方向居中，大于视图的方向不留空边 */
    private void fitBounds() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        if (w <= getWidth()) {
            transX = (getWidth() - w) / 2;
        } else {
            transX = Math.min(0, Math.max(getWidth() - w, transX));
        }
        if (h <= getHeight()) {
            transY = (getHeight() - h) / 2;
        } else {
            transY = Math.min(0, Math.max(getHeight() - h, transY));
        }
    }
}
