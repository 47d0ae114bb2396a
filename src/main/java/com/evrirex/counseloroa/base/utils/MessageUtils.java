/*
 * Opens the messaging app's compose screen addressed to one number through an smsto: URI, leaving
 * the text and the sending to the user.
 */
package com.evrirex.counseloroa.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信工具
 */
public class MessageUtils {

    /**
     * 打开系统短信编辑界面，收信人为phoneNum，内容由用户填写
     */
    public static void sendPersonMessage(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
        context.startActivity(intent);
    }
}
