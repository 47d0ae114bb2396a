/*
 * Progress dialog showing a wait message. Both createDialog factories build a new instance and
 * store it in one static field. dialogShow, dialogCancle and setdialogCanceled act on that field,
 * so they affect the most recently created dialog, not necessarily the one they are called on.
 */
package com.evrirex.counseloroa.base.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    /**
     * Shared by every instance and replaced on each createDialog call.
     */
    private static LoadingDialog myDialog;
    private Context context;

    /**
     * Set on a back press and never reset here, so callers can read it after the dialog closes.
     */
    public boolean isPressBack = false;


    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context) {
        this(context, ProgressDialog.THEME_HOLO_LIGHT);
        this.context = context;
        this.setMessage("请稍等...");
    }

    public static LoadingDialog createDialog(Context context) {
        myDialog = new LoadingDialog(context);
        myDialog.setMessage("请稍等...");
        return myDialog;
    }

    public static LoadingDialog createDialog(Context context, String message) {
        myDialog = new LoadingDialog(context);
        myDialog.setMessage(message);
        return myDialog;
    }

    public LoadingDialog setTitile(String strTitle) {
        return myDialog;
    }

    /**
     * Returns the static dialog rather than the receiver.
     */
    public LoadingDialog setMessage(String strMessage) {
        super.setMessage(strMessage);
        return myDialog;
    }

    public void dialogShow() {
        if (myDialog != null) {
            myDialog.show();
        }
    }

    public void dialogCancle() {
        if (myDialog != null) {
            myDialog.cancel();
        }
    }

    public void setdialogCanceled(boolean istatus) {
        if (myDialog != null) {
            myDialog.setCanceledOnTouchOutside(istatus);
        }
    }

    @Override
    public void onBackPressed() {
        // Recorded before super runs, because super cancels the dialog when it is cancelable.
        isPressBack = true;
        super.onBackPressed();
    }
}
