/*
 * Robolectric tests drive the app's start-up: the launch screen's permission request and update
 * dialog, the automatic login with a stored account, the login screen's checks and what it stores,
 * and the download and install of an update. AppTestSupport.prepare runs once for the class, and
 * the tests then read server lists such as app_update_downloads through serverList. Static state
 * outlives each test in the one JVM, so it is reset before each test (AppStaticData.homeActivity)
 * and after it (host up, version not forced). Screens are reached through AppTestSupport.launch
 * and next, whose returned activity each test checks by class, and dialogs are read through
 * StartSupport.shownDialog.
 */
package com.evrirex.counseloroa.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.HomeActivity;
import com.evrirex.counseloroa.base.activity.LaunchActivity;
import com.evrirex.counseloroa.base.activity.LoginActivity;
import com.evrirex.counseloroa.base.activity.PartTimeHomeActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the login screen and the update, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs once before any test of the class, so every test below starts from the state prepare
     * leaves for the server lists and accounts it uses.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    /** A new process: no home screen of an earlier test is alive (LaunchActivity closes if one is). */
    @Before
    public void freshProcess() {
        // Static fields carry over between tests in one JVM, so clearing the flag here keeps each
        // launch independent of the order the tests run in.
        AppStaticData.homeActivity = false;
    }

    /**
     * Runs after every test, passed or failed, so a test that stops at an assertion still leaves
     * the host up and the version optional.
     */
    @After
    public void serverBack() {
        // Waits before changing the server: as ClassTab notes, HttpManager drops a request whose
        // URL is still in flight, so a leftover request would swallow the next test's identical
        // one.
        AppTestSupport.awaitRequestsDone();
        // Undoes hostDown(..., true) even when a test failed before restoring the host itself.
        AppTestSupport.hostDown("crm.example", false);
        // Undoes forceVersion2(true), so later update dialogs offer an optional update again.
        StartSupport.forceVersion2(false);
    }

    @Test
    public void theSplashAsksForPermissionsOffersTheUpdateAndLogsInAgainWithTheStoredLogin() {
        // Stores the part-time teacher's login, so the splash logs in again with it instead of
        // showing LoginActivity.
        AppTestSupport.login("13800000002", "part456");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Only the last request is read, and only RECORD_AUDIO is asserted; other permissions in
        // the same request are not checked.
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // Takes the permission screen's intent off the queue, so next(launch) later finds the home
        // screen rather than it.
        shadowOf(launch).getNextStartedActivity(); // the system's permission screen

        StartSupport.grantAll();
        // Java fills a new int array with 0, which is PackageManager.PERMISSION_GRANTED, so this
        // answers every requested permission as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        // Calls the callback directly, as the system would after its dialog; the update dialog
        // only appears after this.
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The update check answers asynchronously, so the dialog is polled for rather than read at
        // once.
        AppTestSupport.awaitTrue(() -> StartSupport.shownDialog() != null && StartSupport.shownDialog().isShowing());
        assertEquals("发现新版本 2", ((TextView) StartSupport.shownDialog().findViewById(R.id.tv_verify_title)).getText().toString());
        assertTrue(((TextView) StartSupport.shownDialog().findViewById(R.id.tv_verify_content)).getText().toString().contains("聊天支持保存草稿"));

        // Declining the optional update lets the splash go on with the stored login, which for
        // this account ends on the part-time home screen.
        StartSupport.shownDialog().findViewById(R.id.bt_verify_cancle).performClick();
        assertEquals(PartTimeHomeActivity.class, AppTestSupport.next(launch).getClass());
    }

    @Test
    public void aForcedUpdateSaysSoAndCancellingItClosesTheSplash() {
        // Makes the server report version 2 as a forced update; serverBack clears it again.
        StartSupport.forceVersion2(true);
        LaunchActivity launch = StartSupport.launchUntilUpdateDialog();
        assertTrue(((TextView) StartSupport.shownDialog().findViewById(R.id.tv_verify_content)).getText().toString().contains("本次为强制更新"));

        StartSupport.shownDialog().findViewById(R.id.bt_verify_cancle).performClick();
        // Gives the splash time to close after the cancel; the next lines check that it finished
        // and started no screen at all.
        AppTestSupport.settle(1600);
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).peekNextStartedActivity());
    }

    @Test
    public void theSplashGoesOnWhenTheUpdateCheckFailsAndWhenTheStoredLoginIsRefused() {
        // With the host down the update check fails, and the splash must still go on, here to the
        // login screen.
        AppTestSupport.hostDown("crm.example", true);
        assertEquals(LoginActivity.class, AppTestSupport.launch().getClass());
        // Restored before the second half, so only the stored login, not the network, decides
        // where the splash goes.
        AppTestSupport.hostDown("crm.example", false);

        AppTestSupport.login("13800000001", "teach123");
        // Overwrites the stored password, so the automatic login sends a wrong one and the server
        // refuses it.
        CRMBaseApplication.getApplication().getShareDataManager().saveUserLoginInfo("13800000001", "changed");
        assertEquals(LoginActivity.class, AppTestSupport.launch().getClass());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused stored login also clears the logged-in flag, besides showing the toast and the
        // login screen.
        assertFalse(CRMBaseApplication.getApplication().getShareDataManager().getIsAlreadyLogin());
    }

    @Test
    public void loginChecksThePasswordStoresTheLoginAndOpensHome() {
        Activity login = AppTestSupport.launch();
        type(login, "13800000001", "wrong");
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.awaitTrue(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password starts no screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The button reads 登录 again after the refusal, so the user can retry.
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_btn)).getText().toString());

        type(login, "13800000001", "teach123");
        login.findViewById(R.id.login_btn).performClick();
        // The account 13800000001 goes to HomeActivity, while 13800000002 goes to
        // PartTimeHomeActivity.
        assertEquals(HomeActivity.class, AppTestSupport.next(login).getClass());
        ShareDataManager shared = CRMBaseApplication.getApplication().getShareDataManager();
        assertTrue(shared.getIsAlreadyLogin());
        // The API key comes from the server's answer for this account and is kept with the login
        // state.
        assertEquals("key-1001", shared.getApiKey());
        assertEquals("13800000001", shared.getAppInfoEntity().getLoginUserName());
        assertEquals("teach123", shared.getAppInfoEntity().getPassWord());
        // The local database is named per user: crmoa + user name + .db, so 13800000001 gives
        // crmoa13800000001.db and each account keeps its data in its own file.
        assertEquals("crmoa13800000001.db", CRMBaseApplication.getApplication().getDbManager().getDbManager().getDaoConfig().getDbName());
        // The login screen finishes after opening home, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithoutThePermissionsStillOpensHomeWhichAsksForThem() {
        Activity login = AppTestSupport.launch();
        // Denied after the login screen is up but before logging in, so login must not depend on
        // these permissions and home has to ask for them again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        type(login, "13800000001", "teach123");
        login.findViewById(R.id.login_btn).performClick();
        Activity home = AppTestSupport.next(login);
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void aPartTimeTeacherLogsInToThePartTimeHomeAndEmptyFieldsAreAskedFor() {
        Activity login = AppTestSupport.launch();
        type(login, "", "part456");
        login.findViewById(R.id.login_btn).performClick();
        // The toasts are read at once, without awaitTrue, so the empty-field checks must run
        // synchronously on the click; the user name is checked before the password.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, "13800000002", "");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, "13800000002", "part456");
        login.findViewById(R.id.login_btn).performClick();
        // Same screen and button as the teacher's login; only the account decides which home
        // opens.
        assertEquals(PartTimeHomeActivity.class, AppTestSupport.next(login).getClass());
    }

    @Test
    public void updatingDownloadsTheNamedFileAndStartsItsInstall() throws Exception {
        // With installs allowed, accepting the update goes straight to the download rather than to
        // the settings screen of the next test.
        StartSupport.allowInstalls();
        // The list's size before the test is the index its new entry gets, so get(downloads) below
        // reads exactly this test's download.
        int downloads = AppTestSupport.serverList("app_update_downloads").size();
        StartSupport.launchUntilUpdateDialog();
        StartSupport.shownDialog().findViewById(R.id.bt_verify_verify).performClick();

        Intent install = awaitInstallAndLogin();
        // The MIME type of an Android package, which the installer matches on.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("counseloroa-1.1.0.apk"));
        JsonElement last = AppTestSupport.serverList("app_update_downloads").get(downloads);
        assertEquals("counseloroa-1.1.0.apk", last.getAsJsonObject().get("file_name").getAsString());
        // Opening the file as a zip shows a complete package was written, not just a file with the
        // right name; try-with-resources closes it.
        try (ZipFile apk = new ZipFile(new File(FileConfig.getAppUpdateDownloadPathDir(), "counseloroa-1.1.0.apk"))) {
            assertNotNull(apk.getEntry("assets/version_info.txt"));
        }
    }

    @Test
    public void acceptingTheUpdateWithoutInstallPermissionOpensTheSettingsAndComingBackGrantedStartsIt() throws Exception {
        // as on a new process: installs not allowed yet, and the file provider's roots not those of
        // an earlier test's storage (both are static state Robolectric keeps between tests)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // Clearing this private static map of FileProvider makes its next URI lookup build the
        // roots again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        LaunchActivity launch = StartSupport.launchUntilUpdateDialog();
        StartSupport.shownDialog().findViewById(R.id.bt_verify_verify).performClick();
        // Without install permission, accepting the update opens the system's unknown-sources
        // settings instead of downloading.
        Intent settings = shadowOf(launch).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // the user switches installs on and comes back: the settings screen gives no RESULT_OK
        StartSupport.allowInstalls();
        // RESULT_CANCELED is what the settings screen returns, so the splash must check the
        // install permission itself again rather than rely on the result code.
        shadowOf(launch).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(awaitInstallAndLogin().getData().toString().endsWith("counseloroa-1.1.0.apk"));
    }

    /** An optional update lets the splash go on while it downloads: the install and the login screen start, in either order. Returns the install. */
    private static Intent awaitInstallAndLogin() {
        // Collected across polls, since the two intents may be started at different moments.
        List<Intent> started = new ArrayList<>();
        AppTestSupport.awaitTrue(() -> {
            // Drains every intent queued so far on the application, whichever activity started it.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            // Done once both intents have been collected.
            return started.size() == 2;
        });
        // The install is the ACTION_VIEW intent; get() throws if there is none, and the one left
        // must be the login screen.
        Intent install = started.stream().filter(intent -> Intent.ACTION_VIEW.equals(intent.getAction())).findFirst().get();
        started.remove(install);
        assertEquals(LoginActivity.class.getName(), started.get(0).getComponent().getClassName());
        return install;
    }

    /**
     * Sets both fields each call, so an empty string clears what an earlier call typed.
     */
    private static void type(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username_editext)).setText(user);
        ((EditText) login.findViewById(R.id.passworld_editext)).setText(password);
    }
}
