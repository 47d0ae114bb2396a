package com.evrirex.counseloroa.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.communication.business.ChatEnter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the chat connection from the program's start (tokens, contacts, bindings, members, the long poll). */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest extends ChatRun {

    @Test
    public void theStartConnectsAndThePollDeliversIncomingMessagesToTheDatabaseAndTheRoomList() {
        ViewGroup list = home().findViewById(R.id.lv_wechatroom_content);
        assertEquals("wxid_wang1001", AppStaticData.wx_id);
        AppTestSupport.awaitTrue(() -> serverRow("chat_active_reports", "teacher_id", "1001", "wx_id", "wxid_wang1001") != null);
        // a bound contact's room bears the binding's name
        shown(list, "王芳妈妈");

        // a new talker's message brings its contact and a room
        String text = "老师您好，想咨询一下秋季班 " + System.nanoTime();
        incoming("wxid_new_" + System.nanoTime(), text, "teacher_id", "1001", "nickname", "周女士");
        AppTestSupport.awaitTrue(() -> stored(serverRow("chat_contacts", "nickname", "周女士").get("username").getAsString(), text) != null);
        AppTestSupport.awaitTrue(() -> row(list, "周女士") != null && AppTestSupport.findText(row(list, "周女士"), text) != null
                && badge(row(list, "周女士")) == 1);

        // a group member who is no contact of the teacher is named from the group's members
        String said = "陈宇的作业本落在教室了 " + System.nanoTime();
        incoming(MATH_GROUP, said, "sender", "wxid_chenyu_baba");
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(row(list, "初二数学暑期班家长群"), "陈宇爸爸：" + said) != null);
    }

    @Test
    public void aServiceStartedAgainCatchesUpWhatCameWhileItWasStopped() {
        Activity home = home();
        endProcess();
        String text = "老师，李华明天请假 " + System.nanoTime();
        incoming(LIHUA, text);
        // as the home screen's reconnect starts it
        ChatEnter.initService(home);
        AppTestSupport.awaitTrue(() -> stored(LIHUA, text) != null
                && AppTestSupport.findText(row(home.findViewById(R.id.lv_wechatroom_content), "李华爸爸"), text) != null);
    }

}
