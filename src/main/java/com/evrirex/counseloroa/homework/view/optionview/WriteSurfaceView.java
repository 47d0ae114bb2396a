/*
 * Lets the user write strokes by touch on a transparent layer and cut the written region out as a
 * bitmap. Touch points build a Path that onDraw paints live over writedBitmap; lifting the finger
 * draws the path into writedBitmap through writeCanvas and starts a one-second timer whose end is
 * reported through CountDownTimerFinished unless a new touch cancels it. updateCoordinates keeps a
 * bounding box of touched points. A second finger touching down, or getSticketBitmap, runs
 * clipWrite, which uses that box to copy the region into sticketBitmap and rect, resets the box
 * and swaps in a blank bitmap. clear then changes the paint, and through the handler a fresh pen
 * and empty path are restored 101 ms later.
 */
package com.evrirex.counseloroa.homework.view.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WriteSurfaceView extends View {

    private int mx;
    private int my;
    private int paintColor = Color.RED;             //画笔颜色
    private float paintWidth = 6;                      //画笔宽度
    private Bitmap sticketBitmap;
    private Paint paint;
    private Path path;
    private Canvas writeCanvas;
    /**
     * Holds every committed stroke: ACTION_UP draws the path into it through writeCanvas, and
     * clipWrite recycles it and puts a blank bitmap the size of the view in its place.
     */
    public Bitmap writedBitmap;
    /**
     * Filled by clipWrite; getRect hands out this same instance, so a caller keeping it sees the
     * values of each later cut.
     */
    private Rect rect = new Rect();
    private PathMeasure pathMeasure = new PathMeasure();
    private int position;
    /**
     * Runs for one second from a lifted or cancelled gesture; ACTION_DOWN cancels it, so onFinish
     * is reached only after a full second with no new touch.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }


        @Override
        public void onFinish() {
            if (countDownTimerFinished != null) {
                countDownTimerFinished.onFinish();
            }
        }
    };
    private CountDownTimerFinished countDownTimerFinished;

    /**
     * Bounding box of touched points as min x, min y, max x, max y; the first two start high and
     * the last two at -1, so the first point below the start values replaces all four.
     */
    private int[] coordinates = new int[]{100000, 10000, -1, -1};
    /**
     * Handles message 0, which clear posts with a 101 ms delay, by running reWrite on the looper
     * of the thread that created the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    reWrite();
                    break;
            }
        }
    };

    public WriteSurfaceView(Context context) {
        super(context);
        init();
    }

    public WriteSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WriteSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        bringToFront();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (writedBitmap == null || writeCanvas == null) {
            // A fixed 2000x2000 transparent bitmap serves until the first clipWrite replaces it
            // with one sized to the view.
            writedBitmap = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
            writeCanvas = new Canvas(writedBitmap);
            writeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        setNormalPaint();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(writedBitmap, 0, 0, null);
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pointer 0 is tracked, so a second finger adds no points.
        mx = (int) event.getX(0);
        my = (int) event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke stops the pending idle timer, so the callback does not fire while
                // writing goes on.
                countDownTimer.cancel();
                path.moveTo(mx, my);
                updateCoordinates();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A path fresh from setNormalPaint or setEraser is empty; starting it here keeps
                // lineTo from drawing from (0,0) when a MOVE arrives on it with no DOWN.
                if (path.isEmpty()) {
                    path.moveTo(mx, my);
                } else {
                    path.lineTo(mx, my);
                }
                // DOWN and MOVE points grow the box.
                updateCoordinates();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("====surface clear", "clipWrite1");
                // A second finger touching down cuts out what has been written and starts a blank
                // layer.
                clipWrite();
                break;
            case MotionEvent.ACTION_UP:
                countDownTimer.start();
                // The path is not reset here, so it still holds every stroke since the last
                // setNormalPaint or setEraser, and each UP draws all of them into the bitmap
                // again.
                writeCanvas.drawPath(path, paint);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                countDownTimer.start();
                break;
        }
        return true;
    }

    /**
     * Widens the box to include (mx, my). For example box (10,20)-(110,70) with point (5,90)
     * becomes (5,20)-(110,90).
     */
    private void updateCoordinates() {
        if (coordinates[0] > mx) {
            coordinates[0] = mx;
        }
        if (coordinates[1] > my) {
            coordinates[1] = my;
        }
        if (coordinates[2] < mx) {
            coordinates[2] = mx;
        }
        if (coordinates[3] < my) {
            coordinates[3] = my;
        }
    }

    /**
     * Replaces both the paint and the path, so an uncommitted stroke is dropped; paintColor and
     * paintWidth reach the pen only when this runs.
     */
    public void setNormalPaint() {

        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);                // 设置画笔抗锯齿
        paint.setColor(paintColor);                    // 设置画笔颜色
        paint.setStyle(Paint.Style.STROKE);            // 设置描边样式
        paint.setStrokeCap(Paint.Cap.ROUND);        // 设置笔刷样式
        paint.setDither(true);                        // 设置防抖动
        paint.setStrokeJoin(Paint.Join.ROUND);        // 设置图形拐角样式
        paint.setStrokeWidth(paintWidth);
    }

    /**
     * Alpha 0 with the CLEAR transfer mode makes strokes committed on ACTION_UP erase a 50px band
     * of writedBitmap instead of painting.
     */
    public void setEraser() {

        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);                // 设置画笔抗锯齿
        paint.setStyle(Paint.Style.STROKE);            // 设置描边样式
        paint.setStrokeWidth(50);
        paint.setStrokeCap(Paint.Cap.ROUND);        // 设置笔刷样式
        paint.setDither(true);                        // 设置防抖动
        paint.setStrokeJoin(Paint.Join.ROUND);        // 设置图形拐角样式
        paint.setAlpha(0);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    /**
     * The next clipWrite uses the new width for its margin at once, while the paint changes only
     * on setNormalPaint.
     */
    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
    }

    /**
     * Cuts the box plus a margin of half the pen width plus 1px. For example, with the 6px pen,
     * box (10,20)-(110,70) gives l=6, t=16, w=108, h=58, trimmed to the bitmap edge. With no point
     * since the last reset the width is negative, createBitmap throws, and sticketBitmap becomes
     * null.
     */
    public void clipWrite() {
        pathMeasure.setPath(path, false);
        int m = (int) Math.ceil(paintWidth / 2) + 1;
        try {
            int l = Math.max(coordinates[0] - m, 0);
            int t = Math.max(coordinates[1] - m, 0);
            // Capped at the bitmap size first, then trimmed below so that l + w also stays within
            // it.
            int w = Math.min(coordinates[2] - coordinates[0] + 2 * m, writedBitmap.getWidth());
            int h = Math.min(coordinates[3] - coordinates[1] + 2 * m, writedBitmap.getHeight());

            int maxW = writedBitmap.getWidth();
            int maxH = writedBitmap.getHeight();
            w = l + w > maxW ? maxW - l : w;
            h = t + h > maxH ? maxH - t : h;

            sticketBitmap = Bitmap.createBitmap(writedBitmap, l, t, w, h);
        } catch (Exception e) {
            e.printStackTrace();
            sticketBitmap = null;
        }

        // Keeps the cut's top left corner and the box's bottom right for getRect, before it is
        // reset.
        rect.left = Math.max(coordinates[0] - m, 0);
        rect.top = Math.max(coordinates[1] - m, 0);
        rect.right = coordinates[2];
        rect.bottom = coordinates[3];
        // Reset the box so the next stroke starts a new one.
        coordinates[0] = 10000;
        coordinates[1] = 10000;
        coordinates[2] = -1;
        coordinates[3] = -1;
        // Frees the old pixels before a blank bitmap the size of the view takes its place.
        if (writedBitmap != null && !writedBitmap.isRecycled()) {
            writedBitmap.recycle();
        }
        writedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        writeCanvas = new Canvas(writedBitmap);
        // clear then schedules reWrite, whose new path drops the cut strokes from the screen.
        clear();
        Log.e("====surface clear", "clipWrite");


    }

    /**
     * Each call cuts and wipes, so a second call without new strokes meets an empty box and
     * returns null as clipWrite describes.
     */
    public Bitmap getSticketBitmap() {
        Log.e("====surface clear", "clipWrite2");
        clipWrite();
        return sticketBitmap;
    }

    /**
     * Reconfigures the current paint in place as a 50px clearing stroke; 101 ms later the
     * handler's reWrite replaces it and the path with a fresh pen.
     */
    public void clear() {

        paint.setAntiAlias(true);                // 设置画笔抗锯齿
        paint.setStyle(Paint.Style.STROKE);            // 设置描边样式
        paint.setStrokeWidth(50);
        paint.setStrokeCap(Paint.Cap.ROUND);        // 设置笔刷样式
        paint.setDither(true);                        // 设置防抖动
        paint.setStrokeJoin(Paint.Join.ROUND);        // 设置图形拐角样式
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mHandler.sendEmptyMessageDelayed(0, 101);
    }



    public void setCountDownTimerFinished(CountDownTimerFinished countDownTimerFinished) {
        this.countDownTimerFinished = countDownTimerFinished;
    }

    public Rect getRect() {
        return rect;
    }

    private void reWrite() {
        setNormalPaint();
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only onFinish is called by this view, when the idle timer ends.
     */
    public interface CountDownTimerFinished {
        public void onMove();

        public void onFinish();
    }
}
