/*
 * Exercises the messages tab's room list through ChatRun's helpers. Each test starts as a fresh
 * installation, reaches the tab through home(), acts on rows or menu entries, and then checks both
 * the screen and what the server's lists record. The cases are pin order and unread badges
 * measured against the server's read mark, opening a chat, the search and contacts entries,
 * deleting a pinned room, and the contact update with its countdown. The deletion test pins ZXM
 * again in its finally block, so later tests still find that room pinned.
 */
package com.evrirex.counseloroa.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.ChatConstactsActivity;
import com.evrirex.counseloroa.communication.activity.SearchContactsActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the conversation list of the messages tab (WechatRoomFragment). */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest extends ChatRun {

    @Test
    public void pinnedRoomsLeadARowShowsItsUnreadAndOpensItsChatAndTheEntriesOpenSearchAndContacts() {
        // The nanoTime suffix makes this text unlike any earlier run's. The message is on the
        // server before the app starts, so ZXM's row has at least one unread message by the time
        // home() returns.
        incoming(ZXM, "老师，请假条已经写好了 " + System.nanoTime());
        Activity home = home();
        RecyclerView list = home.findViewById(R.id.lv_wechatroom_content);
        View zxm = shown(list, "张小明妈妈");
        // after the search row and the two fixed rows come the two pinned rooms
        for (int position = 3; position <= 5; position++) {
            // Positions 3 and 4 are the pinned rooms and must show the pin marker. Position 5 is
            // the first unpinned room and must hide it.
            assertEquals(position < 5 ? View.VISIBLE : View.GONE, list.findViewHolderForAdapterPosition(position)
                    .itemView.findViewById(R.id.topping).getVisibility());
        }
        assertTrue(badge(zxm) > 0);
        // The badge must equal the server's count of received messages newer than the room's
        // read_msg_id.
        assertEquals(unreadOnServer(ZXM), badge(zxm));
        zxm.findViewById(R.id.rl_chat_room_item).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ZXM, chat.getStringExtra("room_id"));
        // Opening the chat from the row clears the unread count kept in the local room store.
        assertEquals(0, chatBll().findRoomById(ZXM).getUnReadMessageCount());

        // Adapter position 0 is the search row, which holds the search entry.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_chat_room_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchContactsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("wxid_wang1001", search.getStringExtra("wx_id"));
        home.findViewById(R.id.iv_search_contact).performClick();
        Intent contacts = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatConstactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("wxid_wang1001", contacts.getStringExtra("wx_id"));
    }

    @Test
    public void deletingAPinnedRoomRemovesItAndItsMessagesAndUnpinsItOnTheServer() {
        RecyclerView list = home().findViewById(R.id.lv_wechatroom_content);
        try {
            shown(list, "张小明妈妈").findViewById(R.id.tv_delete).performClick();
            assertNull(row(list, "张小明妈妈"));
            assertNull(stored(ZXM, ""));
            // The unpin reaches the server asynchronously, so the test polls until ZXM's contact
            // row reads is_top 0.
            AppTestSupport.awaitTrue(() -> serverRow("chat_contacts", "username", ZXM, "is_top", "0") != null);
        } finally {
            // pinned again, as its settings screen pins it, for the tests that follow
            AppTestSupport.awaitRequestsDone();
            // Waiting for pending requests first means this pin is sent after the unpin. The
            // callback records the outcome, and await blocks until it is set.
            AtomicReference<Boolean> pinned = new AtomicReference<>();
            chatBll().CRMSetContactTopping(ZXM, "1", callback(pinned));
            AppTestSupport.await(pinned);
        }
    }

    @Test
    public void updatingContactsSendsBothCommandsAndReloadsAfterTheCountdown() {
        Activity home = home();
        // Counts are taken before the click, so the later check measures exactly one new command
        // of each type rather than a total.
        int contacts = commands(40008);
        int members = commands(50014);
        home.findViewById(R.id.iv_wechat_more_options).performClick();
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_wechat_update_friends).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_alertdialog_name)).getText().toString().contains("是否更新联系人"));
        confirm.findViewById(R.id.bt_alterdialog_confirm).performClick();
        AppTestSupport.awaitTrue(() -> commands(40008) == contacts + 1 && commands(50014) == members + 1);
        AppTestSupport.awaitRequestsDone();
        // the phone is given 30 s to send its contacts up before they are read again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppTestSupport.awaitTrue(() -> "更新联系人成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Counts the server's chat_commands rows whose cmd_type equals type. This gives 0 when there
     * are none.
     */
    private static int commands(int type) {
        int count = 0;
        for (JsonElement command : AppTestSupport.serverList("chat_commands")) {
            count += command.getAsJsonObject().get("cmd_type").getAsInt() == type ? 1 : 0;
        }
        return count;
    }
}
