/*
 * Drives the tools of a chat room's "+" panel end to end under Robolectric against the server that
 * AppTestSupport.prepare sets up. Each test clicks through real screens and takes every started
 * activity by launching its recorded intent, usually through AppTestSupport.next. It then checks
 * the outgoing message with ChatSession.awaitSent. Favourites are saved, refused on a repeat,
 * re-sent and deleted. Materials are sent as a file (msg_type 49) when reached through study data,
 * or as a plain text link (msg_type 1) when the material is an archive or a video entry.
 */
package com.evrirex.counseloroa.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.ChatLearnMaterialsActivity;
import com.evrirex.counseloroa.communication.activity.ChatTextGallaryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools of a chat room's "+" panel: favourites, study data and learning materials. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomToolsTest {
    private static final String CHEN = "wxid_chen_jiazhang";
    private static final String ENGLISH_GROUP = "18800000002@chatroom";

    /**
     * Runs once for the whole class, so the server is prepared before any test and not again
     * between tests.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void aMessageSavedOnceAsFavouriteIsListedOpenedSentIntoTheChatAndDeleted() {
        Activity chat = ChatSession.chat(CHEN);
        String question = "您好，请问初二数学秋季班还有名额吗？";
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        // The list can hold more rows than are laid out, so each poll scrolls to the last row
        // before searching; without the scroll the newest message may never become a view and
        // findText keeps returning null.
        AppTestSupport.awaitTrue(() -> {
            messages.setSelection(messages.getCount() - 1);
            return AppTestSupport.findText(messages, question) != null;
        });
        AppTestSupport.findText(messages, question).performLongClick();
        // The long-press shows a popup menu, taken here as the application's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTestSupport.findText(menu.getContentView(), "收藏").performClick();
        ChatSession.awaitToast("已收藏");
        // the same message a second time is refused
        AppTestSupport.findText(messages, question).performLongClick();
        // Read again so the click lands on the menu this second long-press opened, not the earlier
        // one.
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTestSupport.findText(menu.getContentView(), "收藏").performClick();
        ChatSession.awaitToast("收藏失败");

        Activity favourites = openTool(chat, R.id.iv_chat_collect);
        RecyclerView list = favourites.findViewById(R.id.activity_chat_collect_rv_data);
        ChatSession.row(list, question).findViewById(R.id.layout_chat_collect_item_li_main).performClick();
        // Clicking a favourite opens a send dialog holding its text; tapping that text starts the
        // text viewer with the message as its "text" extra.
        Dialog send = ShadowDialog.getLatestDialog();
        TextView content = send.findViewById(R.id.layout_chat_collect_submit_content);
        assertEquals(question, content.getText().toString());
        content.performClick();
        Intent viewer = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ChatTextGallaryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(question, viewer.getStringExtra("text"));

        // Confirming both closes the favourites screen and sends the message as the sender
        // ("is_sender" 1) to the parent's chat.
        send.findViewById(R.id.layout_chat_collect_submit_bt_confirm).performClick();
        assertTrue(favourites.isFinishing());
        ChatSession.awaitSent(1, "talker_id", CHEN, "is_sender", "1", "content", question);

        // A new favourites screen is opened so the list is loaded afresh before the deletion.
        Activity again = openTool(chat, R.id.iv_chat_collect);
        RecyclerView listAgain = again.findViewById(R.id.activity_chat_collect_rv_data);
        View saved = ChatSession.row(listAgain, question);
        // Deletion takes two clicks in this order: the delete icon first, then the delete text
        // entry.
        saved.findViewById(R.id.layout_chat_collect_item_im_delete).performClick();
        saved.findViewById(R.id.layout_chat_collect_item_tv_delete).performClick();
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(listAgain, question) == null);
        // The removal is checked on the server list as well, not only in the screen's list.
        assertFalse(AppTestSupport.serverList("chat_favorites").toString().contains(question));
    }

    @Test
    public void aHandoutFromTheGroupsClassMaterialsIsSentIntoTheChatAsAFile() throws Exception {
        Activity chat = ChatSession.chat(ENGLISH_GROUP);
        Activity studyData = openTool(chat, R.id.im_chat_database_view);
        RecyclerView classes = studyData.findViewById(R.id.rv_chat_study_data);
        ChatSession.row(classes, "初二英语暑期班").performClick();
        // Peeked, not taken, so AppTestSupport.next can still launch it; the intent is kept so the
        // result can later be delivered back to this screen.
        Intent toCourse = shadowOf(studyData).peekNextStartedActivity();
        Activity course = AppTestSupport.next(studyData);
        assertEquals("初二英语暑期班", ((TextView) course.findViewById(R.id.activity_chat_learn_materials_tv_classname)).getText().toString());
        RecyclerView top = course.findViewById(R.id.activity_chat_learn_materials_ev_data);
        // Awaiting this row shows the course level lists files alongside folders such as the
        // handouts one.
        ChatSession.row(top, "初二英语暑期班课程介绍.pdf");
        ChatSession.row(top, "讲义").findViewById(R.id.layout_chat_learn_materials_item_li_main).performClick();
        Intent toFolder = shadowOf(course).peekNextStartedActivity();
        Activity folder = AppTestSupport.next(course);
        assertEquals("讲义", ((TextView) folder.findViewById(R.id.activity_chat_learn_materials_tv_classname)).getText().toString());
        RecyclerView handouts = folder.findViewById(R.id.activity_chat_learn_materials_ev_data);
        ChatSession.row(handouts, "第5讲讲义.pdf").findViewById(R.id.layout_chat_learn_materials_item_li_main).performClick();
        // The handout is confirmed in the same send dialog the favourites use.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_chat_collect_submit_bt_confirm).performClick();

        String path = "https://matrix.counselor-oa.example/media/datum/302/handout-9002.pdf";
        // Sent as msg_type 49 with the handout's address as content, unlike the link messages of
        // the next test.
        ChatSession.awaitSent(1, "talker_id", ENGLISH_GROUP, "msg_type", "49", "content", path);
        // each level closes and tells the one below it, back to the chat
        assertEquals(2, shadowOf(folder).getResultCode());
        shadowOf(course).receiveResult(toFolder, 2, new Intent());
        assertTrue(course.isFinishing());
        shadowOf(studyData).receiveResult(toCourse, 2, new Intent());
        assertTrue(studyData.isFinishing());

        // in the chat the file opens in the browser, which is handed the handout
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(messages, "handout-9002.pdf") != null);
        AppTestSupport.findText(messages, "handout-9002.pdf").performClick();
        assertEquals(path, shadowOf(chat).getNextStartedActivity().getDataString());
        // Checks the server really serves a PDF at the address the chat opened.
        assertEquals("application/pdf", new URL(path).openConnection().getContentType());
    }

    @Test
    public void aMaterialOver5MBOrNotAFileIsSentAsItsLink() {
        // The materials screen is built directly from room, course and folder extras instead of by
        // navigating from the chat.
        Activity home = ChatSession.home();
        Intent intent = new Intent(home, ChatLearnMaterialsActivity.class);
        intent.putExtra("room_id", ENGLISH_GROUP);
        intent.putExtra("courseId", 302);
        intent.putExtra("folderId", "302-1");
        intent.putExtra("folderName", "讲义");
        Activity handouts = Robolectric.buildActivity(ChatLearnMaterialsActivity.class, intent).setup().get();
        RecyclerView list = handouts.findViewById(R.id.activity_chat_learn_materials_ev_data);
        ChatSession.row(list, "全部讲义合集.zip").findViewById(R.id.layout_chat_learn_materials_item_li_main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_chat_collect_submit_bt_confirm).performClick();
        String link = "https://matrix.counselor-oa.example/media/datum/302/handouts.zip";
        // The archive goes out as a text message (msg_type 1): a line naming the file, then the
        // link on the next line.
        ChatSession.awaitSent(1, "talker_id", ENGLISH_GROUP, "msg_type", "1", "content", "下面的链接是：handouts.zip\n" + link);

        // The same intent is reused with only the folder changed, so room and course stay the
        // same.
        intent.putExtra("folderId", "302-2");
        Activity exercises = Robolectric.buildActivity(ChatLearnMaterialsActivity.class, intent).setup().get();
        RecyclerView exerciseList = exercises.findViewById(R.id.activity_chat_learn_materials_ev_data);
        ChatSession.row(exerciseList, "精讲视频").findViewById(R.id.layout_chat_learn_materials_item_li_main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_chat_collect_submit_bt_confirm).performClick();
        // The count is now 2 because this is the second message this test sends; the video entry
        // is sent as its bare address with no naming line.
        ChatSession.awaitSent(2, "talker_id", ENGLISH_GROUP, "msg_type", "1", "content", "https://matrix.counselor-oa.example/media/datum/302/lecture.mp4");
    }

    // ---------------------------------------------------------------- helpers

    /** The "+" panel of the chat opened and one of its tools clicked: the screen it opens. */
    private static Activity openTool(Activity chat, int tool) {
        // The send-image button opens the "+" panel; the tool is awaited because its view may
        // appear only after the panel is shown.
        chat.findViewById(R.id.btn_chat_message_send_img).performClick();
        AppTestSupport.awaitTrue(() -> chat.findViewById(tool) != null);
        chat.findViewById(tool).performClick();
        return AppTestSupport.next(chat);
    }
}
