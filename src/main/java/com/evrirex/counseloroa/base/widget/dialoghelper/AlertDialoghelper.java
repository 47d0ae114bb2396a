/*
 * Holds one Dialog that shows a view supplied by the caller, and also passes progress values on to
 * a listener. creatDialog must run before show, showSystemDialog or dismiss, because those methods
 * read the stored dialog. Building a new dialog dismisses the one before it. updateProgress does
 * not use the dialog: it only reports to the CurProgressImpl set through setProgressImpl, and does
 * nothing if none is set.
 */
package com.evrirex.counseloroa.base.widget.dialoghelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.widget.impl.CurProgressImpl;

public class AlertDialoghelper {

    private Context context;
    private Dialog alertDialog;
    private Window window;
    private View alertView;
    private CurProgressImpl progressImpl;
    private CRMBaseApplication mBaseApplication;


    public AlertDialoghelper(Context context, CRMBaseApplication mBaseApplication) {
        this(context);
        this.mBaseApplication = mBaseApplication;
    }

    public AlertDialoghelper(Context context) {
        this.context = context;
    }

    /**
     * 创建Dialog
     */
    public void creatDialog(View view) {
        alertView = null;
        alertView = view;
        // The dialog is created through setAlertDialog so that any dialog this helper held before
        // is dismissed before it is replaced.
        setAlertDialog(new Dialog(context, R.style.Translucent_NoTitle));
        window = getAlertDialog().getWindow();
        //去除标题
        getAlertDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //对齐方式
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        //宽度
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //透明度
        attributes.alpha = 1.0f;
        //背景黑暗度
        attributes.dimAmount = 0.0f;
        // The edited attributes take effect only once they are written back to the window here.
        window.setAttributes(attributes);
        //添加布局文件
        getAlertDialog().setContentView(alertView);
        //设置属性
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置Dialog对象
     *
     * @param alertDialog dialog
     */
    public void setAlertDialog(Dialog alertDialog) {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = alertDialog;
        // The cast requires the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        this.alertDialog.setOwnerActivity((Activity) context);
    }

    /**
     * 获取Dialog对象
     *
     * @return dialog
     */
    public Dialog getAlertDialog() {
        return this.alertDialog;
    }

    /**
     * 去除Dialog
     */
    public void dismiss() {
        getAlertDialog().dismiss();
    }


    /**
     * 展示Dialog
     */
    public void show() {
        getAlertDialog().show();
    }

    /**
     * 显示在系统桌面的Dialog
     */
    public void showSystemDialog() {
        // The window type is set before show so that it applies when the window is added. This
        // system alert type needs the SYSTEM_ALERT_WINDOW permission.
        getAlertDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getAlertDialog().show();
    }

    /**
     * A length of -1 marks a failure and reports failedMsg. Otherwise a curLenght at or past
     * length, such as 100 of 100, reports completion. Any lower value, such as 40 of 100, is
     * passed on as updateProgress(40, 100).
     */
    public void updateProgress(float length, float curLenght, String failedMsg) {
        if (progressImpl != null) {
            if (length == -1) {
                progressImpl.onFailed(failedMsg);
            } else {
                if (curLenght >= length) {
                    progressImpl.onComplete();
                } else {
                    progressImpl.updateProgress(curLenght, length);
                }
            }
        }
    }

    public void setProgressImpl(CurProgressImpl progressImpl) {
        this.progressImpl = progressImpl;
    }
}
