package com.evrirex.counseloroa.messages;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.service.ChatService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** The program from its start to a chat room, with the chat service running, for the tests of this package. */
final class ChatSession {
    static final String TEACHER_WX = "wxid_wang1001";

    private ChatSession() {
    }

    /**
     * The home screen after login, as in a new process (the singletons and the event bus of an
     * earlier test's application gone), the chat service running and known to the system as such.
     */
    static Activity home() {
        reset(RoomBll.class, "mBllChatList");
        reset(MyMessageBll.class, "myMessageBll");
        reset(EventBus.class, "defaultInstance");
        reset(XESToastUtils.class, "mToast");
        AppStaticData.homeActivity = false;
        AppStaticData.isInitAppSetting = false;
        AppStaticData.HostError = false;
        AppStaticData.AccountError = false;
        AppStaticData.LoginErrorMessge = "";
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(home, ChatService.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        AppTestSupport.awaitTrue(() -> RoomBll.getInstance(home).getmChatService() != null
                && RoomBll.getInstance(home).getmChatService().mChatManager != null);
        return home;
    }

    /** The chat room opened as the contact list opens it, from the program's start. */
    static Activity chat(String room) {
        return chat(home(), room);
    }

    /** The chat room opened from the home screen as the contact list opens it. */
    static Activity chat(Activity home, String room) {
        Intent intent = new Intent(home, ChatActivity.class);
        intent.putExtra("room_id", room);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        AppTestSupport.awaitRequestsDone();
        return chat;
    }

    /** The answer of a request of the app's own code, made with the callback; a refusal fails the test. */
    static <T> ArrayList<T> call(Consumer<CRMResponseCallBack<T>> request) {
        AtomicReference<ArrayList<T>> answer = new AtomicReference<>();
        request.accept(new CRMResponseCallBack<T>() {
            @Override
            public void onSuccess(ArrayList<T> result) {
                answer.set(result == null ? new ArrayList<>() : result);
            }

            @Override
            public void onFailed(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        return AppTestSupport.await(answer);
    }

    /** The confirm button of the dialog just shown. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_alterdialog_confirm).performClick();
    }

    /** The list's shown row holding the text, once it is there. */
    static View row(RecyclerView list, String text) {
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(list, text) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    static void awaitToast(String text) {
        AppTestSupport.awaitTrue(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Until a poll has handed the server's binding and group changes to the phone and the phone holds them. */
    static void awaitChangesHandedOut(Callable<Boolean> onPhone) {
        AppTestSupport.awaitTrue(() -> AppTestSupport.serverList("chat_changes").size() == 0 && onPhone.call());
    }

    /**
     * Until the message with the field values given in pairs (talker_id among them) is marked sent
     * as its user sees it: the server has it, the phone holds the server's copy, and the app has had
     * the answers to the test's sends (the app reports each answer to its analytics).
     */
    static void awaitSent(int sends, String... pairs) {
        AppTestSupport.awaitTrue(() -> serverRow("chat_messages", pairs) != null);
        JsonObject sent = serverRow("chat_messages", pairs);
        AppTestSupport.awaitTrue(() -> AppTestSupport.events("android_chat_sendmessage_success") == sends
                && CRMBaseApplication.getApplication().getDbManager().getChatDao()
                .getAllMsgBYGroupLimit(sent.get("talker_id").getAsString(), Integer.MAX_VALUE).stream()
                .anyMatch(message -> message.getMsg_id() == sent.get("msg_id").getAsLong() && !message.isIs_send()));
    }

    /** The last row of the server's list with the field values given in pairs, or null. */
    static JsonObject serverRow(String list, String... pairs) {
        JsonObject found = null;
        for (JsonElement element : AppTestSupport.serverList(list)) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                match &= row.has(pairs[i]) && row.get(pairs[i]).getAsString().equals(pairs[i + 1]);
            }
            if (match) {
                found = row;
            }
        }
        return found;
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
