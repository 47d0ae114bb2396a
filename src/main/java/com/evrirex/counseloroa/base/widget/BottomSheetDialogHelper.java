package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Bottom sheet dialog holding one inflated layout. The context must be an Activity with an
 * AppCompat theme.
 */
public class BottomSheetDialogHelper {

    private final Context context;
    private final BottomSheetDialog dialog;
    private View mView;

    private BottomSheetDialogHelper(Context context) {
        this.context = context;
        this.dialog = new BottomSheetDialog(context);
    }

    /**
     * Returns a new helper bound to context; it is not shared, so it never outlives its screen.
     */
    public static BottomSheetDialogHelper getInstance(Context context) {
        return new BottomSheetDialogHelper(context);
    }

    /**
     * Inflates layoutId as the sheet's content and returns it, so the caller can wire its views.
     */
    public View getmView(int layoutId) {
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(mView);
        return mView;
    }

    /**
     * Shows the sheet; does nothing before getmView has set its content.
     */
    public void show() {
        if (mView != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dissmiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
