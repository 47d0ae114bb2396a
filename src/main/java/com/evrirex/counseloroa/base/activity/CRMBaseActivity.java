package com.evrirex.counseloroa.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;

/**
 * Base of the app's screens: hands them the application and gives the status bar the app's
 * colour.
 */
public class CRMBaseActivity extends AppCompatActivity {
    protected CRMBaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CRMBaseApplication) getApplication();
        SizeUtils.setStatusColor(this, R.color.colorPrimary);
    }
}
