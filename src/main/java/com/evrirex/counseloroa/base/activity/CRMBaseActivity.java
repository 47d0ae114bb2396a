package com.evrirex.counseloroa.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;

/**
 * Base of the app's screens: hands them the application and gives the status bar the app's
 * colour. dialoghelper is the confirm dialog that a screen builds for itself.
 */
public class CRMBaseActivity extends AppCompatActivity {
    protected CRMBaseApplication application;
    protected AlertDialoghelper dialoghelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CRMBaseApplication) getApplication();
        SizeUtils.setStatusColor(this, R.color.colorPrimary);
    }
}
