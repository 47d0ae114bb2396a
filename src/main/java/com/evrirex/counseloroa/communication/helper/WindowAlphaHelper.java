/*
 * Fades the alpha of one activity's window from a start value to an end value over the given
 * milliseconds, driven by a ValueAnimator.
 */
package com.evrirex.counseloroa.communication.helper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明度动画
 */

public class WindowAlphaHelper {
    private Window window;

    public WindowAlphaHelper(Activity activity) {
        window = activity.getWindow();
    }


    public void startAlphaAnim(float start, float end, long time) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(time);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame reads the attributes, changes only alpha and writes them back,
                // because a change to LayoutParams takes effect only through setAttributes.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = (float) animation.getAnimatedValue();
                window.setAttributes(lp);
            }
        });
        va.start();
    }

}
