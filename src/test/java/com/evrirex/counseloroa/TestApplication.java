package com.evrirex.counseloroa;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.PushConfig;

/**
 * The application of every test and of the start class (robolectric.properties): the push SDK's
 * log backup address points at this machine before the SDK reads it, and the SDK, a singleton
 * that outlives one test's application, starts again with this one, as in a new process.
 */
public class TestApplication extends CRMBaseApplication {
    @Override
    public void onCreate() {
        PushConfig.setLogServerBackupIp("127.0.0.1");
        PushConfig.setLogServerBackupIpPort("80");
        PushConfig.setLogServerBackupIpHttps(false);
        MixPush.getInstance().stopPushSdk();
        super.onCreate();
    }
}
