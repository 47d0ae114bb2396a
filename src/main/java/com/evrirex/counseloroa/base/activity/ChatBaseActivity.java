/*
 * Activity that keeps all of CRMBaseActivity's setup and, after the parent's onCreate, sets the
 * status bar to the white color resource.
 */
package com.evrirex.counseloroa.base.activity;

import android.os.Bundle;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;

public  class ChatBaseActivity extends CRMBaseActivity {
    private static final String TAG = "ChatBaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SizeUtils.setStatusColor(this, R.color.white);
    }
}
