/*
 * Creates, places and tears down a single PopupWindow around a given content view. showPopupWindow
 * builds the window from a size type on first use, applies a focus mode and measures the content.
 * It then positions the window relative to an anchor view and registers a dismiss listener. The
 * window stays in a field until dismissed, either by dismiss() or by the window itself. After
 * that, the next show builds a fresh window and the optional PopupWindowDismiss callback is
 * notified.
 */
package com.evrirex.counseloroa.base.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow
 */
public class PopupWindowHelper {

    /**
     * Position codes for showPopupWindow; their values match the literal cases 1–6 in its
     * placement switch.
     */
    public static int UPPARENT = 1;
    public static int DOWNPARENT = 2;
    public static int RIGHTPARENT = 3;
    public static int LEFTPARENT = 4;
    public static int CENTER = 5;
    public static int BOTTOM = 6;


    /**
     * Focus modes. Any other value leaves the window focusable as constructed, with outside touch
     * untouched.
     */
    private static final int TOUCH_FOCUS = 0; //可获得焦点
    private static final int TOUCH_FOCUS_OUT = 1; //可获得焦点，区域外可触摸
    private static final int TOUCH_NO = 2; //不可获得焦点

    private static final int TYPE_MATCH = 0; //宽高都match
    private static final int TYPE_WRAP = 1; //都是内容大小
    private static final int TYPE_WIDTH_WRAP = 2;//宽度内容大小，高度match
    private static final int TYPE_HEIGHT_WRAP = 3;//高度内容大小，宽度match
    private static final int TYPE_MATCH_UNFOCUS = 4;


    private PopupWindow popupWindow;
    private PopupWindowDismiss popupWindowDismiss;

    /**
     * 显示PopupWindow
     */
    public void showPopupWindow(View parentView, View resView, int position, int widthType, int focusType) {
        if (parentView == null || resView == null) {
            return;
        }
        // An existing window is reused as is, so the size type and content view of later calls are
        // ignored until it is dismissed.
        if (null == popupWindow) {

            switch (widthType) {
                case TYPE_MATCH:
                    popupWindow = new PopupWindow(resView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    break;
                case TYPE_WRAP:
                    popupWindow = new PopupWindow(resView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    break;
                case TYPE_WIDTH_WRAP:
                    popupWindow = new PopupWindow(resView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    break;
                case TYPE_HEIGHT_WRAP:
                    popupWindow = new PopupWindow(resView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    break;
            }
        }
        // TYPE_MATCH_UNFOCUS and any other unlisted size type create no window, so the call
        // returns without showing anything.
        if (null == popupWindow) {
            return;
        }
        switch (focusType) {
            case TOUCH_FOCUS:
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                break;
            case TOUCH_FOCUS_OUT:
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                break;
            case TOUCH_NO:
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(false);
                break;
        }


        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Measuring with UNSPECIFIED yields the content's full natural height, which is needed to
        // place the window above the anchor.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int windowHeight = resView.getMeasuredHeight();
        int[] locations = new int[2];
        parentView.getLocationOnScreen(locations);

        // Above means anchor top minus popup height, e.g. an anchor at y 500 with 120px of content
        // shows at y 380. Right and left shift x by the anchor's own width. Any other code shows
        // nothing.
        switch (position) {
            case 1:
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, locations[0], locations[1] - windowHeight);
                break;
            case 2:
                popupWindow.showAsDropDown(parentView);
                break;
            case 3:
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, (locations[0] + parentView.getWidth()), locations[1]);
                break;
            case 4:
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, (locations[0] - parentView.getWidth()), locations[1]);
                break;
            case 5:
                popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                break;
            case 6:
                popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                break;
        }

        // Registered after every show. Clearing the field lets the next call build a new window,
        // and the callback runs on any dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (null != popupWindow) {
                    popupWindow = null;
                }
                if (null != popupWindowDismiss) {
                    popupWindowDismiss.onDimiss();
                }
            }
        });
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        // Nulling here right after dismiss overlaps with the dismiss listener, which clears the
        // same field again.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 判断PopupWindow是否showing
     */

    public boolean isShowing() {
        // False when no window exists, including after any dismissal.
        return null != popupWindow && popupWindow.isShowing() ? true : false;
    }

    public void setPopupWindowDismiss(PopupWindowDismiss popupWindowDismiss) {
        this.popupWindowDismiss = popupWindowDismiss;
    }

    public interface PopupWindowDismiss {
        void onDimiss();
    }


}
