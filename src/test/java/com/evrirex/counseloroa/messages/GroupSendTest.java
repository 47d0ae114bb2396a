/*
 * Robolectric tests of group sending and of the system messages that report group sends. The first
 * test starts from the math group's settings, which GroupSettingsTest.settings() opens after a
 * fresh login. It picks the receivers and tries a text holding a link, which is refused. It then
 * sends a plain text and reads the server's chat_broadcasts list to check it. The second test
 * pages through the system messages list, refreshes it and counts its rows against the server's
 * chat_system_msgs. It then resends a failed group send to only the contact it failed for, and
 * checks that resend's own result row.
 */
package com.evrirex.counseloroa.messages;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.SystemMessageActivity;
import com.evrirex.counseloroa.communication.activity.WxSystemMessageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group sends from a group's members, and the system messages that report them. */
@RunWith(RobolectricTestRunner.class)
public class GroupSendTest {

    /**
     * The test server is prepared once for the class; each test then logs in on its own through
     * ChatSession, which clears the app's singletons first.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void allMembersOfTheGroupAreSentATextWithoutLinks() {
        Activity settings = GroupSettingsTest.settings();
        settings.findViewById(R.id.tv_room_setting_send_group).performClick();
        Activity pick = AppTestSupport.next(settings);
        RecyclerView members = pick.findViewById(R.id.rv_send_friends);
        // row waits until the picker has loaded; the teacher is not offered as a receiver of their
        // own group send.
        ChatSession.row(members, "李华爸爸");
        assertNull(AppTestSupport.findText(members, "王老师"));
        // After this click, the next button's label carries the number of chosen receivers, four
        // here, and the detail screen repeats it.
        pick.findViewById(R.id.tv_chat_send_button).performClick();
        TextView next = pick.findViewById(R.id.tv_group_send_next);
        assertEquals("下一步(4)", next.getText().toString());
        next.performClick();
        // Peeking leaves the intent queued for AppTestSupport.next, and keeps it so the detail's
        // result can be handed back to the picker later.
        Intent toDetail = shadowOf(pick).peekNextStartedActivity();
        Activity detail = AppTestSupport.next(pick);
        assertEquals("你将发送消息给4位好友", ((TextView) detail.findViewById(R.id.tv_group_send_detail_number)).getText().toString());
        EditText text = detail.findViewById(R.id.et_chat_group_send_detail_MsgText);
        text.setText("下周的资料见 http://h5.example/x");
        detail.findViewById(R.id.tv_chat_group_send_detail).performClick();
        // The text with a URL is refused by a toast before any confirm dialog appears.
        ChatSession.awaitToast("群发内容不能包含链接");

        text.setText("各位家长：下周六第4讲照常上课。");
        detail.findViewById(R.id.tv_chat_group_send_detail).performClick();
        ChatSession.confirm();
        ChatSession.awaitToast("群发已发送");
        assertTrue(detail.isFinishing());
        // serverRow returns the last matching broadcast, so an older broadcast with the same
        // content cannot satisfy the checks.
        JsonObject sent = ChatSession.serverRow("chat_broadcasts", "content", "各位家长：下周六第4讲照常上课。");
        assertEquals(4, sent.getAsJsonArray("receivers").size());
        assertTrue(sent.get("receivers").toString().contains("wxid_lihua_baba"));
        // the picker closes with the detail screen
        shadowOf(pick).receiveResult(toDetail, 10, new Intent());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void systemMessagesPageOnAndAFailedGroupSendIsSentAgainToThoseItFailed() {
        Activity home = ChatSession.home();
        // The list screen is built directly; setup() creates, starts and resumes it, which starts
        // its first page request.
        Activity messages = Robolectric.buildActivity(WxSystemMessageActivity.class, new Intent(home, WxSystemMessageActivity.class)).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_wxsystem_message);
        ChatSession.row(list, "语音通话提醒，收到 张小明妈妈 的语音/视频通话").performClick();
        // getNextStartedActivity takes the started chat intent out of the queue, so only its
        // target and room id are checked.
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("wxid_zxm_mama", chat.getStringExtra("room_id"));

        // Each poll scrolls to the last item so the list asks for its next page, until the oldest
        // message has been reached.
        AppTestSupport.awaitTrue(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppTestSupport.findText(list, "暑期班下周开课") != null;
        });
        // pulled to refresh after paging to the end, the list starts again from the newest page (the
        // pull shows the spinner, whose end under Robolectric does not call the listener: called here)
        SwipeRefreshLayout refresh = messages.findViewById(R.id.sw_wxsystem_refresh);
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The refresh is over once the spinner is off; only then does paging start again from the
        // first page.
        AppTestSupport.awaitTrue(() -> !refresh.isRefreshing());
        AppTestSupport.awaitTrue(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppTestSupport.findText(list, "暑期班下周开课") != null;
        });
        // No page request may still be running when the rows are counted.
        AppTestSupport.awaitRequestsDone();
        // each of the teacher's messages of the types the screen asks for (1-3) shows once, then the footer
        int all = 1;
        // For example, five server rows of teacher 1001 with msg_type up to 3 give an expected
        // count of 6. A refresh that kept the old pages would show duplicates and exceed that
        // count.
        for (JsonElement row : AppTestSupport.serverList("chat_system_msgs")) {
            JsonObject message = row.getAsJsonObject();
            all += message.get("teacher_id").getAsInt() == 1001 && message.get("msg_type").getAsInt() <= 3 ? 1 : 0;
        }
        assertEquals(all, list.getAdapter().getItemCount());
        ChatSession.row(list, "本周作业已发布").performClick();
        Activity detail = AppTestSupport.next(messages);
        assertEquals("群发成功列表：张小明妈妈;李华爸爸; 共2人",
                ((TextView) detail.findViewById(R.id.tv_wxsystem_detail_receive)).getText().toString());
        assertEquals("群发失败列表：往届家长; 共1人",
                ((TextView) detail.findViewById(R.id.tv_wxsystem_detail_fail)).getText().toString());
        // Only the contacts in the failure list are resent to, as the receivers of the new
        // broadcast show.
        detail.findViewById(R.id.tv_wxsystem_detail_resend).performClick();
        ChatSession.confirm();
        ChatSession.awaitToast("群发已发送");
        JsonObject resent = ChatSession.serverRow("chat_broadcasts", "content", "本周作业已发布，请督促孩子按时完成。");
        assertEquals("[\"wxid_old_parent\"]", resent.get("receivers").toString());
        // the resend's own result: the deleted contact failed again
        Activity results = Robolectric.buildActivity(WxSystemMessageActivity.class, new Intent(home, WxSystemMessageActivity.class)).setup().get();
        // A second list screen loads the messages again, so the resend's own result row, with its
        // one failure, is there.
        View result = ChatSession.row(results.findViewById(R.id.rv_wxsystem_message), "收件人：往届家长;共1人");
        assertNotNull(AppTestSupport.findText(result, "1人失败"));

        // The other system messages screen shows only its empty-list text for this teacher.
        Activity changes = Robolectric.buildActivity(SystemMessageActivity.class, new Intent(home, SystemMessageActivity.class)).setup().get();
        assertNotNull(AppTestSupport.findText(changes.findViewById(android.R.id.content), "暂无系统消息"));
    }
}
