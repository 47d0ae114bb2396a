/*
 * Checks the Mine tab of the teacher's home: the phone number and changing it, the update check,
 * the log upload and logout. Every test logs in with the teacher account whose id is 1001 and
 * opens the tab through mineTab. After each test, the crm.example host is brought back up, pending
 * requests are awaited, and the server's phone for 1001 is set back, so each test starts from the
 * same number. Server state is read back through AppTestSupport.serverList to confirm each change
 * reached the server.
 */
package com.evrirex.counseloroa.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.LoginActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.communication.service.ChatService;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the teacher's home, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The header label shows this prefix before the number. Every comparison therefore appends the
     * number to it.
     */
    private static final String PHONE = "您当前的电话号码是：\n";

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Before
    public void freshProcess() {
        AppStaticData.homeActivity = false;
    }

    @After
    public void serverBack() {
        // The host must be up first, because StartSupport.serverPhone sends its request to
        // crm.example and fails on any status other than 200.
        AppTestSupport.hostDown("crm.example", false);
        AppTestSupport.awaitRequestsDone();
        StartSupport.serverPhone(1001, "13800000001");
    }

    @Test
    public void theTabRefreshesThePhoneNumberAndChangesIt() {
        Activity home = mineTab();
        TextView phone = home.findViewById(R.id.tv_mineheader_phonenum);
        AppTestSupport.awaitTrue(() -> (PHONE + "13800000001").equals(phone.getText().toString()));
        AppTestSupport.awaitReloaded();

        // changed from another device: switching to the tab again fetches it
        StartSupport.serverPhone(1001, "13911112222");
        // Switching to another tab and back to the mine tab is what makes it fetch the number
        // again.
        home.findViewById(R.id.rl_homeactivity_classtab).performClick();
        home.findViewById(R.id.rl_homeactivity_minetab).performClick();
        AppTestSupport.awaitTrue(() -> (PHONE + "13911112222").equals(phone.getText().toString()));

        // A successful change closes the popup. The new number then appears in the header, in the
        // server's account row and in the shared data manager.
        PopupWindow popup = changePhone(home, "13922223333");
        AppTestSupport.awaitTrue(() -> (PHONE + "13922223333").equals(phone.getText().toString()));
        assertFalse(popup.isShowing());
        assertEquals("13922223333", accountPhone(1001));
        assertEquals("13922223333", CRMBaseApplication.getApplication().getShareDataManager().getTeacherPhoneNum());
    }

    @Test
    public void aRefusedOrEmptyNumberIsToldAndTheNumberStays() {
        Activity home = mineTab();
        TextView phone = home.findViewById(R.id.tv_mineheader_phonenum);
        AppTestSupport.awaitReloaded();

        // An empty number is refused on the device itself. The toast is asserted at once, with no
        // wait, so it must show during the click.
        changePhone(home, "");
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        // This number already belongs to the part-time account, so the server refuses it. The
        // popup still closes, and both the header and the account keep the old number.
        PopupWindow popup = changePhone(home, "13800000002");
        AppTestSupport.awaitTrue(() -> "该手机号已被其他老师使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        assertEquals(PHONE + "13800000001", phone.getText().toString());
        assertEquals("13800000001", accountPhone(1001));
    }

    @Test
    public void checkingForUpdatesOffersTheNewVersionAndAFailedDownloadOffersItAgain() {
        // With installs from unknown sources not allowed, the click shows a toast and starts the
        // settings screen. No update dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        Activity home = mineTab();
        AppTestSupport.awaitReloaded();
        home.findViewById(R.id.mine_checkupdate_btn).performClick();
        assertEquals("请授予安装未知应用权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(home).getNextStartedActivity().getAction());

        StartSupport.allowInstalls();
        home.findViewById(R.id.mine_checkupdate_btn).performClick();
        // The wait also requires tv_verify_title, so that only the update dialog satisfies it and
        // any other latest dialog does not.
        AppTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify_title) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2", ((TextView) update.findViewById(R.id.tv_verify_title)).getText().toString());

        // With crm.example down, pressing the dialog's confirm button must fail with a toast
        // beginning 下载更新失败. The dialog stays showing, so the download can be offered again.
        AppTestSupport.hostDown("crm.example", true);
        update.findViewById(R.id.bt_verify_verify).performClick();
        AppTestSupport.awaitTrue(() -> ShadowToast.getTextOfLatestToast().startsWith("下载更新失败"));
        AppTestSupport.awaitTrue(update::isShowing);
    }

    @Test
    public void theLatestVersionIsToldSo() {
        // The installed versionCode is raised to 2, so the server's version 2 is no longer newer
        // and the check reports the app as current.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        StartSupport.allowInstalls();
        Activity home = mineTab();
        home.findViewById(R.id.mine_checkupdate_btn).performClick();
        AppTestSupport.awaitTrue(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadingLogsZipsTheChosenDaysAndCopiesTheLink() throws Exception {
        Activity home = mineTab();
        File days = new File(Environment.getExternalStorageDirectory(), LogUtils.LOGAN_DIR);
        // Six dated files are written into the log directory, each holding its day number. logan_w
        // then adds a line for today.
        for (int day = 1; day <= 6; day++) {
            Files.write(new File(days, "2024-05-0" + day).toPath(), ("day " + day).getBytes(StandardCharsets.UTF_8));
        }
        LogUtils.logan_w("log line of today");
        home.findViewById(R.id.fragment_mine_uploadlogs).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The three choices are checked in order. Item 1, clicked next, is the second choice,
        // 最近5天.
        assertEquals(Arrays.asList("今天", "最近5天", "全部"), Arrays.asList(choice.getListView().getAdapter().getItem(0),
                choice.getListView().getAdapter().getItem(1), choice.getListView().getAdapter().getItem(2)));
        shadowOf(choice).clickOnItem(1);

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link reaches the clipboard only after the upload has finished. It is then read back
        // and downloaded as a zip archive.
        AppTestSupport.awaitTrue(() -> clipboard.hasPrimaryClip());
        assertEquals("日志链接已经复制至剪贴板", ShadowToast.getTextOfLatestToast());
        Set<String> zipped = new TreeSet<>();
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (ZipInputStream zip = new ZipInputStream(new URL(link).openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                zipped.add(new String(readAll(zip), StandardCharsets.UTF_8).trim());
            }
        }
        // The five entries are the files for days 3 to 6 plus the file holding today's line. The
        // set holds trimmed contents, so entries with equal text would count once.
        assertEquals(5, zipped.size());
        assertTrue(zipped.containsAll(Arrays.asList("day 3", "day 4", "day 5", "day 6")));
        assertTrue(zipped.toString().contains("log line of today"));
    }

    @Test
    public void logoutUnbindsPushStopsTheChatAndReturnsToLogin() {
        Activity home = mineTab();
        // The binding must exist before logout, so that its later removal from push_bindings
        // proves the unbinding.
        AppTestSupport.awaitTrue(() -> AppStaticData.isNoticeBinded);
        AppTestSupport.awaitReloaded();
        home.findViewById(R.id.mine_logout).performClick();

        // Logout must stop ChatService, finish the home screen, clear the logged-in flag and open
        // LoginActivity. The server binding for ps-1001 goes away asynchronously.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ChatService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(CRMBaseApplication.getApplication().getShareDataManager().getIsAlreadyLogin());
        assertEquals(LoginActivity.class, AppTestSupport.next(home).getClass());
        AppTestSupport.awaitTrue(() -> !AppTestSupport.serverList("push_bindings").toString().contains("\"userId\":\"ps-1001\""));
    }

    private static Activity mineTab() {
        // Logs in as teacher 1001 and selects the mine tab.
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        home.findViewById(R.id.rl_homeactivity_minetab).performClick();
        return home;
    }

    private static PopupWindow changePhone(Activity home, String number) {
        // Opens the modify popup, types the number into its text field and presses confirm. The
        // popup is returned so callers can check whether it closed.
        home.findViewById(R.id.bt_mineheader_modify).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.et_reject_reason)).setText(number);
        content.findViewById(R.id.bt_reject_confirm).performClick();
        return popup;
    }

    private static String accountPhone(int teacherId) {
        // Returns the phone stored in the server's account row for the teacher, or null when no
        // row matches.
        for (JsonElement account : AppTestSupport.serverList("accounts")) {
            if (account.getAsJsonObject().get("teacherId").getAsInt() == teacherId) {
                return account.getAsJsonObject().get("phone").getAsString();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // Copies the stream until read returns 0 or less. On a ZipInputStream, that is the end of
        // the current entry.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
