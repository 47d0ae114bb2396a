package com.evrirex.counseloroa.base.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evrirex.counseloroa.base.utils.PermissionUtils;

/**
 * A screen that needs all of the app's runtime permissions: it asks for the missing ones when it
 * opens, and sends the user to the app's settings when one is refused.
 */
public class PermissionBaseActivity extends CRMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasAllPermissions(this)) {
            PermissionUtils.requestAllPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionUtils.REQUEST_CODE_ALL) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.getAppDetailSettingIntent(this, "请授予应用所需的权限，否则无法正常使用！");
                return;
            }
        }
    }
}
