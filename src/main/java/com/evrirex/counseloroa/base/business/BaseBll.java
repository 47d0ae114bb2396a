/*
 * Gives each business class its context and the three managers of CRMBaseApplication. Both public
 * constructors end in the private one. Built from the application, the application also serves as
 * the context. Built from any other context, the managers come from that context's application
 * context, which must be a CRMBaseApplication or the cast throws.
 */
package com.evrirex.counseloroa.base.business;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.manager.HttpManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;

/**
 * Base of the business classes: hands them their context and the application's managers.
 */
public class BaseBll {
    protected Context mContext;
    public ShareDataManager shareDataManager;
    protected HttpManager httpManager;
    protected DBManager dbManager;

    public BaseBll(CRMBaseApplication application) {
        this(application, application);
    }

    public BaseBll(Context context) {
        this(context, (CRMBaseApplication) context.getApplicationContext());
    }

    private BaseBll(Context context, CRMBaseApplication application) {
        mContext = context;
        shareDataManager = application.getShareDataManager();
        httpManager = application.getHttpManager();
        dbManager = application.getDbManager();
    }
}
