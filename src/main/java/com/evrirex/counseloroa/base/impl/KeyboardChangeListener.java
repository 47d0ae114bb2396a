package com.evrirex.counseloroa.base.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an Activity's window for the soft keyboard opening or closing. The keyboard counts as
 * shown when it covers more than a quarter of the window; the listener hears only changes.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View decorView;
    private KeyBoardListener keyBoardListener;
    private boolean isShow;

    public KeyboardChangeListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int windowHeight = decorView.getHeight();
        int keyboardHeight = windowHeight - visible.bottom;
        boolean show = keyboardHeight > windowHeight / 4;
        if (show == isShow) {
            return;
        }
        isShow = show;
        if (keyBoardListener != null) {
            keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }

    public interface KeyBoardListener {
        /**
         * @param keyboardHeight height of the keyboard in px, 0 when it closed
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
