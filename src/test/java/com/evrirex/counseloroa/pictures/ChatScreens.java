package com.evrirex.counseloroa.pictures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the chat side screens share: the program started, screens, dialogs, popups. */
final class ChatScreens {
    private static final Map<Activity, Intent> requests = new HashMap<>();

    private ChatScreens() {
    }

    /** From the program's start to the home screen, the chat's contacts and bindings loaded. */
    static Activity home() {
        // a new process: the singletons and the event bus of an earlier test's application gone
        reset(RoomBll.class, "mBllChatList");
        reset(MyMessageBll.class, "myMessageBll");
        reset(EventBus.class, "defaultInstance");
        reset(XESToastUtils.class, "mToast");
        AppStaticData.isInitAppSetting = false;
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        ChatContactBll contacts = new ChatContactBll(CRMBaseApplication.getApplication());
        AppTestSupport.awaitTrue(() -> contacts.getStuBinderFromId("wxid_zhaolei_baba") != null);
        AppTestSupport.awaitRequestsDone();
        return home;
    }

    /** The screen an item of the messages tab's "more" menu opens. */
    static Activity moreOption(Activity home, int item) {
        home.findViewById(R.id.rl_homeactivity_messagetab).performClick();
        home.findViewById(R.id.iv_wechat_more_options).performClick();
        popup().findViewById(item).performClick();
        return AppTestSupport.next(home);
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field singleton = type.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen built and resumed with the opener's intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.awaitRequestsDone();
        return activity;
    }

    /** The screen the given one started for a result, built and resumed; its result goes back by deliverResult(). */
    static Activity forResult(Activity from) {
        AppTestSupport.awaitTrue(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity screen = open(classOf(request), request);
        requests.put(screen, request);
        return screen;
    }

    /** The finished screen's result delivered to its opener. */
    static void deliverResult(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(requests.remove(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTestSupport.awaitRequestsDone();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest dialog, once it shows. */
    static Dialog dialog() {
        AppTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The content of the latest popup, laid out (its pages built). */
    static View popup() {
        PopupWindow popup = shadowOf(CRMBaseApplication.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getContentView();
    }

    /** The row at the adapter position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.awaitTrue(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown texts under the view, each in brackets, in layout order. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            text.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The answer of a request of the app's own business classes; a refusal or error fails the test. */
    @SuppressWarnings("unchecked")
    static <T> ArrayList<T> answer(Consumer<CRMResponseCallBack<T>> request) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        request.accept(new CRMResponseCallBack<T>() {
            @Override
            public void onSuccess(ArrayList<T> answer) {
                result.set(new Object[]{answer});
            }

            @Override
            public void onError(String message) {
                result.set(new Object[]{null, message});
            }

            @Override
            public void onFailed(String message) {
                result.set(new Object[]{null, message});
            }
        });
        Object[] answer = AppTestSupport.await(result);
        if (answer.length > 1) {
            throw new AssertionError("refused: " + answer[1]);
        }
        return (ArrayList<T>) answer[0];
    }

    /** A contact's picture reaching the teacher's room (stub.example/chat/incoming): its server id. */
    static String picture(String room, String sender) {
        String query = "?msg_type=3&talker_id=" + room.replace("@", "%40") + (sender == null ? "" : "&sender=" + sender);
        try (InputStreamReader answer = new InputStreamReader(new URL("https://stub.example/chat/incoming" + query).openStream(),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("msg_svr_id").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
