/*
 * Static helpers that launch system activities, either a file picker or a link viewer, and show a
 * toast instead of crashing when no app can handle the intent.
 */
package com.evrirex.counseloroa.communication.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.counseloroa.base.utils.XESToastUtils;

/**
 * 跳转系统页面：文件选择器、浏览器
 */
public class IntentUtils {

    /**
     * 打开系统文件选择器，结果在 activity 的 onActivityResult(requestCode) 中以 data.getData() 返回
     *
     * @param type MIME 类型，空表示任意文件
     */
    public static void intoFileChooser(Activity activity, int requestCode, String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A null or empty type widens the picker to every MIME type.
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        // Limits the picker to entries that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        } catch (ActivityNotFoundException e) {
            XESToastUtils.showToast(activity, "没有可用的文件管理器");
        }
    }

    /**
     * 用系统浏览器打开链接
     */
    public static void intoBrowser(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context such as the application needs a new
        // task, otherwise the framework throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XESToastUtils.showToast(context, "没有可以打开链接的应用");
        }
    }
}
