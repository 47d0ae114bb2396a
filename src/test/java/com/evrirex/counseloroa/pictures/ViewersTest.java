/*
 * Drives the chat's media screens under Robolectric and checks their effects through the app's own
 * data layer. ChatScreens posts pictures into a room, and ChatBll is polled until their messages
 * are stored. The browser, photo, text and video activities are then opened with intents that
 * carry those message ids or plain URLs. Every wait goes through AppTestSupport, so each assertion
 * runs only after its condition holds or pending requests have finished. The page helper maps the
 * ViewPager's current index back to the child view that shows it.
 */
package com.evrirex.counseloroa.pictures;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.communication.activity.ChatImageBrowserActivity;
import com.evrirex.counseloroa.communication.activity.ChatPhotoGallaryActivity;
import com.evrirex.counseloroa.communication.activity.ChatTextGallaryActivity;
import com.evrirex.counseloroa.communication.activity.ChatVideoActivity;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities on the JVM, so toasts, results and finishing state are read
 * through its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Used both to post the pictures and to open the browser, and getChatImagesByGroup is queried
     * with the same value, so pager positions can be checked against that list.
     */
    private static final String ROOM = "18800000002@chatroom";

    /**
     * Runs once for the class, before any test posts or opens anything.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void theRoomsPicturesAreBrowsedFetchedInFullDownloadedAndLeadBackToTheirMessage() {
        ChatScreens.home();
        ChatBll chat = new ChatBll(CRMBaseApplication.getApplication());
        // Each call returns a server id that findMessageBySVR looks up later. The two senders give
        // the room more than one image, so the pager's index is a real choice.
        String first = ChatScreens.picture(ROOM, "wxid_sunyue_mama");
        String second = ChatScreens.picture(ROOM, "wxid_zxm_mama");
        // Messages are stored asynchronously, so both must be awaited before the first is read; an
        // earlier read could return null.
        AppTestSupport.awaitTrue(() -> chat.findMessageBySVR(first) != null && chat.findMessageBySVR(second) != null);
        ChatMessageEntity picture = chat.findMessageBySVR(first);

        // as the room's picture opens it
        Intent intent = new Intent().putExtra("id", picture.getId()).putExtra("room_id", ROOM);
        // The intent carries the message id and the room, as the room screen passes them, and the
        // browser must land on that picture.
        Activity browser = ChatScreens.open(ChatImageBrowserActivity.class, intent);
        ViewPager pages = browser.findViewById(R.id.activity_chat_picture_browser_viewPagerBrowser);
        // The pager's current index, used as a position in the room's image list, must give back
        // the opened picture, so the pager and that list share one order.
        assertEquals(picture.getId(), chat.getChatImagesByGroup(ROOM).get(pages.getCurrentItem()).getId());

        // a thumbnail received today: its full-size copy can be asked for, and comes
        View getFull = browser.findViewById(R.id.activity_chat_picture_browser_tv_getBigImage);
        assertEquals(View.VISIBLE, getFull.getVisibility());
        getFull.performClick();
        // The toast is read only after the request's answer has been handled.
        AppTestSupport.awaitRequestsDone();
        assertEquals("获取中，请稍后返回查看", ShadowToast.getTextOfLatestToast());
        // Once the request is accepted, the button is hidden.
        assertEquals(View.GONE, getFull.getVisibility());
        // The stored message is polled until its content names the full-size file.
        AppTestSupport.awaitTrue(() -> chat.findMessageBySVR(first).getContent().endsWith("-full.jpg"));

        browser.findViewById(R.id.activity_chat_picture_browser_tv_download).performClick();
        // The download reports the saved path in a toast. The test waits for a path ending in
        // .jpg, then checks that the file exists.
        AppTestSupport.awaitTrue(() -> ShadowToast.getTextOfLatestToast().endsWith(".jpg"));
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).isFile());

        // a long press offers the way back to the picture's message in the room
        page(pages).findViewById(R.id.viewpage_chat_picture_browser_item_imageView).performLongClick();
        ChatScreens.dialog().findViewById(R.id.bottomsheetdialog_scrollposition_tv_scroll).performClick();
        assertTrue(browser.isFinishing());
        // The result carries both the row id and msg_id, and getLongExtra falls back to 0 when
        // msg_id is missing.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(picture.getId(), shadowOf(browser).getResultIntent().getStringExtra("id"));
        assertEquals(picture.getMsg_id(), shadowOf(browser).getResultIntent().getLongExtra("msg_id", 0));
    }

    @Test
    public void aPictureOverTwoDaysOldOffersNoFullCopyAndAFailedRequestOffersItAgain() {
        ChatScreens.home();
        ChatBll chat = new ChatBll(CRMBaseApplication.getApplication());
        // The room id here is the same string used as a sender in the first test, and the picture
        // is posted with a null second argument.
        String room = "wxid_sunyue_mama";
        String fresh = ChatScreens.picture(room, null);
        // The seeded message svr-5015 is awaited too, so the later pager lookup can find it.
        AppTestSupport.awaitTrue(() -> chat.findMessageBySVR(fresh) != null && chat.findMessageBySVR("svr-5015") != null);
        Activity browser = ChatScreens.open(ChatImageBrowserActivity.class,
                new Intent().putExtra("id", chat.findMessageBySVR(fresh).getId()).putExtra("room_id", room));
        View getFull = browser.findViewById(R.id.activity_chat_picture_browser_tv_getBigImage);
        assertEquals(View.VISIBLE, getFull.getVisibility());
        // The host is down only around the click and its requests; the finally block brings it
        // back even if the click throws.
        AppTestSupport.hostDown("matrix.counselor-oa.example", true);
        try {
            getFull.performClick();
            AppTestSupport.awaitRequestsDone();
        } finally {
            AppTestSupport.hostDown("matrix.counselor-oa.example", false);
        }
        // A failed request leaves the button visible, so the copy can be asked for again, and the
        // success toast is not shown.
        assertEquals(View.VISIBLE, getFull.getVisibility());
        assertNotEquals("获取中，请稍后返回查看", ShadowToast.getTextOfLatestToast());

        // the seeded picture came 66 hours ago
        ViewPager pages = browser.findViewById(R.id.activity_chat_picture_browser_viewPagerBrowser);
        List<ChatMessageEntity> pictures = chat.getChatImagesByGroup(room);
        // Looks up the index of svr-5015 in the room's image list and moves the pager there.
        // getAsInt throws if the message is absent, which fails the test.
        pages.setCurrentItem(IntStream.range(0, pictures.size()).filter(i -> "svr-5015".equals(pictures.get(i).getMsg_svr_id())).findFirst().getAsInt());
        assertEquals(View.GONE, getFull.getVisibility());
    }

    @Test
    public void aPhotoIsShownAndDownloadedATextCopiedAndAVideoPlayed() throws Exception {
        ChatScreens.home();
        Activity photo = ChatScreens.open(ChatPhotoGallaryActivity.class,
                new Intent().putExtra("imageUrl", "https://matrix.counselor-oa.example/media/img/moment-photo.jpg"));
        // The image view is checked only once the loading bar is gone.
        AppTestSupport.awaitTrue(() -> photo.findViewById(R.id.pb_image_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.iv_chatphotogallary_content).getVisibility());
        photo.findViewById(R.id.tv_chatphotogallary_download).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        AppTestSupport.awaitTrue(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("moment-photo.jpg"));
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).isFile());

        Activity text = ChatScreens.open(ChatTextGallaryActivity.class, new Intent().putExtra("text", "本周六第3讲请提前预习"));
        TextView shown = text.findViewById(R.id.activity_chat_text_gallary_tv);
        assertEquals("本周六第3讲请提前预习", shown.getText().toString());
        shown.performLongClick();
        // The long press opens a popup, and its entry with that text copies the shown text to the
        // clipboard.
        AppTestSupport.findText(ChatScreens.popup(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("本周六第3讲请提前预习", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Activity video = ChatScreens.open(ChatVideoActivity.class, new Intent()
                .putExtra("videoUrl", "https://matrix.counselor-oa.example/media/video/class.mp4")
                .putExtra("videoImgUrl", "https://matrix.counselor-oa.example/media/img/class-thumb.jpg"));
        JzvdStd player = video.findViewById(R.id.videoplayer);
        // playing starts with the screen: the player prepares the chat's video
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals("https://matrix.counselor-oa.example/media/video/class.mp4", player.jzDataSource.getCurrentUrl().toString());
        // Opens a connection to the player's URL to check that the served content type is
        // video/mp4.
        assertEquals("video/mp4", new URL(player.jzDataSource.getCurrentUrl().toString()).openConnection().getContentType());
        video.findViewById(R.id.iv_chat_video_back).performClick();
        assertTrue(video.isFinishing());
    }

    /** The shown page of the browser. */
    private static View page(ViewPager pages) {
        // Each page view is tagged with its Integer position. Integer.equals returns false for an
        // untagged child instead of throwing.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (Integer.valueOf(pages.getCurrentItem()).equals(pages.getChildAt(i).getTag())) {
                return pages.getChildAt(i);
            }
        }
        // Reached when no child carries the current position, for example before the pager has
        // laid out that page.
        throw new AssertionError("no page " + pages.getCurrentItem());
    }
}
