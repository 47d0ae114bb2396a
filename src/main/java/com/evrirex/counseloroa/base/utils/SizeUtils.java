package com.evrirex.counseloroa.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;

/**
 * Unit conversion, screen and soft keyboard measurements, the status bar colour, and the enabled
 * look of a few buttons.
 */
public class SizeUtils {

    /**
     * Preference key of the last measured keyboard height in px; ChatActivity checks it too.
     */
    private static final String KEY_KEYBOARD_HEIGHT = "KeyboardHeight";
    /**
     * Used before any keyboard has been measured.
     */
    private static final float DEFAULT_KEYBOARD_HEIGHT_DP = 260f;
    /**
     * A hidden area lower than this is taken as no keyboard.
     */
    private static final float MIN_KEYBOARD_HEIGHT_DP = 80f;

    private SizeUtils() {
    }

    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int Sp2Px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * @return the usable screen height in px, without the navigation bar
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * @return the system status bar height in px, or 0 if the system does not define it
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Measures the keyboard now on screen and stores its height under "KeyboardHeight". With no
     * keyboard open, the last stored height is returned, or a 260dp default if none was stored.
     *
     * @return keyboard height in px
     */
    public static int getKeyboardHeight(Activity activity) {
        int height = getSoftInputHeight(activity);
        SharedPrefUtil prefs = SharedPrefUtil.getSharedPrefUtil(activity);
        if (height >= Dp2Px(activity, MIN_KEYBOARD_HEIGHT_DP)) {
            prefs.setValue(KEY_KEYBOARD_HEIGHT, height);
            return height;
        }
        return prefs.getValue(KEY_KEYBOARD_HEIGHT, Dp2Px(activity, DEFAULT_KEYBOARD_HEIGHT_DP));
    }

    public static boolean isKeyBoardShow(Activity activity) {
        return getSoftInputHeight(activity) >= Dp2Px(activity, MIN_KEYBOARD_HEIGHT_DP);
    }

    /**
     * Height left for the app's content above a panel as tall as the keyboard: screen height
     * minus status bar minus keyboard height.
     */
    public static int getAppContentHeight(Activity activity) {
        return getScreenHeight(activity) - getStatusBarHeight(activity) - getKeyboardHeight(activity);
    }

    public static void showKeyBoard(final View view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        view.requestFocus();
        // Posted, so it also works when called before the view is attached (e.g. in onCreate).
        view.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Colours the status bar (API 21+) and, on API 23+, switches to dark icons on light colours.
     *
     * @param colorRes colour resource id, e.g. R.color.white
     */
    public static void setStatusColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Selector with blue text: disabled it cannot be clicked and its text turns grey.
     *
     * @param noClick true to disable
     */
    public static void setButtonNoClickBlue(View layout, TextView textView, boolean noClick) {
        layout.setEnabled(!noClick);
        layout.setClickable(!noClick);
        int colorRes = noClick ? R.color.utils_text_disabled : R.color.utils_blue;
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }

    /**
     * Button with white text on blue: disabled it cannot be clicked and the blue turns pale.
     *
     * @param noClick true to disable
     */
    public static void setButtonNoClickWhiteBlue(TextView button, boolean noClick) {
        button.setEnabled(!noClick);
        button.setClickable(!noClick);
        button.setTextColor(Color.WHITE);
        int colorRes = noClick ? R.color.utils_blue_disabled : R.color.utils_blue;
        button.setBackgroundColor(ContextCompat.getColor(button.getContext(), colorRes));
    }

    /**
     * Height of the window area hidden behind the soft keyboard. The display metrics height
     * already leaves out the navigation bar, so that bar does not count.
     */
    private static int getSoftInputHeight(Activity activity) {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        return Math.max(0, getScreenHeight(activity) - visible.bottom);
    }
}
