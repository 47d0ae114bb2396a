/*
 * Tests a ChatActivity room under Robolectric, driven the way a user would drive it. The test
 * opens a room from the home list, then types, taps, records or picks attachments. It then uses
 * AppTestSupport.awaitTrue to wait until the message appears in the server's tables (serverRow,
 * onServer), in the phone's store (stored) and as a row in the message ListView. Texts and file
 * names carry System.nanoTime(), so every run's message is new and a lookup by content finds only
 * that message. Tests that send media count messages of one msg_type before and after, and compare
 * the two counts.
 */
package com.evrirex.counseloroa.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.HomeActivity;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.ChatPersonSettingActivity;
import com.evrirex.counseloroa.communication.activity.ChatRoomSettingActivity;
import com.evrirex.counseloroa.communication.activity.SendPhotoActivity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a chat room (ChatActivity) opened from the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest extends ChatRun {

    /**
     * Opening the room must report its last message id as read. A chat_read_reports row is
     * expected whose read_msg_id equals the room's lastmsgid, which is passed as a string, like
     * every value given to serverRow.
     */
    @Test
    public void aRoomShowsItsHistoryMarksItReadAndSendsTextWithEmojiSeenAgainThroughThePoll() {
        Activity chat = openRoom(home(), "张小明妈妈");
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        shown(messages, "老师，小明这周六要参加学校活动，能请假吗？");
        String last = String.valueOf(chatBll().findRoomById(ZXM).getLastmsgid());
        AppTestSupport.awaitTrue(() -> serverRow("chat_read_reports", "talker_id", ZXM, "read_msg_id", last) != null);

        String text = "好的，周六的课可以看回放 " + System.nanoTime();
        EditText input = chat.findViewById(R.id.et_chat_message_MsgText);
        input.setText(text);
        // Opens the emoji panel, then taps the first cell of its grid. This appends an emoji to
        // the typed text, so the input ends up longer than the text, which is the only thing
        // checked.
        chat.findViewById(R.id.iv_chat_message_emoji).performClick();
        GridView emojis = AppTestSupport.first(chat.findViewById(R.id.emojicons), GridView.class);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String typed = input.getText().toString();
        assertTrue(typed.length() > text.length());
        chat.findViewById(R.id.tv_chat_message_bt).performClick();
        // The send tap clears the input at once, before the server has seen the message.
        assertEquals("", input.getText().toString());

        AppTestSupport.awaitTrue(() -> serverRow("chat_messages", "talker_id", ZXM, "content", typed) != null);
        JsonObject sent = serverRow("chat_messages", "talker_id", ZXM, "content", typed);
        // On the server a text goes out as msg_type 1.
        assertEquals(1, sent.get("msg_type").getAsInt());
        // the poll hands it back: the phone's copy gives way to the server's
        AppTestSupport.awaitTrue(() -> stored(ZXM, typed).getMsg_id() == sent.get("msg_id").getAsLong()
                && !stored(ZXM, typed).isIs_send() && row(messages, typed) != null);
        awaitSent(chat, 1);
    }

    @Test
    public void aVoiceHeldThreeSecondsIsUploadedSentAndShownOnceAsSent() {
        AppTestSupport.microphoneInRealTime();
        Activity chat = openRoom(home(), "李华爸爸");
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        // Baselines: voice bubbles showing "3''" and messages of type 1 already sent to this room.
        // A voice goes out as type 1, so later checks compare against these counts.
        int voices = rows(messages, "3''").size();
        int texts = sent(LIHUA, 1);
        // Switches to voice input. The 100 ms settle lets the record bar lay out before its window
        // position is read.
        chat.findViewById(R.id.iv_chat_message_voice_send).performClick();
        AppTestSupport.settle(100);
        int[] bar = new int[2];
        // The touches land 10 px inside the bar's top-left corner, which keeps them on the bar.
        chat.findViewById(R.id.rl_chat_message_record).getLocationInWindow(bar);
        long now = System.currentTimeMillis();
        // Press, wait 3100 ms of real time, release with an event time 3100 ms later. This is just
        // over three seconds, expected to be stored as avtime "3" and shown as 3''.
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar[0] + 10, bar[1] + 10, 0));
        AppTestSupport.settle(3100);
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now + 3100, MotionEvent.ACTION_UP, bar[0] + 10, bar[1] + 10, 0));

        // sent as msg_type 1 with the uploaded file's address; the poll hands it back
        AppTestSupport.awaitTrue(() -> sent(LIHUA, 1) == texts + 1);
        // The newest server row is taken as the voice message; its content is the address of the
        // uploaded file.
        JsonArray all = AppTestSupport.serverList("chat_messages");
        JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
        String address = sent.get("content").getAsString();
        AppTestSupport.awaitTrue(() -> stored(LIHUA, address) != null && stored(LIHUA, address).getMsg_id() == sent.get("msg_id").getAsLong());
        AppTestSupport.awaitTrue(() -> rows(messages, "3''").size() > voices);
        awaitSent(chat, 1);
        // On the phone the voice is kept as msg_type 34, although it went to the server as type 1.
        assertEquals(34, stored(LIHUA, address).getMsg_type());
        assertEquals("3", stored(LIHUA, address).getAvtime());
        // one bubble, not marked as sending
        List<View> shown = rows(messages, "3''");
        assertEquals(voices + 1, shown.size());
        // The new bubble comes after the existing ones, at index voices, and its sending spinner
        // must be hidden.
        assertEquals(View.GONE, shown.get(voices).findViewById(R.id.item_chatselfvoice_probar_chat_message_voice_sending).getVisibility());
    }

    /** The rows of the message list that show the text. */
    private static List<View> rows(ListView messages, String text) {
        row(messages, text);
        List<View> rows = new ArrayList<>();
        // A ListView holds views only for the rows currently laid out, so this scans the visible
        // rows only.
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (AppTestSupport.findText(messages.getChildAt(i), text) != null) {
                rows.add(messages.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void aLongPressMentionsAGroupMemberTheMessageGoesOutAsAnAtMessageAndTheTitleOpensTheGroupSettings() {
        Activity chat = openRoom(home(), "初二数学暑期班家长群");
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        // A long press on the sender's head puts "@赵磊爸爸 " (with a trailing space) into the input.
        // The delivered content instead names him by his group nickname, "@赵先生 ".
        shown(messages, "老师，第二题这样做对吗？").findViewById(R.id.item_chatcometext_civ_chat_message_user_head).performLongClick();
        EditText input = chat.findViewById(R.id.et_chat_message_MsgText);
        assertEquals("@赵磊爸爸 ", input.getText().toString());
        String text = "第二题思路是对的 " + System.nanoTime();
        input.append(text);
        chat.findViewById(R.id.tv_chat_message_bt).performClick();

        // Exactly one server row contains the text, so it went out once.
        AppTestSupport.awaitTrue(() -> onServer(MATH_GROUP, row -> row.get("content").getAsString().contains(text)) == 1);
        // delivered: a text that mentions the member by his group nickname
        AppTestSupport.awaitTrue(() -> stored(MATH_GROUP, text) != null && !stored(MATH_GROUP, text).isIs_send());
        ChatMessageEntity stored = stored(MATH_GROUP, text);
        assertEquals(1, stored.getMsg_type());
        assertEquals("@赵先生 " + text, stored.getContent());
        AppTestSupport.awaitTrue(() -> row(messages, "@赵先生 " + text) != null);
        awaitSent(chat, 1);

        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        // The title tap in a group opens ChatRoomSettingActivity with the group's room_id.
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatRoomSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(MATH_GROUP, settings.getStringExtra("room_id"));
    }

    @Test
    public void aDraftIsKeptOnLeavingShownInTheListAndRestoredOnReturnAndTheTitleOpensThePersonsSettings() {
        Activity home = home();
        Activity chat = openRoom(home, "张小明妈妈");
        chat.findViewById(R.id.tv_chat_group_notice).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatPersonSettingActivity.class.getName(), settings.getComponent().getClassName());
        // In a one-to-one room the title opens ChatPersonSettingActivity with the student's id,
        // 20001.
        assertEquals(20001, settings.getIntExtra("stu_id", 0));

        String draft = "周六请假的事我再确认一下 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.et_chat_message_MsgText)).setText(draft);
        // Leaving with text in the input finishes the room and starts HomeActivity.
        chat.findViewById(R.id.iv_chat_message_back).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // the list shows the draft from its next refresh on (here: a message to another room)
        incoming(LIHUA, "收到 " + System.nanoTime());
        ViewGroup list = home.findViewById(R.id.lv_wechatroom_content);
        // The room row shows the draft with the "[草稿] " prefix.
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(row(list, "张小明妈妈"), "[草稿] " + draft) != null);

        AppTestSupport.settle(500); // a second tap within 500 ms of the first is ignored
        Activity again = openRoom(home, "张小明妈妈");
        // Reopening the room puts the kept draft back into the input.
        assertEquals(draft, ((EditText) again.findViewById(R.id.et_chat_message_MsgText)).getText().toString());
    }

    @Test
    public void aDeletedRoomReloadsItsHistoryFromTheServerPageByPage() {
        // a room with more messages than one page of history
        String talker = "wxid_history_" + System.nanoTime();
        // Fifty-five incoming messages are more than one page of history. After the reload, only
        // the newest page is shown (第55条 yes, 第5条 no), and scrolling to the top brings in the
        // rest.
        for (int i = 1; i <= 55; i++) {
            incoming(talker, "第" + i + "条", "teacher_id", "1001", "nickname", "历史家长");
        }
        Activity home = home();
        // Deleting the room from the list also removes its stored messages, which is why the
        // history must come from the server afterwards.
        shown(home.findViewById(R.id.lv_wechatroom_content), "历史家长").findViewById(R.id.tv_delete).performClick();
        assertNull(stored(talker, ""));

        // opened again as the contacts screen opens it
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(home, ChatActivity.class).putExtra("room_id", talker)).setup().get();
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        AppTestSupport.awaitTrue(() -> row(messages, "第55条") != null);
        assertNull(row(messages, "第5条"));
        // The first page's requests finish before the scroll, so the fetch of older messages does
        // not overlap them.
        AppTestSupport.awaitRequestsDone();
        // the list stops at its top: the older ones are fetched
        messages.setSelection(0);
        // Selects row 0 and reports an idle scroll state to the activity's own listener, the way a
        // real scroll ending at the top would.
        chat.new PointChatScrollListener().onScrollStateChanged(messages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTestSupport.awaitTrue(() -> row(messages, "第1条") != null);
    }

    @Test
    public void aMessageThatFailedToSendShowsItsErrorAndIsResentOnATap() {
        Activity chat = openRoom(home(), "张小明妈妈");
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        String text = "稍后把回放链接发给您 " + System.nanoTime();
        // The matrix host is made unreachable only inside try/finally, so it comes back even if
        // the wait fails. The failed send is stored with is_success 3.
        AppTestSupport.hostDown("matrix.counselor-oa.example", true);
        try {
            ((EditText) chat.findViewById(R.id.et_chat_message_MsgText)).setText(text);
            chat.findViewById(R.id.tv_chat_message_bt).performClick();
            AppTestSupport.awaitTrue(() -> stored(ZXM, text) != null && stored(ZXM, text).getIs_success() == 3);
        } finally {
            AppTestSupport.hostDown("matrix.counselor-oa.example", false);
        }
        AppTestSupport.awaitTrue(() -> row(messages, text) != null
                && row(messages, text).findViewById(R.id.item_chatselftext_tv_text_error_icon).getVisibility() == View.VISIBLE);
        View error = row(messages, text).findViewById(R.id.item_chatselftext_tv_text_error_icon);
        // The failed text never reached the server.
        assertNull(serverRow("chat_messages", "content", text));

        // A tap on the error icon resends the message. Success shows as the icon hidden and
        // is_send false.
        error.performClick();
        AppTestSupport.awaitTrue(() -> serverRow("chat_messages", "talker_id", ZXM, "content", text) != null);
        AppTestSupport.awaitTrue(() -> !stored(ZXM, text).isIs_send()
                && row(messages, text).findViewById(R.id.item_chatselftext_tv_text_error_icon).getVisibility() == View.GONE);
        awaitSent(chat, 1);
    }

    @Test
    public void aTextSentWithoutANetworkShowsItsErrorStaysOffTheServerAndIsResentOnceOnATapWhenOnlineAgain() {
        Activity chat = openRoom(home(), "张小明妈妈");
        ListView messages = chat.findViewById(R.id.lv_chat_message_listview);
        String text = "网络恢复后再发作业要求 " + System.nanoTime();
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the phone look offline. The original network info is put
        // back in finally.
        shadowOf(connectivity).setActiveNetworkInfo(null); // the phone offline
        try {
            ((EditText) chat.findViewById(R.id.et_chat_message_MsgText)).setText(text);
            chat.findViewById(R.id.tv_chat_message_bt).performClick();
            // until the send has failed on screen, or else reached the server
            AppTestSupport.awaitTrue(() -> serverRow("chat_messages", "content", text) != null || (row(messages, text) != null
                    && row(messages, text).findViewById(R.id.item_chatselftext_tv_text_error_icon).getVisibility() == View.VISIBLE));
            assertNull(serverRow("chat_messages", "content", text));
            assertEquals(3, stored(ZXM, text).getIs_success());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }

        row(messages, text).findViewById(R.id.item_chatselftext_tv_text_error_icon).performClick();
        AppTestSupport.awaitTrue(() -> serverRow("chat_messages", "talker_id", ZXM, "content", text) != null);
        AppTestSupport.awaitTrue(() -> !stored(ZXM, text).isIs_send()
                && row(messages, text).findViewById(R.id.item_chatselftext_tv_text_error_icon).getVisibility() == View.GONE);
        awaitSent(chat, 1);
        // After the resend the server holds exactly one copy of the text.
        assertEquals(1, onServer(ZXM, row -> row.get("content").getAsString().equals(text)));
    }

    @Test
    public void picturesAndAVideoFromThePickerAreUploadedAndSent() throws IOException {
        ChatActivity chat = (ChatActivity) openRoom(home(), "李华爸爸");
        int pictures = sent(LIHUA, 3);
        int videos = sent(LIHUA, 43);
        ShadowActivity.IntentForResult picker = attach(chat, R.id.im_chat_album_image_view);
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker returns two JPEGs, so two more type-3 messages are expected.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picked(media("page1.jpg", "image/jpeg"), media("page2.jpg", "image/jpeg")));
        AppTestSupport.awaitTrue(() -> sent(LIHUA, 3) == pictures + 2);

        picker = attach(chat, R.id.im_chat_album_image_view);
        // One MP4 from the picker is expected to add one type-43 message.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picked(media("reading.mp4", "video/mp4")));
        AppTestSupport.awaitTrue(() -> sent(LIHUA, 43) == videos + 1);
        awaitSent(chat, 3);
    }

    @Test
    public void aCameraPhotoIsPreviewedThenUploadedAndSent() throws IOException {
        ChatActivity chat = (ChatActivity) openRoom(home(), "李华爸爸");
        int pictures = sent(LIHUA, 3);
        ShadowActivity.IntentForResult camera = attach(chat, R.id.im_chat_shot_image_view);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the Uri in EXTRA_OUTPUT, so the test creates a file with that name
        // in the camera directory. It then returns RESULT_OK with no data, as a camera app does.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(FileConfig.getCamersImageDir(), output.getLastPathSegment()));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The photo goes through SendPhotoActivity first. The test builds it from the started
        // intent, taps send, and hands its result code and intent back to the room.
        ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        Activity send = Robolectric.buildActivity(SendPhotoActivity.class, preview.intent).setup().get();
        send.findViewById(R.id.btn_chat_send_photo).performClick();
        assertTrue(send.isFinishing());
        shadowOf(chat).receiveResult(preview.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        AppTestSupport.awaitTrue(() -> sent(LIHUA, 3) == pictures + 1);
        awaitSent(chat, 1);
    }

    @Test
    public void aChosenDocumentIsUploadedAndSentAsAFile() throws IOException {
        ChatActivity chat = (ChatActivity) openRoom(home(), "李华爸爸");
        int files = sent(LIHUA, 49);
        ShadowActivity.IntentForResult chooser = attach(chat, R.id.iv_chat_folder);
        // The chooser's answer is a file Uri in the intent's data, and the document is expected to
        // go out as one type-49 message.
        File document = write(new File(Environment.getExternalStorageDirectory(), "错题整理.pdf"));
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        AppTestSupport.awaitTrue(() -> sent(LIHUA, 49) == files + 1);
        awaitSent(chat, 1);
    }

    /** A tap on the entry of the attachment panel (opened when it is not); what that started for a result. */
    private static ShadowActivity.IntentForResult attach(ChatActivity chat, int entry) {
        View view = chat.findViewById(entry);
        if (view == null || !view.isShown()) {
            chat.findViewById(R.id.btn_chat_message_send_img).performClick();
            AppTestSupport.settle(100);
        }
        chat.findViewById(entry).performClick();
        // The tapped entry starts its picker, camera or chooser for a result, and this returns
        // that started intent.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** The picker's answer: the ticked files. */
    private static Intent picked(LocalMedia... media) {
        // putParcelableArrayListExtra needs an ArrayList, so the varargs are copied into one.
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media)));
    }

    private static LocalMedia media(String name, String type) throws IOException {
        // The nanoTime prefix gives every picked file a new name on external storage.
        return new LocalMedia(write(new File(Environment.getExternalStorageDirectory(), System.nanoTime() + name)).getPath(), type);
    }

    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        // The contents are the name plus nanoTime, so every file is non-empty and differs from the
        // others.
        Files.write(file.toPath(), (file.getName() + System.nanoTime()).getBytes());
        return file;
    }
}
