package com.evrirex.counseloroa.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.TestApplication;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.service.ChatService;
import com.evrirex.counseloroa.communication.view.badgeview.QBadgeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.xutils.db.DbManagerImpl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the chat tests: each test runs as a new installation of the program on a phone whose
 * process ends with the test; helpers for the chat as the program's run reaches it and for what
 * the stand-in server holds of it.
 */
abstract class ChatRun {
    static final String ZXM = "wxid_zxm_mama";
    static final String LIHUA = "wxid_lihua_baba";
    static final String MATH_GROUP = "18800000001@chatroom";

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    /**
     * As on a newly installed phone: gone is what an earlier test's run leaves in static state
     * (the singletons and the event bus holding its application and screens, the flags of
     * AppStaticData, xUtils' hold on the first application and its open
     * databases, the file provider's roots in the first application's storage), so the new
     * application starts with empty files, as it starts with empty preferences.
     */
    @Before
    public void newProcess() {
        try {
            set(Class.forName("org.xutils.x$Ext"), "app", RuntimeEnvironment.getApplication());
            for (Object db : new ArrayList<>(((Map<?, ?>) get(DbManagerImpl.class, "DAO_MAP")).values())) {
                ((DbManagerImpl) db).close();
            }
            ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
            set(RoomBll.class, "mBllChatList", null);
            set(MyMessageBll.class, "myMessageBll", null);
            set(EventBus.class, "defaultInstance", null);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        AppStaticData.homeActivity = false;
        AppStaticData.isInitAppSetting = false;
        AppStaticData.HostError = false;
        AppStaticData.AccountError = false;
        AppStaticData.ContactsError = false;
        AppStaticData.LoginErrorMessge = "";
    }

    /** The chat service stopped as the system stops it, and its poll chain with it (TestApplication does so as each test ends). */
    static void endProcess() {
        Application app = RuntimeEnvironment.getApplication();
        app.stopService(new Intent(app, ChatService.class));
        ((TestApplication) app).runServices();
    }

    /** From the program's start to the messages tab: the chat service running (as the system reports it) and every message handed out. */
    static Activity home() {
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(home, ChatService.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        long newest = 0;
        for (JsonElement message : AppTestSupport.serverList("chat_messages")) {
            if (message.getAsJsonObject().get("teacher_id").getAsInt() == 1001) {
                newest = Math.max(newest, message.getAsJsonObject().get("msg_id").getAsLong());
            }
        }
        long handedOut = newest;
        ShareDataManager shared = CRMBaseApplication.getApplication().getShareDataManager();
        AppTestSupport.awaitTrue(() -> RoomBll.getInstance(home).getmChatService() != null
                && shared.getlastMsgId(String.valueOf(shared.getTeacherId())) > handedOut);
        AppTestSupport.settle(300);
        return home;
    }

    /** The chat screen a tap on the room's row opens. */
    static Activity openRoom(Activity home, String name) {
        shown(home.findViewById(R.id.lv_wechatroom_content), name).findViewById(R.id.rl_chat_room_item).performClick();
        return AppTestSupport.next(home);
    }

    /** The row (of a room list or a chat's message list) showing the text, or null; laid out tall enough for every row. */
    static View row(ViewGroup list, String text) {
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // a room is found by its name, a message by any text it shows
            View where = list instanceof RecyclerView ? list.getChildAt(i).findViewById(R.id.tv_room_name) : list.getChildAt(i);
            if (where != null && AppTestSupport.findText(where, text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row showing the text, once the list shows it. */
    static View shown(ViewGroup list, String text) {
        AppTestSupport.awaitTrue(() -> row(list, text) != null);
        return row(list, text);
    }

    /** The number the row's unread badge shows. */
    static int badge(View row) {
        return AppTestSupport.first(row, QBadgeView.class).getBadgeNumber();
    }

    static ChatBll chatBll() {
        return new ChatBll(CRMBaseApplication.getApplication());
    }

    /** The room's message stored on the phone whose content holds the text, or null. */
    static ChatMessageEntity stored(String room, String text) {
        for (ChatMessageEntity message : CRMBaseApplication.getApplication().getDbManager().getChatDao()
                .getAllMsgBYGroupLimit(room, Integer.MAX_VALUE)) {
            if (message.getContent() != null && message.getContent().contains(text)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Until the chat server has answered each of the test's sends as sent (the app reports every
     * such answer to its analytics, which the stand-in logs) and the chat shows none of its
     * messages as sending: the poll has handed each back.
     */
    static void awaitSent(Activity chat, int sends) {
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        AppTestSupport.awaitTrue(() -> AppTestSupport.events("android_chat_sendmessage_success") == sends
                && IntStream.range(0, messages.getCount()).mapToObj(messages::getItemAtPosition)
                .noneMatch(message -> message instanceof ChatMessageEntity && ((ChatMessageEntity) message).isIs_send()));
    }

    /** The request's outcome: true on success. */
    static <T> CRMResponseCallBack<T> callback(AtomicReference<Boolean> done) {
        return new CRMResponseCallBack<T>() {
            @Override
            public void onSuccess(ArrayList<T> results) {
                done.set(true);
            }

            @Override
            public void onFailed(String reason) {
                done.set(false);
            }

            @Override
            public void onError(String reason) {
                done.set(false);
            }
        };
    }

    /** A contact's message reaching the teacher's chat through the stand-in's control route; more fields in pairs. */
    static void incoming(String talker, String content, String... fields) {
        StringBuilder query = new StringBuilder("talker_id=" + Uri.encode(talker) + "&content=" + Uri.encode(content));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            query.append('&').append(fields[i]).append('=').append(Uri.encode(fields[i + 1]));
        }
        try {
            assertEquals(200, ((HttpURLConnection) new URL("https://stub.example/chat/incoming?" + query).openConnection()).getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row of the server's list with the field values given in pairs, or null. */
    static JsonObject serverRow(String list, String... pairs) {
        for (JsonElement element : AppTestSupport.serverList(list)) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                match &= row.has(pairs[i]) && row.get(pairs[i]).getAsString().equals(pairs[i + 1]);
            }
            if (match) {
                return row;
            }
        }
        return null;
    }

    /** How many of the server's messages of the room match. */
    static int onServer(String room, Predicate<JsonObject> which) {
        int count = 0;
        for (JsonElement element : AppTestSupport.serverList("chat_messages")) {
            JsonObject row = element.getAsJsonObject();
            count += row.get("talker_id").getAsString().equals(room) && which.test(row) ? 1 : 0;
        }
        return count;
    }

    /** How many messages of the type the teacher has sent to the room. */
    static int sent(String room, int type) {
        return onServer(room, row -> row.get("is_sender").getAsInt() == 1 && row.get("msg_type").getAsInt() == type);
    }

    /** How many of the room's received messages come after its read mark on the server. */
    static int unreadOnServer(String room) {
        String mark = serverRow("chat_contacts", "username", room).get("read_msg_id").getAsString();
        long read = mark.isEmpty() ? 0 : Long.parseLong(mark);
        return onServer(room, row -> row.get("is_sender").getAsInt() == 0 && row.get("msg_id").getAsLong() > read);
    }

    private static Object get(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
