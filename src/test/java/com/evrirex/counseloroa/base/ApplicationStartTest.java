/*
 * Checks how CRMBaseApplication starts under Robolectric. On a plain start it builds its managers,
 * copies the Build fields into AppStaticData, stores a UUID and opens no database. In a run whose
 * application class saved a login before startup, it opens a database named after the user's phone
 * number.
 */
package com.evrirex.counseloroa.base;

import android.os.Build;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.TestApplication;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.ixlatra.pushsdk.MixPush;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /** The application as it starts after a teacher logged in on an earlier run. */
    public static class AfterLoginApplication extends TestApplication {
        @Override
        public void onCreate() {
            // The login must be stored before super.onCreate, because the database check runs
            // during startup.
            ShareDataManager stored = new ShareDataManager(this);
            stored.saveUserLoginInfo("13800000001", "teach123");
            stored.setIsAlreadyLogin(true);
            super.onCreate();
        }
    }

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void firstStartBuildsManagersRecordsSystemInfoAndOpensNoDatabase() {
        CRMBaseApplication app = CRMBaseApplication.getApplication();
        // The static accessor must return the very instance that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getHttpManager());
        assertNotNull(app.getNotificationHelper());
        assertSame(app.shareDataManager, app.getShareDataManager());
        // With no stored login, the database manager exists but holds no opened database.
        assertNull(app.getDbManager().getDbManager());
        assertEquals(Build.MODEL, AppStaticData.SystemModel);
        assertEquals(Build.BRAND, AppStaticData.DeviceBrand);
        assertEquals(Build.VERSION.RELEASE, AppStaticData.SystemVersion);
        assertEquals("1.0", AppStaticData.versionName);
        assertTrue(app.getShareDataManager().getUUID().length() > 0);
        assertNotNull(MixPush.getInstance().getmContext());
    }

    @Test
    @Config(application = AfterLoginApplication.class)
    public void startAfterLoginOpensTheUsersDatabase() {
        CRMBaseApplication app = CRMBaseApplication.getApplication();
        assertNotNull(app.getDbManager().getDbManager());
        // The name is "crmoa" followed by the phone number and ".db", so this login gives
        // crmoa13800000001.db.
        assertEquals("crmoa13800000001.db", app.getDbManager().getDbManager().getDaoConfig().getDbName());
        assertNotNull(app.getDbManager().getStuEntityDao());
    }
}
