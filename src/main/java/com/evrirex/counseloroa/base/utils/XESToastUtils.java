/*
 * Shows short, long or custom-duration toasts through one shared Toast whose text is replaced on
 * each call. showToastPosition sets a gravity on that toast and marks it as positioned. The next
 * plain show call then cancels and discards it, so a new toast with default placement is built.
 * onBackPressed cancels whatever toast is showing.
 */
package com.evrirex.counseloroa.base.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class XESToastUtils {
    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
     * it. It keeps the Context from the call that created it; later contexts are ignored.
     */
    private static Toast mToast;

    /**
     * True once showToastPosition has changed the shared toast's gravity; dropPositionedToast
     * reads it so that later plain toasts do not keep that gravity.
     */
    private static boolean sPositioned;

    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {

            timer.schedule(timerTask, 0, 1000);
        }
    };
    Timer timer = new Timer();

    /**
     * If the toast was just discarded or was never built, makeText creates it with this context;
     * otherwise only its text and duration change.
     */
    public static void showToast(Context context, String sID) {
        dropPositionedToast();
        if (mToast == null) {
            mToast = Toast.makeText(context, sID, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(sID); // 动态设置Toast显示消息
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        if (mToast != null) {
            mToast.show();
        }
    }

    public static void showToastLong(Context context, String sID) {
        dropPositionedToast();
        if (mToast == null) {
            mToast = Toast.makeText(context, sID, Toast.LENGTH_LONG);
        } else {
            mToast.setText(sID); // 动态设置Toast显示消息
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showToast(Context context, String sID, int duration) {
        dropPositionedToast();
        if (mToast == null) {
            mToast = Toast.makeText(context, sID, duration);
        } else {
            mToast.setText(sID); // 动态设置Toast显示消息
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * Does not call dropPositionedToast, so it reuses the current toast and only overrides its
     * gravity, with zero x and y offsets.
     */
    public static void showToastPosition(Context context, String sID, int gravity) {
        if (mToast == null) {
            mToast = Toast.makeText(context, sID, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(sID); // 动态设置Toast显示消息
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(gravity, 0, 0);
        sPositioned = true;
        mToast.show();
    }

    public static void onBackPressed() {
        cancelToast();
    }

    /**
     * Setting mToast to null makes the next show call go through makeText, which builds a toast
     * with default gravity.
     */
    private static void dropPositionedToast() {
        if (sPositioned) {
            cancelToast();
            mToast = null;
            sPositioned = false;
        }
    }

    private static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
