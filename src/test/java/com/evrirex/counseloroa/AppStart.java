package com.evrirex.counseloroa;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.ixlatra.pushsdk.MixPush;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the stand-in server, then the app as Robolectric hosts it. Run with
 * mvn -q test -Dtest=AppStart (a plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void start() {
        CRMBaseApplication app = CRMBaseApplication.getApplication();
        System.out.println("started: " + app.getClass().getName());
        System.out.println("managers: http=" + (app.getHttpManager() != null)
                + " db=" + (app.getDbManager() != null) + " shared data=" + (app.getShareDataManager() != null));
        System.out.println("user database open: " + (app.getDbManager().getDbManager() != null));
        System.out.println("push SDK started: " + (MixPush.getInstance().getmContext() != null));
        System.out.println("device: " + AppStaticData.DeviceBrand + " " + AppStaticData.SystemModel
                + ", Android " + AppStaticData.SystemVersion + ", language " + AppStaticData.SystemLanguage
                + ", app " + AppStaticData.versionName);
    }
}
