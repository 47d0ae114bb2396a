/*
 * Robolectric tests of a group chat's settings screen: pinning, the notice, the members list and
 * search, inviting and removing, the class-team actions and choosing among bound classes. Each
 * test logs in from scratch through ChatSession and opens the settings from the chat screen's
 * notice button. Tests that change the server undo it in a finally block through the app's own
 * ChatBll requests. They then wait with awaitChangesHandedOut until the server has no pending
 * changes and the phone holds the restored state, so later tests see the seeded data again. The
 * helpers find the member actions by their position next to a labelled child, and wait for member
 * counts before opening the members screen.
 */
package com.evrirex.counseloroa.messages;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a group chat: pin, notice, members, inviting and removing, class teams, the bound class. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    /**
     * The group whose settings most tests open; the teacher can publish its notice and remove its
     * members.
     */
    static final String MATH_GROUP = "18800000001@chatroom";
    /**
     * A group whose settings offer no removing and hide the notice's edit button.
     */
    static final String ENGLISH_GROUP = "18800000002@chatroom";
    /**
     * A contact outside MATH_GROUP, bound to a student of the group's class only during the
     * class-team test.
     */
    static final String CHEN = "wxid_chen_jiazhang";
    /**
     * A group bound to two classes, so its bind screen offers a choice.
     */
    static final String BOTH_GROUP = "18800000003@chatroom";

    /**
     * The test server is prepared once for all tests of this class.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void theGroupIsUnpinnedAndPinnedAgainAFailedUnpinTurnsBackAndTheOwnerPublishesANotice() {
        Activity settings = settings();
        Switch pin = settings.findViewById(R.id.sw_group_settop);
        // The seeded group starts pinned, so the first click unpins it.
        assertTrue(pin.isChecked());
        pin.performClick();
        ChatSession.awaitToast("取消置顶");
        // The phone's change is checked on the server's contact row, not only on the switch.
        assertNotNull(ChatSession.serverRow("chat_contacts", "username", MATH_GROUP, "is_top", "0"));
        pin.performClick();
        ChatSession.awaitToast("已置顶");
        assertNotNull(ChatSession.serverRow("chat_contacts", "username", MATH_GROUP, "is_top", "1"));
        // Requests to this host fail until the finally block brings it back, so later tests are
        // not affected.
        AppTestSupport.hostDown("matrix.counselor-oa.example", true);
        try {
            pin.performClick();
            ChatSession.awaitToast("取消置顶失败");
            // After the failed request the switch is checked again, as before the click.
            assertTrue(pin.isChecked());
        } finally {
            AppTestSupport.hostDown("matrix.counselor-oa.example", false);
        }

        TextView notice = settings.findViewById(R.id.tv_chat_room_setting_notice_content);
        // The seeded notice has to be loaded before the notice screen is opened.
        AppTestSupport.awaitTrue(() -> notice.getText().toString().startsWith("请各位家长督促孩子按时完成作业"));
        settings.findViewById(R.id.rl_chat_room_setting_notice).performClick();
        Activity noticeScreen = AppTestSupport.next(settings);
        noticeScreen.findViewById(R.id.bt_chat_group_notice).performClick();
        ((EditText) noticeScreen.findViewById(R.id.ed_chat_group_notice)).setText("本周六第4讲改到线上，请准时进入直播间。");
        noticeScreen.findViewById(R.id.bt_chat_group_notice_complete).performClick();
        ChatSession.confirm();
        ChatSession.awaitToast("发送中，请稍后...");
        assertTrue(noticeScreen.isFinishing());
        try {
            // The published notice is recorded on the server as a group operation carrying the
            // group and the new text.
            assertNotNull(ChatSession.serverRow("chat_group_operations", "cmd_type", "50005",
                    "chatroom_name", MATH_GROUP, "chatroom_notice", "本周六第4讲改到线上，请准时进入直播间。"));
            settings.findViewById(R.id.rl_chat_room_setting_notice).performClick();
            TextView published = AppTestSupport.next(settings).findViewById(R.id.tv_chat_group_notice_content);
            AppTestSupport.awaitTrue(() -> published.getText().toString().equals("本周六第4讲改到线上，请准时进入直播间。"));
        } finally {
            // The seeded notice is published again, then the test waits until the phone's chat
            // history holds that notice as a group message.
            ChatSession.<String>call(done -> new ChatBll(settings).GROUPOPERATION(ChatSession.TEACHER_WX, MATH_GROUP, "",
                    "请各位家长督促孩子按时完成作业，每周六上午9点上课。", done));
            ChatSession.awaitChangesHandedOut(() -> new ChatBll(settings).findAllMsgByLimit(MATH_GROUP, Integer.MAX_VALUE).stream()
                    .anyMatch(message -> "群公告:\n请各位家长督促孩子按时完成作业，每周六上午9点上课。".equals(message.getContent())));
        }
    }

    @Test
    public void aGroupOwnedByAParentShowsItsNoticeReadOnlyAndOffersNoRemoving() {
        // The settings of this group are opened from its chat exactly as for MATH_GROUP.
        Activity chat = ChatSession.chat(ENGLISH_GROUP);
        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        Activity settings = AppTestSupport.next(chat);
        ViewGroup actions = settings.findViewById(R.id.ll_chat_room_images);
        // The join action's label shows the actions row has loaded; the remove action is still
        // missing, so its absence is not a timing effect.
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(actions, "一键进群") != null);
        assertNull(AppTestSupport.findText(actions, "一键移出"));
        settings.findViewById(R.id.rl_chat_room_setting_notice).performClick();
        Activity notice = AppTestSupport.next(settings);
        assertEquals(View.GONE, notice.findViewById(R.id.bt_chat_group_notice).getVisibility());
    }

    @Test
    public void theMembersListMarksTheOwnerAndTheSearchFindsAMemberAndOpensTheBoundStudent() {
        Activity settings = settings();
        // The member count in the settings row comes from the seeded group of six.
        assertEquals("6人", ((TextView) settings.findViewById(R.id.tv_chat_room_right)).getText().toString());
        settings.findViewById(R.id.li_chat_room_rl_right).performClick();
        Activity members = AppTestSupport.next(settings);
        RecyclerView list = members.findViewById(R.id.rv_chat_group_member);
        View owner = ChatSession.row(list, "王老师");
        assertEquals("群主", ((TextView) owner.findViewById(R.id.tv_chat_group_member_item_title)).getText().toString());
        ChatSession.row(list, "李华爸爸");

        members.findViewById(R.id.tv_chat_room_search).performClick();
        Activity search = AppTestSupport.next(members);
        ((EditText) search.findViewById(R.id.et_search_group_member)).setText("李华");
        ViewGroup found = search.findViewById(R.id.lv_search_group_member);
        // The search has filtered once exactly one row, holding the matching member, is shown.
        AppTestSupport.awaitTrue(() -> found.getChildCount() == 1 && AppTestSupport.findText(found, "李华爸爸") != null);
        found.getChildAt(0).performClick();
        // The dialog of the clicked member opens the student bound to that contact, student 20002
        // here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chatitem_intocontactsinfo).performClick();
        Intent student = shadowOf(search).getNextStartedActivity();
        assertEquals(StuDetailActivity.class.getName(), student.getComponent().getClassName());
        assertEquals(20002, student.getIntExtra("stuId", 0));
        search.findViewById(R.id.tv_group_member_search_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theOwnerInvitesAContactWhoIsNoMemberAndRemovesAMember() {
        Activity settings = settings();
        ChatBll chatBll = new ChatBll(settings);
        action(settings, 0).performClick();
        Activity invite = AppTestSupport.next(settings);
        RecyclerView contacts = invite.findViewById(R.id.rv_pull);
        // members are there but locked
        assertFalse(ChatSession.row(contacts, "李华爸爸").isEnabled());
        ChatSession.row(contacts, "孙悦妈妈").performClick();
        TextView inviteButton = invite.findViewById(R.id.tv_chat_pull_button);
        // The confirm label counts the chosen contacts: one here.
        assertEquals("确定(1)", inviteButton.getText().toString());
        inviteButton.performClick();
        ChatSession.confirm();
        ChatSession.awaitToast("操作已发送！");
        assertTrue(invite.isFinishing());
        try {
            JsonObject invited = ChatSession.serverRow("chat_group_operations", "cmd_type", "50003", "chatroom_name", MATH_GROUP);
            // The invite carries only the chosen contact's username, as a JSON array.
            assertEquals("[\"wxid_sunyue_mama\"]", invited.get("members").toString());
            // members waits until the phone holds seven members (six seeded plus the invited one)
            // before opening the list.
            ChatSession.row(members(settings, 7), "孙悦妈妈");

            action(settings, 1).performClick();
            Activity remove = AppTestSupport.next(settings);
            RecyclerView members = remove.findViewById(R.id.rv_push);
            // The owner is not offered for removing.
            assertNull(AppTestSupport.findText(members, "王老师"));
            ChatSession.row(members, "赵磊爸爸").performClick();
            remove.findViewById(R.id.tv_chat_push_button).performClick();
            ChatSession.confirm();
            AppTestSupport.awaitTrue(remove::isFinishing);
            JsonObject removed = ChatSession.serverRow("chat_group_operations", "cmd_type", "50004", "chatroom_name", MATH_GROUP);
            assertEquals("[\"wxid_zhaolei_baba\"]", removed.get("members").toString());
            // After the removal the list is opened again at six members, without the removed
            // contact.
            assertNull(AppTestSupport.findText(members(settings, 6), "赵磊爸爸"));
        } finally {
            // Undone in reverse: the invited contact is pushed out, the removed one pulled back.
            // The wait ends only when the phone holds the latter and not the former.
            ChatSession.<String>call(done -> chatBll.pushGroupMember(ChatSession.TEACHER_WX, MATH_GROUP, "", contacts("wxid_sunyue_mama"), done));
            ChatSession.<String>call(done -> chatBll.pullGroupMember(ChatSession.TEACHER_WX, MATH_GROUP, "", contacts("wxid_zhaolei_baba"), done));
            ChatSession.awaitChangesHandedOut(() -> member(settings, "wxid_zhaolei_baba") && !member(settings, "wxid_sunyue_mama"));
        }
    }

    @Test
    public void theClassTeamInvitesAParentBoundToAClassStudentWhoIsNotInTheGroup() {
        Activity home = ChatSession.home();
        ChatBll chatBll = new ChatBll(home);
        // the CRM side binds a contact outside the group to a student of the group's class (陈静, 501)
        ChatSession.<String>call(done -> chatBll.CRMOABindStu(ChatSession.TEACHER_WX, CHEN, 20005, 3, done));
        try {
            // The app's binding list is fetched through its own request before the settings open.
            ChatSession.<String>call(chatBll::CRMgetallstubindinfo);
            Activity settings = settings(home);
            action(settings, 3).performClick();
            // The class team's remove action finds no student to offer, so it only shows a toast.
            ChatSession.awaitToast("无符合条件学员");

            action(settings, 2).performClick();
            Activity team = AppTestSupport.next(settings);
            assertEquals("一键进群", ((TextView) team.findViewById(R.id.tv_class_team_title)).getText().toString());
            RecyclerView students = team.findViewById(R.id.rv_class_team);
            ChatSession.row(students, "陈静妈妈");
            // leaving the search by its mask
            team.findViewById(R.id.et_class_team_search).requestFocus();
            // With the search field focused, a click on the mask leaves the search before
            // choosing.
            team.findViewById(R.id.v_class_team_mask).performClick();
            team.findViewById(R.id.tv_class_team_choose).performClick();
            TextView confirm = team.findViewById(R.id.tv_class_team_count);
            // The confirm label counts the chosen parent: one here.
            assertEquals("确认(1)", confirm.getText().toString());
            confirm.performClick();
            ChatSession.confirm();
            ChatSession.awaitToast("操作已发送！");
            assertTrue(team.isFinishing());
            JsonObject invited = ChatSession.serverRow("chat_group_operations", "cmd_type", "50003", "chatroom_name", MATH_GROUP);
            assertEquals("[\"" + CHEN + "\"]", invited.get("members").toString());
            AppTestSupport.awaitTrue(() -> member(home, CHEN));
        } finally {
            // The binding and the membership are both undone. The wait checks that the phone has
            // no student bound to the contact and no longer lists it as a member.
            ChatSession.<String>call(done -> chatBll.CRMOAUnBindStu(ChatSession.TEACHER_WX, CHEN, done));
            ChatSession.<String>call(done -> chatBll.pushGroupMember(ChatSession.TEACHER_WX, MATH_GROUP, "", contacts(CHEN), done));
            ChatSession.awaitChangesHandedOut(() -> new ChatContactBll(home).getStuIdFromBinder(CHEN) == 0 && !member(home, CHEN));
        }
    }

    @Test
    public void ofTheTwoClassesBoundToAGroupAnotherIsChosenAndItsStudentsAreInvited() {
        Activity chat = ChatSession.chat(BOTH_GROUP);
        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        Activity settings = AppTestSupport.next(chat);
        View bound = settings.findViewById(R.id.rl_chat_room_bind);
        // The bind row is enabled only once the group's bound classes have loaded.
        AppTestSupport.awaitTrue(bound::isEnabled);
        TextView boundName = settings.findViewById(R.id.tv_chat_room_bind_name);
        assertEquals("初二数学暑期班(501)", boundName.getText().toString());
        bound.performClick();
        Intent toBind = shadowOf(settings).peekNextStartedActivity();
        Activity bind = AppTestSupport.next(settings);
        RadioGroup choices = bind.findViewById(R.id.rg_chat_room_class);
        assertTrue(((RadioButton) AppTestSupport.findText(choices, "初二数学暑期班(501)")).isChecked());
        AppTestSupport.findText(choices, "初二英语暑期班(502)").performClick();
        bind.findViewById(R.id.bt_room_bind_sure).performClick();
        assertTrue(bind.isFinishing());
        // The bind screen's result code and intent are handed to the settings by hand, as
        // Robolectric does not deliver them here; the settings then show the chosen class.
        shadowOf(settings).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("初二英语暑期班(502)", boundName.getText().toString());

        // the chosen class's students: 孙悦 (502) is offered, 王芳 (501) not
        action(settings, 2).performClick();
        RecyclerView students = AppTestSupport.next(settings).findViewById(R.id.rv_class_team);
        ChatSession.row(students, "孙悦妈妈");
        assertNull(AppTestSupport.findText(students, "王芳妈妈"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The settings' member actions, once the bound classes are known: 0 invite, 1 remove, 2 join
     * the class team, 3 remove the class team.
     */
    static View action(Activity settings, int index) {
        // This waits for the remove label, so it serves only groups that offer removing, such as
        // MATH_GROUP. Invite and remove sit two and one children before the join label. For
        // example, with the join label at child 4, first is 2, and index 0 gives child 2, index 3
        // gives child 5.
        ViewGroup row = settings.findViewById(R.id.ll_chat_room_images);
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(row, "一键移出") != null);
        int first = row.indexOfChild(AppTestSupport.findText(row, "一键进群")) - 2;
        return row.getChildAt(first + index);
    }

    /** The members screen opened from the settings, once the poll brought the group's change (count members) to the phone. */
    static RecyclerView members(Activity settings, int count) {
        ChatContactBll contacts = new ChatContactBll(settings);
        // The group's change has reached the phone once the map from getHeadImages has the
        // expected count as a key, for example 7 after the invite.
        AppTestSupport.awaitTrue(() -> contacts.getHeadImages(MATH_GROUP).containsKey(count));
        settings.findViewById(R.id.li_chat_room_rl_right).performClick();
        return AppTestSupport.next(settings).findViewById(R.id.rv_chat_group_member);
    }

    /** Whether the phone holds the contact as a member of the group. */
    static boolean member(Activity screen, String username) {
        // This reads the phone's stored members of MATH_GROUP only, not the server's.
        return new ChatContactBll(screen).getChatContactFromChatMember(MATH_GROUP).stream()
                .anyMatch(contact -> username.equals(contact.getUsername()));
    }

    /** Contacts by username, as the invite and remove screens hand them to ChatBll. */
    static List<ChatContactEntity> contacts(String username) {
        // Only the username is set, and ChatBll's member requests in these tests are given no more
        // than that.
        ChatContactEntity contact = new ChatContactEntity();
        contact.setUsername(username);
        return Collections.singletonList(contact);
    }

    /** The group's settings, opened from its chat, from the program's start. */
    static Activity settings() {
        // A new login each time, so a test does not depend on screens left by another.
        return settings(ChatSession.home());
    }

    /**
     * Shares the given home screen, so the test keeps its session and the chat service it started.
     */
    static Activity settings(Activity home) {
        Activity chat = ChatSession.chat(home, MATH_GROUP);
        // The chat's notice button is the way into the settings.
        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        return AppTestSupport.next(chat);
    }
}
