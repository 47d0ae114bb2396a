/*
 * Displays a background bitmap with draggable, rotatable sticker images on top, and can export the
 * combined result as a JPEG file. Touch input goes through onTouchEvent and the
 * ScaleGestureDetector. A single finger selects, moves, rotates or deletes a sticker, and two or
 * more fingers pan or pinch-zoom the background. Every background change is written into two
 * matrices: mScaleMatrix keeps the full bitmap-to-view transform, and operateMatrix keeps only the
 * change since the last mAdjustRectF call. mAdjustRectF applies that change to every sticker,
 * recomputes the screen rectangles and then clears operateMatrix. Saving copies the state on the
 * main thread, renders it in bitmap pixel space on a worker thread, and writes the file back on
 * the main thread.
 */
package com.evrirex.counseloroa.homework.view.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evrirex.counseloroa.base.utils.XESToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class MIntegrationView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "MIntegrationView";

    /**
     * Zoom is limited to the range from initScale up to MAX_SCALE, where initScale is the fitted
     * scale worked out when a bitmap is assigned.
     */
    public static final float MAX_SCALE = 2.0f;
    public static final float MIN_SCALE = 1.0f;
    private float initScale = MIN_SCALE;

    /**
     * Values for currentStatus. ACTION_UP always returns it to STATUS_IDLE, so every new gesture
     * starts from idle.
     */
    public static int STATUS_IDLE = 0;
    public static int STATUS_MOVE = 1;
    public static int STATUS_DELETE = 2;
    public static int STATUS_ROTATE = 3;
    public static int STATUS_ZOOMORDRAG = 4;

    /**
     * Scratch buffer reused by getValue, so reads of matrix values must stay on one thread.
     */
    private final float[] matrixValues = new float[9];
    /**
     * mScaleMatrix maps bitmap pixels to view coordinates. operateMatrix receives the same
     * post-operations but is reset after each mAdjustRectF, so it only ever holds the change still
     * to be applied to the stickers.
     */
    private final Matrix mScaleMatrix = new Matrix();
    private final Matrix operateMatrix = new Matrix();
    private int currentStatus;
    private MStickerItem currentItem;

    /**
     * lastPointerCount detects fingers being added or lifted. stickerOldX/Y track sticker
     * gestures, and mLastX/Y track background panning.
     */
    private int lastPointerCount;
    private float stickerOldX;
    private float stickerOldY;
    private float mLastX;
    private float mLastY;
    /**
     * Minimum centroid travel, in pixels, before a multi-finger gesture counts as a drag.
     */
    private int mTouchSlop = 10;
    private boolean isCanDrag;
    /**
     * When the image is smaller than the view on an axis, that axis is left out of the bounds
     * check in checkMatrixBounds.
     */
    private boolean isCheckTopAndBottom = true;
    private boolean isCheckLeftAndRight = true;

    private ScaleGestureDetector mScaleGestureDetector = null;
    private int viewWidth;
    private int viewHeight;
    /**
     * bitmapRect is the background's current bounding box on screen. viewRect is that box grown by
     * a margin and used to limit panning. sourseRect is the bitmap's own pixel size.
     */
    private RectF bitmapRect = new RectF();
    private RectF viewRect = new RectF();
    private RectF sourseRect = new RectF();
    private Bitmap viewBitmap;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int imageCount = 0;
    /**
     * Stickers keyed by an id that increases and is never reused. Insertion order sets both
     * drawing order and hit-test precedence.
     */
    private LinkedHashMap<Integer, MStickerItem> bank = new LinkedHashMap<>();
    private Bitmap saveBitmap = null;
    private String saveFileName;
    private String saveFilePath;
    private SaveBitmapSuccess saveBitmapSuccess;
    private Context mContext;
    private int imgLoadedFrom;

    public MIntegrationView(Context context) {
        this(context, null);
    }

    public MIntegrationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MIntegrationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onScale can run before the pan logic below
        // handles the same move.
        mScaleGestureDetector.onTouchEvent(event);

        // Uses the centroid of all pointers, so a two-finger pan moves by the average finger
        // motion.
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // When a finger is added or lifted the centroid jumps. Resetting the last position and the
        // drag flag keeps that jump from being applied as a pan.
        if (pointerCount != lastPointerCount) {
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to background zoom/drag, even if a sticker gesture was
                // in progress.
                currentStatus = STATUS_ZOOMORDRAG;
                break;
            case MotionEvent.ACTION_DOWN:
                // Sticker ids start at 1, so -1 means that no delete handle was hit.
                int deleteId = -1; // 标记
                Set<Integer> keys = bank.keySet();
                Iterator<Integer> keyIterator = keys.iterator();

                MStickerItem item;
                // Every sticker is tested and nothing breaks out of the loop, so when handles
                // overlap, the last matching sticker in insertion order decides the status.
                while (keyIterator.hasNext()) {
                    Integer key = keyIterator.next();
                    item = bank.get(key);

                    // For each sticker the delete handle is checked before the rotate handle, and
                    // the rotate handle before the body.
                    if (item.detectDeleteRect.contains(x, y)) {
                        deleteId = key;
                        currentStatus = STATUS_DELETE;
                    } else if (item.detectRotateRect.contains(x, y)) {
                        if (currentItem != null) {
                            currentItem.isDrawHelpTool = false;
                        }
                        currentItem = item;
                        currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_ROTATE;
                        stickerOldX = x;
                        stickerOldY = y;
                    } else if (item.helpBox.contains(x, y)) {
                        if (currentItem != null) {
                            currentItem.isDrawHelpTool = false;
                        }
                        currentItem = item;
                        currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_MOVE;
                        stickerOldX = x;
                        stickerOldY = y;
                    }
                }
                // The status is still idle only if nothing was hit, so touching empty space clears
                // the selection.
                if (currentItem != null && currentStatus == STATUS_IDLE) {
                    currentItem.isDrawHelpTool = false;
                    currentItem = null;
                    invalidate();
                }

                // Removal only happens if no later sticker in the loop overwrote the delete status
                // with rotate or move.
                if (deleteId > 0 && currentStatus == STATUS_DELETE) {
                    bank.remove(deleteId);
                    currentStatus = STATUS_IDLE;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // offsetX/Y is the sticker motion since the last event. dx/dy is the centroid
                // motion used for panning.
                float offsetX = x - stickerOldX;
                float offsetY = y - stickerOldY;
                float dx = x - mLastX;
                float dy = y - mLastY;

                if (currentStatus == STATUS_MOVE) {
                    if (currentItem != null) {
                        currentItem.updatePos(offsetX, offsetY);
                        invalidate();
                    }
                    // The reference point is updated on every move, so updatePos and
                    // updateRotateAndScale always receive step deltas and never totals.
                    stickerOldX = x;
                    stickerOldY = y;
                } else if (currentStatus == STATUS_ROTATE) {
                    if (currentItem != null) {
                        currentItem.updateRotateAndScale(offsetX, offsetY);
                        invalidate();
                    }
                    stickerOldX = x;
                    stickerOldY = y;
                } else if (currentStatus == STATUS_ZOOMORDRAG) {
                    // Once the centroid has moved mTouchSlop away, dragging stays on until the
                    // pointer count changes.
                    if (!isCanDrag) {
                        isCanDrag = isCanDrag(dx, dy);
                    }

                    if (isCanDrag) {
                        if (viewBitmap != null) {
                            isCheckTopAndBottom = true;
                            isCheckLeftAndRight = true;

                            // viewRect is at least a view-width wider than the image, so this only
                            // stops horizontal panning when the view is very wide compared with
                            // the image.
                            if (viewRect.width() < getWidth()) {
                                dx = 0;
                                isCheckLeftAndRight = false;
                            }
                            if (viewRect.height() < getHeight()) {
                                dy = 0;
                                isCheckTopAndBottom = false;
                            }

                            // Both matrices get the same translation: mScaleMatrix moves the
                            // background, and operateMatrix carries the same move to the stickers
                            // in mAdjustRectF.
                            mScaleMatrix.postTranslate(dx, dy);
                            operateMatrix.postTranslate(dx, dy);
                            checkMatrixBounds();
                        }
                    }
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                currentStatus = STATUS_IDLE;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getScale reads the current uniform scale from mScaleMatrix. A pinch is applied only if
        // it moves toward the allowed range: enlarging while below MAX_SCALE, or shrinking while
        // above initScale.
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        Log.e(TAG, "onScale: " + scale + " " + scaleFactor);
        if (viewBitmap == null) {
            return true;
        }
        if ((scale < MAX_SCALE && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {
            // The factor is clamped so the result lands exactly on a limit. At scale 1.8 with
            // factor 1.2, the product 2.16 exceeds 2.0, so the factor becomes 2.0 / 1.8 ≈ 1.11.
            if (scaleFactor * scale < initScale) {
                scaleFactor = initScale / scale;
            }
            if (scaleFactor * scale > MAX_SCALE) {
                scaleFactor = MAX_SCALE / scale;
            }
            mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            operateMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // The first mAdjustRectF passes the scale step to the stickers.
            // checkBorderAndCenterWhenScale then adds a corrective translation and calls
            // mAdjustRectF again.
            mAdjustRectF();
            checkBorderAndCenterWhenScale();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Euclidean distance against the slop: dx 6 and dy 8 give exactly 10, which counts as a drag.
     */
    private boolean isCanDrag(float dx, float dy) {
        return Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
    }

    /**
     * 设置显示的图片
     *
     * @param bitmap
     */
    public void setViewBitmap(Bitmap bitmap, int imgLoadedFrom) {
        // A null or recycled bitmap is ignored and leaves the current image in place.
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        viewBitmap = bitmap;
        this.imgLoadedFrom = imgLoadedFrom;
        // The fit transform is only built the first time. Later calls keep the user's zoom, pan
        // and rotation and only repaint. The math uses viewWidth and viewHeight from
        // onSizeChanged, so the view must already have been laid out.
        if (mScaleMatrix.isIdentity()) {
            int w = viewBitmap.getWidth();
            int h = viewBitmap.getHeight();
            sourseRect.set(0, 0, w, h);
            bitmapRect.set(0, 0, w, h);
            float ws = viewWidth * 1.0f / sourseRect.width();
            float hs = viewHeight * 1.0f / sourseRect.height();
            float bitmapScale = Math.min(ws, hs);
            // For portrait bitmaps the scale is view width divided by bitmap height. For a
            // 1080-wide view and a 1000x2000 bitmap that is 0.54.
            if (w < h) {
                initScale = viewWidth / sourseRect.height();

                // Scaling about the bitmap's horizontal center and then shifting by (viewWidth -
                // w) / 2 puts that center at viewWidth / 2: 500 + 40 = 540 in the example.
                mScaleMatrix.postScale(initScale, initScale, sourseRect.width() * 0.5f, 0);
                mScaleMatrix.postTranslate((viewWidth - w) * 0.5f, 0);
            } else {
                initScale = bitmapScale;

                mScaleMatrix.postScale(initScale, initScale, sourseRect.width() * 0.5f, 0);
                // For landscape bitmaps the scale fits both axes. A 2000x1000 bitmap in a
                // 1080x1920 view gets min(0.54, 1.92) = 0.54, and the vertical offset is (2000 -
                // 1000) / 2 * 0.54 = 270.
                mScaleMatrix.postTranslate((viewWidth - w) * 0.5f, (w - h) * 0.5f * initScale);
            }
            mAdjustRectF();
        } else {
            invalidate();
        }
    }

    /**
     * 设置显示的图片
     *
     * @param bitmap
     */
    public void setFreshBitmap(Bitmap bitmap, int imgLoadedFrom) {
        // Unlike setViewBitmap, this always resets the transform, so any earlier zoom, pan or
        // rotation is lost.
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        viewBitmap = bitmap;
        this.imgLoadedFrom = imgLoadedFrom;
        mScaleMatrix.reset();
        int w = viewBitmap.getWidth();
        int h = viewBitmap.getHeight();
        sourseRect.set(0, 0, w, h);
        bitmapRect.set(0, 0, w, h);
        // bitmapScale is used only in the landscape branch below. A bitmap too wide but short
        // enough fits by width, a bitmap too tall but narrow enough fits by height, and one too
        // large both ways fits the tighter axis. Otherwise the scale stays at 1.
        float bitmapScale = w > viewWidth && h <= viewHeight ? viewWidth * 1.0f / sourseRect.width() : 1.0f;
        if (h > viewHeight && w <= viewWidth) {
            bitmapScale = viewHeight * 1.0f / sourseRect.height();
        }
        if (w > viewWidth && h > viewHeight) {
            bitmapScale = Math.min(viewWidth * 1.0f / sourseRect.width(), viewHeight * 1.0f / sourseRect.height());
        }
        // A bitmap narrower than the view takes the fit-both-axes scale, replacing any value
        // chosen above. This enlarges it until one axis fills the view.
        if (w < viewWidth) {
            bitmapScale = Math.min(viewWidth * 1.0f / sourseRect.width(), viewHeight * 1.0f / sourseRect.height());
        }
        if (w < h) {
            initScale = viewWidth / sourseRect.height();

            mScaleMatrix.postScale(initScale, initScale, sourseRect.width() * 0.5f, 0);
            mScaleMatrix.postTranslate((viewWidth - w) * 0.5f, 0);
        } else {
            initScale = bitmapScale;

            mScaleMatrix.postScale(initScale, initScale, sourseRect.width() * 0.5f, 0);
            mScaleMatrix.postTranslate((viewWidth - w) * 0.5f, (w - h) * 0.5f * initScale);
        }
        mAdjustRectF();
    }

    /**
     * Applies the pending operateMatrix change to every sticker, then derives the screen
     * rectangles from mScaleMatrix. Every matrix change in this class ends in a call to this
     * method.
     */
    private void mAdjustRectF() {
        Set<Integer> keys = bank.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        MStickerItem item;
        while (keyIterator.hasNext()) {
            Integer key = keyIterator.next();
            item = bank.get(key);
            item.updateByMatrix(operateMatrix);
        }

        bitmapRect.set(0, 0, sourseRect.width(), sourseRect.height());
        mScaleMatrix.mapRect(bitmapRect);
        // Allows panning up to a full view width past either side and a third of the view height
        // past the top and bottom. A 1080-wide image at left 0 gives viewRect from -1080 to 2160.
        viewRect.set(bitmapRect.left - viewWidth, bitmapRect.top - getHeight() / 3, bitmapRect.right + getWidth(), bitmapRect.bottom + getHeight() / 3);
        // The reset must come after the stickers are updated. Without it the same step would be
        // applied to them again on the next call.
        operateMatrix.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached size used by the fitting, centering and bounds math.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first, so stickers always appear on top of it.
        if (viewBitmap != null && mScaleMatrix != null) {
            canvas.drawBitmap(viewBitmap, mScaleMatrix, mPaint);
        }

        Set<Integer> keys = bank.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        MStickerItem item;
        while (keyIterator.hasNext()) {
            Integer key = keyIterator.next();
            item = bank.get(key);
            item.draw(canvas);
        }

    }

    /**
     * The new sticker becomes the only selected item, showing its helper handles.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;

        MStickerItem info = new MStickerItem(getContext());
        info.init(bitmap, this);
        if (currentItem != null) {
            currentItem.isDrawHelpTool = false;
        }
        currentItem = info;
        if (currentItem != null) {
            currentItem.isDrawHelpTool = true;
        }
        // Pre-increment makes the first id 1. deleteId relies on this when it treats values above
        // 0 as valid.
        bank.put(++imageCount, info);
        invalidate();
    }

    public void addStickerBitmap(Bitmap bitmap, Rect rect) {
        // The bitmap is rejected only when both dimensions are below 10 pixels. A 5x40 bitmap is
        // still accepted.
        if (bitmap == null || (bitmap.getHeight() < 10 && bitmap.getWidth() < 10))
            return;

        MStickerItem info = new MStickerItem(getContext());
        info.init(bitmap, this, rect);
        if (currentItem != null) {
            currentItem.isDrawHelpTool = false;
        }
        currentItem = info;
        if (currentItem != null) {
            currentItem.isDrawHelpTool = true;
        }
        bank.put(++imageCount, info);
        invalidate();
    }

    /**
     * imageCount is not reset here, so ids keep increasing after a clear.
     */
    public void clearStickerAll() {
        bank.clear();
        currentStatus = STATUS_IDLE;
        invalidate();
    }

    /**
     * Runs after a pinch. Where the image is at least as large as the view on an axis, any gap at
     * the edges is closed. Where it is smaller, the image is centered on that axis.
     */
    private void checkBorderAndCenterWhenScale() {
        float deltaX = 0;
        float deltaY = 0;
        float width = bitmapRect.width();
        float height = bitmapRect.height();
        if (width >= viewWidth) {
            if (bitmapRect.left > 0) {
                deltaX = -bitmapRect.left;
            }
            if (bitmapRect.right < viewWidth) {
                deltaX = viewWidth - bitmapRect.right;
            }
        }
        if (height >= viewHeight) {
            if (bitmapRect.top > 0) {
                deltaY = -bitmapRect.top;
            }
            if (bitmapRect.bottom < viewHeight) {
                deltaY = viewHeight - bitmapRect.bottom;
            }
        }
        // 宽度小于控件宽度时水平居中
        if (bitmapRect.width() < viewWidth) {
            // This equals viewWidth / 2 minus the image center. For a 600-wide image spanning 100
            // to 700 in a 1080 view, deltaX = 540 - 700 + 300 = 140, which moves the span to 240
            // to 840.
            deltaX = viewWidth * 0.5f - bitmapRect.right + 0.5f * bitmapRect.width();
        }
        // 高度小于控件高度时垂直居中
        if (bitmapRect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - bitmapRect.bottom + 0.5f * bitmapRect.height();
        }
        operateMatrix.postTranslate(deltaX, deltaY);
        mScaleMatrix.postTranslate(deltaX, deltaY);
        mAdjustRectF();

    }

    /**
     * Pulls the padded viewRect back so it still covers the whole view after a pan. An axis is
     * checked only if its flag was left on by the move handler.
     */
    private void checkMatrixBounds() {
        float deltaX = 0;
        float deltaY = 0;

        // The later check on the same axis wins if both apply, which can only happen when viewRect
        // is smaller than the view on that axis.
        if (viewRect.top > 0 && isCheckTopAndBottom) {
            deltaY = -viewRect.top;
        }
        if (viewRect.bottom < viewHeight && isCheckTopAndBottom) {
            deltaY = viewHeight - viewRect.bottom;
        }
        if (viewRect.left > 0 && isCheckLeftAndRight) {
            deltaX = -viewRect.left;
        }
        if (viewRect.right < viewWidth && isCheckLeftAndRight) {
            deltaX = viewWidth - viewRect.right;
        }
        // The correction goes into both matrices, so the stickers follow the background.
        operateMatrix.postTranslate(deltaX, deltaY);
        mScaleMatrix.postTranslate(deltaX, deltaY);
        mAdjustRectF();
    }

    public void rotate(float rotate) {
        if (null == viewBitmap) {
            return;
        }
        rotateBitmap(rotate);
    }

    private void rotateBitmap(float rotate) {
        // Java's % keeps the sign, so -450 becomes -90.
        rotate = rotate % 360;
        // Rotates about the image's current on-screen center, and the stickers rotate with it
        // through operateMatrix.
        mScaleMatrix.postRotate(rotate, bitmapRect.centerX(), bitmapRect.centerY());
        operateMatrix.postRotate(rotate, bitmapRect.centerX(), bitmapRect.centerY());
        mAdjustRectF();
    }

    /**
     * Returns the field itself and not a copy, so a caller that changes it changes this view's
     * state.
     */
    public RectF getBitmapRect() {
        return bitmapRect;
    }

    public RectF getViewRect() {
        return viewRect;
    }

    /**
     * 保存图片
     *
     * @param saveFilePath
     * @param saveFileName
     */
    public void saveBitmap(String saveFilePath, String saveFileName) {
        // Path and name are kept in fields that onPostExecute reads later, so a second call before
        // a save finishes changes where that save writes.
        this.saveFilePath = saveFilePath;
        this.saveFileName = saveFileName;
        // If there is no usable background bitmap, nothing is saved and the callback is never
        // called.
        if (viewBitmap != null && viewBitmap.getWidth() > 0 && viewBitmap.getHeight() > 0) {
            new SaveStickersTask().execute(viewBitmap);
        }
    }

    public RectF getSourseRect() {
        return sourseRect;
    }

    public Bitmap getViewBitmap() {
        return viewBitmap;
    }

    /**
     * The matrix is read into the shared buffer, so the result is only valid until the next call.
     */
    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * The root of MSCALE_X squared plus MSKEW_Y squared gives the uniform scale even when rotated:
     * with scale s and angle θ those entries are s·cosθ and s·sinθ.
     */
    private float getScale() {
        return (float) Math.sqrt((float) Math.pow(getValue(mScaleMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getValue(mScaleMatrix, Matrix.MSKEW_Y), 2));
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Renders the background and all stickers in the background bitmap's own pixel space, enlarged
     * so that stickers reaching past the image are not cut off.
     */
    private final class SaveStickersTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private RectF snapBitmapRect;
        private Matrix snapScaleMatrix;
        private final ArrayList<RectF> snapRects = new ArrayList<>();
        private final ArrayList<Matrix> snapMatrices = new ArrayList<>();
        private final ArrayList<Bitmap> snapBitmaps = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copies the view state on the main thread so the worker never reads live fields.
            snapBitmapRect = new RectF(bitmapRect);
            // Copies are needed because the worker thread reads these values while the user may
            // keep dragging.
            snapScaleMatrix = new Matrix(mScaleMatrix);
            for (MStickerItem item : bank.values()) {
                snapRects.add(new RectF(item.getCurViewRectF()));
                snapMatrices.add(new Matrix(item.matrix));
                snapBitmaps.add(item.bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Both rectangles start as the image's on-screen bounds, and projectionRect then grows
            // to include every non-empty sticker.
            RectF imageProjection = new RectF(snapBitmapRect);
            RectF projectionRect = new RectF(snapBitmapRect);

            for (RectF itemRect : snapRects) {
                if (!itemRect.isEmpty()) {
                    projectionRect.union(itemRect);
                }
            }


            // Inverting the screen transform maps the on-screen rectangles back into bitmap
            // pixels. With rotation, mapRect gives the axis-aligned bounding box.
            Matrix transform = new Matrix(snapScaleMatrix);
            Matrix transformInvert = new Matrix();
            transform.invert(transformInvert);


            transformInvert.mapRect(imageProjection);
            transformInvert.mapRect(projectionRect);


            Matrix deltaTransform = new Matrix();
            // Shifts everything so the combined box's top-left becomes the output origin. If a
            // sticker reaches 50 bitmap pixels left of the image, dx is 50 and the background is
            // drawn at x = 50.
            float dx = imageProjection.left - projectionRect.left;
            float dy = imageProjection.top - projectionRect.top;
            deltaTransform.postTranslate(dx, dy);

            if (projectionRect.width() > 0 && projectionRect.height() > 0) {
                // The output size is the combined box in bitmap pixels, with fractions truncated.
                saveBitmap = Bitmap.createBitmap((int) projectionRect.width(), (int) projectionRect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(saveBitmap);
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_OVER);
                // This draws the view's current viewBitmap field and not the task parameter.
                if (viewBitmap != null && !viewBitmap.isRecycled()) {
                    canvas.drawBitmap(viewBitmap, deltaTransform, null);
                } else {
                    // Toasts must be shown on the main thread, so the message is posted to the
                    // main looper before the null result is returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            XESToastUtils.showToast(mContext, "存储图片绘制失败，请先清除批改痕迹重新批改");
                        }
                    });
                    return null;
                }


                for (int i = 0; i < snapMatrices.size(); i++) {


                    // The sticker's screen matrix, followed by the inverse background transform
                    // and the origin shift, places the sticker in output pixels.
                    Matrix mat = new Matrix(snapMatrices.get(i));
                    mat.postConcat(transformInvert);
                    mat.postTranslate(dx, dy);

                    canvas.drawBitmap(snapBitmaps.get(i), mat, null);
                }
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        XESToastUtils.showToast(mContext, "存储图片创建失败,请先清除批改痕迹重新批改");

                    }
                });
                return null;
            }


            return saveBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The file is written only when stickers exist or imgLoadedFrom is 1. Otherwise the
            // callback is not called either.
            if (bank.size() != 0 || imgLoadedFrom == 1) {
                File file = new File(saveFilePath, saveFileName);
                // Any existing file is removed first. If result is null, the stream still creates
                // an empty file.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream outputStream = null;
                boolean written = false;
                try {
                    outputStream = new FileOutputStream(file);
                    // JPEG has no alpha channel, which is why the canvas was first filled with
                    // white.
                    if (result != null) {
                        result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                    outputStream.flush();
                    outputStream.close();
                    written = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (null != saveBitmapSuccess) {
                    // Success requires both a rendered bitmap and a stream that flushed and closed
                    // without error.
                    saveBitmapSuccess.onSuccess(result != null && written);
                }
            }

            // The rendered bitmap is recycled after writing, including when the write condition
            // above was false, so the saveBitmap field points to a recycled bitmap afterwards.
            if (result != null && result.isRecycled() == false) {
                result.recycle();
            }
        }
    }

    public void setSaveBitmapSuccess(SaveBitmapSuccess saveBitmapSuccess) {
        this.saveBitmapSuccess = saveBitmapSuccess;
    }

    public interface SaveBitmapSuccess {
        void onSuccess(boolean success);
    }
}
