/*
 * Draws one sticker bitmap through a single matrix and keeps its hit areas in step with it. Every
 * change to the matrix, whether from init, updatePos, updateRotateAndScale or updateByMatrix, ends
 * in updateHelp. updateHelp maps the four bitmap corners into view space and rebuilds the bounds,
 * outline and button rects from them. draw uses those cached results and updateRotateAndScale
 * reads the mapped corners, so one of the init methods must run first.
 */
package com.evrirex.counseloroa.homework.view.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * MIntegrationView 上的一个贴纸（印章、手写、文字）。
 * matrix 把贴纸位图坐标映射到控件坐标，移动、旋转缩放和整图的变换都改它；
 * helpBox、detectDeleteRect、detectRotateRect 是按当前 matrix 算出的触摸判定区域：
 * 删除钮在贴纸左上角，旋转缩放钮在右下角。
 */
public class MStickerItem {

    /*** 贴纸最小缩放 */
    private static final float MIN_SCALE = 0.15f;

    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    /*** 贴纸外框（含留白），用于拖动判定 */
    public RectF helpBox = new RectF();
    /*** 删除钮判定区域 */
    public RectF detectDeleteRect = new RectF();
    /*** 旋转缩放钮判定区域 */
    public RectF detectRotateRect = new RectF();
    /*** 是否画外框和按钮（选中状态） */
    public boolean isDrawHelpTool = false;

    /**
     * Both are in pixels: 12dp and 6dp. For example, density 3 gives a 36px button radius and 18px
     * of padding.
     */
    private final float buttonRadius;
    private final float helpPadding;
    /**
     * Holds the bitmap corners as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left. mapped holds the same corners after matrix, so entries 0–1 locate the delete
     * button and entries 4–5 the rotate button.
     */
    private final float[] corners = new float[8];
    private final float[] mapped = new float[8];
    private final RectF curViewRectF = new RectF();
    private final Path helpPath = new Path();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint helpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MStickerItem(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        buttonRadius = 12 * density;
        helpPadding = 6 * density;
        helpPaint.setStyle(Paint.Style.STROKE);
        helpPaint.setStrokeWidth(1.5f * density);
        helpPaint.setColor(Color.parseColor("#3BAFD9"));
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeWidth(2 * density);
        signPaint.setColor(Color.WHITE);
    }

