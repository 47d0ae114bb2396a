/*
 * Drives a private chat's settings screen through its real views against the prepared server,
 * covering pinning, unbinding and rebinding the LIHUA contact, and then a binding the server
 * refuses. Each step clicks a view and then waits, through AppTestSupport.awaitTrue or ChatSession
 * helpers, until the server rows and the phone's local binder agree. The first test changes shared
 * server state, so its finally block puts the contact's binding to student 20002 back before the
 * method returns.
 */
package com.evrirex.counseloroa.messages;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.ChatBindOAStuActivity;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a private chat: pin, the bound student's classes, unbinding and binding a student. */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingsTest {
    /**
     * The contact whose chat is opened; it starts bound to student 20002 under the custom name
     * asserted below, and the finally block restores that.
     */
    private static final String LIHUA = "wxid_lihua_baba";

    @BeforeClass
    public static void server() {
        // Runs once before every test of the class, since each of them talks to the prepared
        // server.
        AppTestSupport.prepare();
    }

    @Test
    public void aParentIsPinnedUnboundAndBoundAgainToTheStudentFoundWithARole() {
        Activity chat = ChatSession.chat(LIHUA);
        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        // The chat's notice view opens the settings screen; next() returns the activity that click
        // started.
        Activity settings = AppTestSupport.next(chat);
        try {
            TextView student = settings.findViewById(R.id.tv_chat_oa_name);
            TextView bindState = settings.findViewById(R.id.tv_chat_oa_bind);
            assertEquals("李华爸爸", student.getText().toString());
            // the bound student's classes came (96): the messages can be tagged
            assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_person_setting_message_tag).getVisibility());

            Switch pin = settings.findViewById(R.id.sw_person_settop);
            pin.performClick();
            ChatSession.awaitToast("已置顶");
            // The pin reaches the server as is_top 1 on the contact's chat_contacts row; the
            // second click only checks its toast and leaves the pin off for later tests.
            assertNotNull(ChatSession.serverRow("chat_contacts", "username", LIHUA, "is_top", "1"));
            pin.performClick();
            ChatSession.awaitToast("取消置顶");

            // While a student is bound, the label offers unbinding behind a confirmation;
            // afterwards it reads "绑定", so the same click later opens the bind screen.
            bindState.performClick();
            ChatSession.confirm();
            AppTestSupport.awaitTrue(() -> "绑定".equals(bindState.getText().toString()));
            assertEquals("无", student.getText().toString());
            assertNull(ChatSession.serverRow("chat_bindings", "wx_id", LIHUA));
            // reopened() waits until the local binder holds stu_id 0, so the unbinding is read
            // from a freshly opened settings screen rather than the old one.
            assertEquals("无", reopened(chat, 0));

            bindState.performClick();
            Activity bind = AppTestSupport.next(settings);
            bind.findViewById(R.id.tv_chat_bind_oa_search).performClick();
            // The request is peeked, not taken, before next() consumes it, so receiveResult below
            // can answer that exact request.
            Intent toSearch = shadowOf(bind).peekNextStartedActivity();
            Activity search = AppTestSupport.next(bind);
            ((EditText) search.findViewById(R.id.et_chat_bind_search)).setText("李华");
            RecyclerView found = search.findViewById(R.id.rv_chat_bind_search);
            ChatSession.row(found, "李华(20002)-初二数学暑期班").performClick();
            assertEquals("OA学员(1)", ((TextView) search.findViewById(R.id.tv_chat_bind_num)).getText().toString());
            // The search screen sets result code 2 as soon as a row is picked; the test hands that
            // result to the bind screen itself.
            assertEquals(2, shadowOf(search).getResultCode());
            shadowOf(bind).receiveResult(toSearch, 2, shadowOf(search).getResultIntent());
            assertEquals("李华(20002)", ((TextView) bind.findViewById(R.id.tv_chat_bind_oa_search)).getText().toString());

            ((Spinner) bind.findViewById(R.id.sp_chat_bind_oa_select)).setSelection(1, false);
            View doBind = bind.findViewById(R.id.iv_chat_bind_oa_do);
            // The bind button may not be enabled right away, so the test polls until it is before
            // clicking.
            AppTestSupport.awaitTrue(doBind::isEnabled);
            doBind.performClick();
            ChatSession.awaitToast("绑定成功");
            assertTrue(bind.isFinishing());
            // Spinner position 1 is stored as role "2" on the server row, together with the
            // student id and the contact's custom name.
            assertNotNull(ChatSession.serverRow("chat_bindings", "wx_id", LIHUA, "stu_id", "20002",
                    "custom_name", "李华爸爸", "role", "2"));
            assertEquals("李华爸爸", reopened(chat, 20002));
        } finally {
            // the seeded binding stays for the other tests
            if (ChatSession.serverRow("chat_bindings", "wx_id", LIHUA) == null) {
                // Only when the test stopped between unbinding and rebinding: binds again directly
                // through ChatBll with role 2.
                ChatSession.<String>call(done -> new ChatBll(chat).CRMOABindStu(ChatSession.TEACHER_WX, LIHUA, 20002, 2, done));
            }
            // Also waits for the binding to reach the phone's local binder, so the following test
            // reads student 20002.
            ChatSession.awaitChangesHandedOut(() -> new ChatContactBll(chat).getStuBinderFromId(LIHUA).getStu_id() == 20002);
        }
    }

    /** The bound student shown by the settings opened again from the chat, once the poll brought the phone the binding (stu_id). */
    private static String reopened(Activity chat, int stuId) {
        ChatContactBll contacts = new ChatContactBll(chat);
        // Polls the local contact store first; reopening before the poll arrives would still show
        // the old binding.
        AppTestSupport.awaitTrue(() -> contacts.getStuBinderFromId(LIHUA).getStu_id() == stuId);
        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        // Reads the name from the new settings screen that this click started, not from the one
        // already open.
        return ((TextView) AppTestSupport.next(chat).findViewById(R.id.tv_chat_oa_name)).getText().toString();
    }

    @Test
    public void bindingAContactAlreadyBoundShowsTheServersRefusal() {
        Activity home = ChatSession.home();
        Intent intent = new Intent(home, ChatBindOAStuActivity.class);
        intent.putExtra("room_id", "wxid_zxm_mama");
        intent.putExtra("wx_id", ChatSession.TEACHER_WX);
        // Opens the bind screen directly, with the room and teacher extras the settings screen
        // would pass, for a contact that is already bound.
        Activity bind = Robolectric.buildActivity(ChatBindOAStuActivity.class, intent).setup().get();
        bind.findViewById(R.id.tv_chat_bind_oa_search).performClick();
        Intent chosen = new Intent().putExtra("stu_id", 20001).putExtra("stu_name", "张小明");
        // getNextStartedActivity consumes the search request, and student 20001 is handed back
        // with result code 2, as the search screen would return it.
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivity(), 2, chosen);
        ((Spinner) bind.findViewById(R.id.sp_chat_bind_oa_select)).setSelection(2, false);
        View doBind = bind.findViewById(R.id.iv_chat_bind_oa_do);
        AppTestSupport.awaitTrue(doBind::isEnabled);
        doBind.performClick();
        AppTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定失败！该联系人已绑定学员请重新选择！"));
        // The refusal shows only in the dialog, and the bind screen stays open for another choice.
        assertFalse(bind.isFinishing());
    }
}
