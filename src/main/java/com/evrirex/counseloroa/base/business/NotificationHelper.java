/*
 * Keeps the context and ShareDataManager it is built with in private fields; the class offers no
 * methods of its own.
 */
package com.evrirex.counseloroa.base.business;

import android.content.Context;

import com.evrirex.counseloroa.base.manager.ShareDataManager;

/**
 * The application's notification helper, built once at start.
 */
public class NotificationHelper {
    private Context context;
    private ShareDataManager shareDataManager;

    public NotificationHelper(Context context, ShareDataManager shareDataManager) {
        this.context = context;
        this.shareDataManager = shareDataManager;
    }
}