    /**
     * 放在控件中央，宽度超过控件一半时缩到一半宽
     */
    public void init(Bitmap bitmap, View parentView) {
        setBitmap(bitmap);
        float scale = 1.0f;
        int viewWidth = parentView.getWidth();
        // Example: view 1080 wide, bitmap 800 wide; 800 > 540, so scale = 540 / 800 = 0.675, drawn
        // 540 wide with its left edge at (1080 - 540) / 2 = 270. A view width of 0 skips the
        // shrink and leaves scale at 1.
        if (viewWidth > 0 && bitmap.getWidth() > viewWidth / 2f) {
            scale = viewWidth / 2f / bitmap.getWidth();
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((parentView.getWidth() - bitmap.getWidth() * scale) / 2f,
                (parentView.getHeight() - bitmap.getHeight() * scale) / 2f);
        updateHelp();
    }

    /**
     * 手写贴纸：位图是从书写层在 rect 的左上角裁下的，原样放回书写的位置
     */
    public void init(Bitmap bitmap, View parentView, Rect rect) {
        setBitmap(bitmap);
        matrix.reset();
        matrix.postTranslate(rect.left, rect.top);
        updateHelp();
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = bitmap.getWidth();
        corners[3] = 0;
        corners[4] = bitmap.getWidth();
        corners[5] = bitmap.getHeight();
        corners[6] = 0;
        corners[7] = bitmap.getHeight();
    }

    /**
     * 平移
     */
    public void updatePos(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        updateHelp();
    }

    /**
     * 拖动右下角按钮 (dx, dy)：以贴纸中心为轴，按按钮到中心的距离比缩放、按夹角变化旋转
     */
    public void updateRotateAndScale(float dx, float dy) {
        // The midpoint of the mapped top-left and bottom-right corners is the centre of the
        // transformed rectangle, whatever its rotation.
        float cx = (mapped[0] + mapped[4]) / 2f;
        float cy = (mapped[1] + mapped[5]) / 2f;
        float oldX = mapped[4];
        float oldY = mapped[5];
        float newX = oldX + dx;
        float newY = oldY + dy;

        float oldLen = (float) Math.hypot(oldX - cx, oldY - cy);
        float newLen = (float) Math.hypot(newX - cx, newY - cy);
        // Guards the division below; a drag that lands exactly on the centre does nothing.
        if (oldLen == 0 || newLen == 0) {
            return;
        }
        float scale = newLen / oldLen;
        float curScale = getScale();
        // Example: current scale 0.2 and the drag asks for 0.5, giving 0.1 < 0.15; scale becomes
        // 0.15 / 0.2 = 0.75, so the sticker stops at the minimum.
        if (curScale * scale < MIN_SCALE) {
            scale = MIN_SCALE / curScale;
        }
        // Example: centre (100,100), corner (150,100), drag (0,50). The new corner is (150,150),
        // the lengths are 50 and about 70.7, the scale is about 1.41, and the angle is 45 minus 0
        // = 45 degrees.
        double angle = Math.toDegrees(Math.atan2(newY - cy, newX - cx) - Math.atan2(oldY - cy, oldX - cx));

        // Both steps pivot on the same centre, so without the clamp the dragged corner lands
        // exactly under the finger.
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate((float) angle, cx, cy);
        updateHelp();
    }

    /**
     * 底图缩放、拖动、旋转时，贴纸随之做同样的变换
     */
    public void updateByMatrix(Matrix operateMatrix) {
        // postConcat applies operateMatrix after the sticker's own mapping, so it acts in view
        // coordinates.
        matrix.postConcat(operateMatrix);
        updateHelp();
    }

    /**
     * 贴纸在控件坐标下的外接矩形（不含留白和按钮）
     */
    public RectF getCurViewRectF() {
        return curViewRectF;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!isDrawHelpTool) {
            return;
        }
        canvas.drawPath(helpPath, helpPaint);

        // 删除钮：红底白叉
        float dx = detectDeleteRect.centerX();
        float dy = detectDeleteRect.centerY();
        float arm = buttonRadius * 0.45f;
        buttonPaint.setColor(Color.parseColor("#E5484D"));
        canvas.drawCircle(dx, dy, buttonRadius, buttonPaint);
        canvas.drawLine(dx - arm, dy - arm, dx + arm, dy + arm, signPaint);
        canvas.drawLine(dx - arm, dy + arm, dx + arm, dy - arm, signPaint);

        // 旋转缩放钮：蓝底白圈
        float rx = detectRotateRect.centerX();
        float ry = detectRotateRect.centerY();
        buttonPaint.setColor(Color.parseColor("#3BAFD9"));
        canvas.drawCircle(rx, ry, buttonRadius, buttonPaint);
        canvas.drawCircle(rx, ry, buttonRadius * 0.5f, signPaint);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Uses the length of the mapped x unit vector, so rotation does not change it: scale 2
        // rotated 90 degrees stores 0 and 2 and still gives 2. It includes any scale added through
        // updateByMatrix.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * 按当前 matrix 重算四角、外框和两个按钮的判定区域
     */
    private void updateHelp() {
        matrix.mapPoints(mapped, corners);
        // Axis-aligned bounds of the possibly rotated corners; a 100x50 sticker rotated 90 degrees
        // gives a box 50 wide and 100 tall.
        float left = Math.min(Math.min(mapped[0], mapped[2]), Math.min(mapped[4], mapped[6]));
        float right = Math.max(Math.max(mapped[0], mapped[2]), Math.max(mapped[4], mapped[6]));
        float top = Math.min(Math.min(mapped[1], mapped[3]), Math.min(mapped[5], mapped[7]));
        float bottom = Math.max(Math.max(mapped[1], mapped[3]), Math.max(mapped[5], mapped[7]));
        curViewRectF.set(left, top, right, bottom);
        helpBox.set(left - helpPadding, top - helpPadding, right + helpPadding, bottom + helpPadding);

        helpPath.reset();
        helpPath.moveTo(mapped[0], mapped[1]);
        helpPath.lineTo(mapped[2], mapped[3]);
        helpPath.lineTo(mapped[4], mapped[5]);
        helpPath.lineTo(mapped[6], mapped[7]);
        helpPath.close();

        // 判定区域比按钮大一圈，便于点中
        float touch = buttonRadius * 1.5f;
        detectDeleteRect.set(mapped[0] - touch, mapped[1] - touch, mapped[0] + touch, mapped[1] + touch);
        detectRotateRect.set(mapped[4] - touch, mapped[5] - touch, mapped[4] + touch, mapped[5] + touch);
    }
}
