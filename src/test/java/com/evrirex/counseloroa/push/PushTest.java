/*
 * Exercises the push SDK through MixPush, its vendor receivers and services, and LogReportUtils
 * under Robolectric. Effects are checked in the lists that AppTestSupport.serverList reads back:
 * push_bindings, push_receipts, push_clicks and the log lists. Binding goes through bind(), which
 * waits for AppStaticData.isNoticeBinded. notBound clears that flag before each test, and
 * serversUp brings back any host a test took down. The manufacturer set on ShadowBuild chooses the
 * vendor, which firstVendor reads from the first pushInfos entry, and unbind outcomes are read
 * from the PushMessageCallback log tag.
 */
package com.evrirex.counseloroa.push;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.mode.SptDataMessage;
import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.PushConfig;
import com.ixlatra.pushsdk.utils.LogReportUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;
import com.ixlatra.pushsdk.vender.oppo.NoDisplayActivity;
import com.ixlatra.pushsdk.vender.oppo.OppoPushSevice;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push SDK as the app starts it, binds on HomeActivity's resume and receives through the vendors. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Put under _psurl_ in both notification payloads of the click test; the clicks are then
     * expected in push_clicks.
     */
    private static final String CLICK_URL = "https://ap.push.example:443/api/push/v1/click";

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Before
    public void notBound() {
        // The flag is static, so clearing it makes bind() wait for this test's own onBind instead
        // of passing at once.
        AppStaticData.isNoticeBinded = false;
    }

    @After
    public void serversUp() {
        // Brings back both hosts that tests may take down, whether or not the test passed.
        AppTestSupport.hostDown("logging.push.example", false);
        AppTestSupport.hostDown("127.0.0.1", false);
    }

    @Test
    public void bindFetchesTheAccessPointStartsGetuiAndBindsTheUser() {
        bind("ps-1001", "pw-1001");
        JsonObject binding = binding("ps-1001");
        // With no manufacturer set, the first channel must have vender id 1 and a push id starting
        // with "gt-".
        assertEquals(1, binding.getAsJsonArray("pushInfos").get(0).getAsJsonObject().get("venderId").getAsInt());
        assertTrue(binding.getAsJsonArray("pushInfos").get(0).getAsJsonObject().get("pushId").getAsString().startsWith("gt-"));
        assertEquals("ap.push.example", PushConfig.getPrimaryAccessPointAddr());

        // the backup addresses fetched with the first bind are decrypted with the SDK's key on the next
        AppTestSupport.awaitTrue(() -> !((String) SharedPreferencesUtils.getParam(app(), "key_backup_ip_data", "")).isEmpty());
        // Cleared by hand because notBound runs only before each test, not between the two binds.
        AppStaticData.isNoticeBinded = false;
        bind("ps-1001", "pw-1001");
        assertEquals("127.0.0.1", PushConfig.getGslbServerBackupIp());
        // The port is stored and compared as a string.
        assertEquals("443", PushConfig.getGslbServerBackupIpPort());
    }

    @Test
    public void aXiaomiDeviceGetsTheXiaomiChannel() {
        ShadowBuild.setManufacturer("Xiaomi");
        bind("ps-1001", "pw-1001");
        // Polled rather than read once, because the row may not yet carry vender id 3 when bind()
        // returns.
        AppTestSupport.awaitTrue(() -> firstVendor(binding("ps-1001")) == 3);
        assertTrue(binding("ps-1001").getAsJsonArray("pushInfos").get(0).getAsJsonObject().get("pushId").getAsString().startsWith("mi-"));
    }

    @Test
    public void aVivoDeviceIsBoundWithTheVivoChannelAtLoginAndUnboundAtLogout() {
        ShadowBuild.setManufacturer("vivo");
        ShadowBuild.setBrand("vivo");
        // Binding comes from logging in through the app instead of bind(), and the test waits for
        // vender id 7 and the bound flag.
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        AppTestSupport.awaitTrue(() -> firstVendor(binding("ps-1001")) == 7);
        AppTestSupport.awaitTrue(() -> AppStaticData.isNoticeBinded);
        assertTrue(binding("ps-1001").getAsJsonArray("pushInfos").get(0).getAsJsonObject().get("pushId").getAsString().startsWith("vv-"));
        home.findViewById(R.id.rl_homeactivity_minetab).performClick();
        // The mine tab is awaited before logout is clicked. Logout must then remove the
        // ps-1002-free row for ps-1001 and bring a successful onUnbind.
        AppTestSupport.awaitReloaded();
        home.findViewById(R.id.mine_logout).performClick();
        AppTestSupport.awaitTrue(() -> binding("ps-1001") == null);
        awaitUnbound();
    }

    @Test
    public void unbindRemovesTheBindingAndWithoutANetworkReportsAFailedUnbind() {
        bind("ps-1002", "pw-1002");
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The active network is removed, and the earlier value is kept so it can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        MixPush.getInstance().unBindUser();
        AppTestSupport.awaitTrue(() -> ShadowLog.getLogsForTag("PushMessageCallback").stream()
                .anyMatch(log -> log.msg.startsWith("onUnbind: success=false, code=Result_Network_Unavailable")));
        // A failed unbind leaves the app marked bound.
        assertTrue(AppStaticData.isNoticeBinded);

        shadowOf(network).setActiveNetworkInfo(connected);
        MixPush.getInstance().unBindUser();
        // With the network back, the same call removes the server row.
        AppTestSupport.awaitTrue(() -> binding("ps-1002") == null);
        awaitUnbound();
    }

    @Test
    public void aPassThroughMessageReachesTheAppsHandlerAndIsAcknowledged() {
        ShadowBuild.setManufacturer("Xiaomi");
        bind("ps-1001", "pw-1001");
        AtomicReference<Bundle> posted = new AtomicReference<>();
        ((CRMBaseApplication) app()).setmHandler(new Handler(Looper.getMainLooper(), message -> {
            posted.set(message.getData());
            return true;
        }));
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("mi-msg-77");
        message.setTitle("新消息");
        message.setDescription("家长来信");
        message.setContent("{\"msg_id\":\"77\",\"type\":1}");
        // The broadcast is limited to the app's package and carries the receiver's action, message
        // and kind extras.
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app().getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, "passthrough");
        app().sendBroadcast(intent);

        // Blocks until the handler has stored a Bundle.
        Bundle data = AppTestSupport.await(posted);
        assertEquals("透传消息", data.getString("MSG_TYPE"));
        assertEquals("新消息", data.getString("MSG_TITLE"));
        assertEquals("家长来信", data.getString("MSG_DESCRIPTION"));
        assertEquals("{\"msg_id\":\"77\",\"type\":1}", data.getString("MSG_PAYLOAD"));
        // The message must be acknowledged as a receipt for ps-1001 with vender id 3.
        AppTestSupport.awaitTrue(() -> find("push_receipts", "userId", "ps-1001", "venderId", "3"));
        // A log under the SDK's current trace id must mention reportMessage in its data.
        AppTestSupport.awaitTrue(() -> logged("push_logs", LogReportUtils.sTraceId, "reportMessage"));
        // The log list is polled for an entry whose pri is 521 and whose pridata msgId is this
        // message's id.
        AppTestSupport.awaitTrue(() -> {
            for (JsonElement log : AppTestSupport.serverList("push_logs")) {
                JsonObject entry = log.getAsJsonObject();
                if (entry.get("pri").getAsInt() == 521
                        && entry.getAsJsonObject("pridata").get("msgId").getAsString().equals("mi-msg-77")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anOppoPassThroughMessageReachesTheAppsHandlerAndIsAcknowledged() {
        ShadowBuild.setManufacturer("OPPO");
        bind("ps-1001", "pw-1001");
        AppTestSupport.awaitTrue(() -> firstVendor(binding("ps-1001")) == 6);
        AtomicReference<Bundle> posted = new AtomicReference<>();
        ((CRMBaseApplication) app()).setmHandler(new Handler(Looper.getMainLooper(), message -> {
            posted.set(message.getData());
            return true;
        }));
        SptDataMessage message = new SptDataMessage();
        message.setGlobalID("op-msg-78");
        message.setTaskID("op-task-78");
        message.setDescription("家长来信");
        message.setContent("{\"msg_id\":\"78\",\"type\":1}");
        // The service is created and processMessage is called directly, without a broadcast.
        Robolectric.buildService(OppoPushSevice.class).create().get().processMessage(app(), message);

        Bundle data = AppTestSupport.await(posted);
        // Compared as lists so that one failure shows all three values.
        assertEquals(Arrays.asList("透传消息", "家长来信", "{\"msg_id\":\"78\",\"type\":1}"), Arrays.asList(
                data.getString("MSG_TYPE"), data.getString("MSG_DESCRIPTION"), data.getString("MSG_PAYLOAD")));
        AppTestSupport.awaitTrue(() -> find("push_receipts", "userId", "ps-1001", "venderId", "6"));
    }

    @Test
    public void notificationClicksBroadcastThePayloadAndReportTheClick() {
        List<String> payloads = new ArrayList<>();
        // Collects the payload of every click broadcast the SDK sends.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payloads.add(intent.getStringExtra("com.ixlatra.push.MESSAGE_PAYLOAD"));
            }
        }, new IntentFilter("com.ixlatra.push.NOTIFY_CLICKED"));
        // Stores the push id so that both click reports carry psuid ps-1001.
        SharedPreferencesUtils.setParam(app(), "key_pspush_id", "ps-1001");

        Intent oppo = new Intent(app(), NoDisplayActivity.class);
        oppo.putExtra("payload", "oppo-payload");
        oppo.putExtra("_psurl_", CLICK_URL);
        // setup runs the activity through its lifecycle, which handles the payload and click URL
        // in its extras.
        Robolectric.buildActivity(NoDisplayActivity.class, oppo).setup();

        Intent jpush = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName());
        // The second path gets the same two keys, but inside a JSON string extra.
        jpush.putExtra("cn.jpush.android.EXTRA", "{\"payload\":\"jpush-payload\",\"_psurl_\":\"" + CLICK_URL + "\"}");
        app().sendBroadcast(jpush);

        AppTestSupport.awaitTrue(() -> payloads.contains("oppo-payload") && payloads.contains("jpush-payload"));
        // One click is expected for each path: psvid 6 for the activity and psvid 2 for the
        // broadcast.
        AppTestSupport.awaitTrue(() -> find("push_clicks", "psuid", "ps-1001", "psvid", "6")
                && find("push_clicks", "psuid", "ps-1001", "psvid", "2"));
    }

    @Test
    public void logsFallBackToTheBackupAddressAndFailedReportsFollowTheNextSuccess() {
        bind("ps-1001", "pw-1001");
        // The bind's own report must have arrived before the primary host is taken down.
        AppTestSupport.awaitTrue(() -> logged("push_logs", LogReportUtils.sTraceId, "bindUser"));
        AppTestSupport.hostDown("logging.push.example", true);
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo("YOUR_PUSH_APP_ID", "ps-1001",
                0, "", "", "trace-backup", "via backup", app()));
        // With the primary host down, the report is expected on the backup list under its trace id
        // and pri 0.
        AppTestSupport.awaitTrue(() -> find("push_logs_backup", "tid", "trace-backup", "pri", "0"));
        // the backup's answer reports the failed domain through the backup too
        AppTestSupport.awaitTrue(() -> logged("push_logs_backup", "trace-backup", "report.example"));

        // with the backup down as well the report is kept on the device ...
        AppTestSupport.hostDown("127.0.0.1", true);
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo("YOUR_PUSH_APP_ID", "ps-1001",
                0, "", "", "trace-lost", "lost", app()));
        // The failed report is kept under key_log_report_failure and never reaches the primary
        // list.
        AppTestSupport.awaitTrue(() -> !((String) SharedPreferencesUtils.getParam(app(), "key_log_report_failure", "")).isEmpty());
        assertFalse(find("push_logs", "tid", "trace-lost", "pri", "0"));

        // ... and sent as a failure batch after the next report that gets through
        AppTestSupport.hostDown("logging.push.example", false);
        AppTestSupport.hostDown("127.0.0.1", false);
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo("YOUR_PUSH_APP_ID", "ps-1001",
                0, "", "", "trace-after", "after", app()));
        // After a report gets through, a batch entry with serv and pri 920 must follow, and the
        // stored failures are then cleared.
        AppTestSupport.awaitTrue(() -> find("push_logs", "serv", "920", "pri", "920"));
        assertTrue(((String) SharedPreferencesUtils.getParam(app(), "key_log_report_failure", "")).isEmpty());
    }

    /** As HomeActivity does on resume, then until PushMessageCallback.onBind marks the app bound. */
    private static void bind(String psid, String pspwd) {
        // Passes the app id, key, push user id, password and version string.
        MixPush.getInstance().bindUser("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY", psid, pspwd, "v0.1");
        AppTestSupport.awaitTrue(() -> AppStaticData.isNoticeBinded);
    }

    /** Until PushMessageCallback has had the SDK's answer to the unbind. */
    private static void awaitUnbound() {
        // Matched by message prefix in the PushMessageCallback log.
        AppTestSupport.awaitTrue(() -> ShadowLog.getLogsForTag("PushMessageCallback").stream()
                .anyMatch(log -> log.msg.startsWith("onUnbind: success=true")));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the push_bindings row for the user, or null if there is none; the tests poll for
     * null after unbinding.
     */
    private static JsonObject binding(String userId) {
        for (JsonElement row : AppTestSupport.serverList("push_bindings")) {
            if (row.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static int firstVendor(JsonObject binding) {
        // Returns -1 when there is no row, so awaitTrue keeps polling instead of failing on a
        // null.
        return binding == null ? -1 : binding.getAsJsonArray("pushInfos").get(0).getAsJsonObject().get("venderId").getAsInt();
    }

    /** Whether the log list holds a report of the trace whose data names the text. */
    private static boolean logged(String list, String tid, String data) {
        for (JsonElement row : AppTestSupport.serverList(list)) {
            JsonObject log = row.getAsJsonObject();
            // Rows without a tid are skipped. pridata is matched through its JSON text, so the
            // text may appear anywhere in it, and a missing pridata reads as "null".
            if (log.has("tid") && log.get("tid").getAsString().equals(tid) && String.valueOf(log.get("pridata")).contains(data)) {
                return true;
            }
        }
        return false;
    }

    private static boolean find(String list, String field, String value, String field2, String value2) {
        for (JsonElement row : AppTestSupport.serverList(list)) {
            JsonObject object = row.getAsJsonObject();
            // Both fields must be present and match as strings, so a numeric venderId 3 matches
            // "3".
            if (object.has(field) && object.get(field).getAsString().equals(value)
                    && object.has(field2) && object.get(field2).getAsString().equals(value2)) {
                return true;
            }
        }
        return false;
    }
}
