/*
 * Tests tagging pictures in the group ROOM. Each picture is put into the room through
 * ChatScreens.picture, which returns its server id, and mark() reads the tag back from the
 * server's chat_picture_marks list. Screens are opened with the intents the group settings would
 * use, carrying the class list from classes(), and ChatScreens.forResult and deliverResult carry
 * results between them. Earlier tests leave pictures behind, so rows are located from the end of
 * each list and counts are recorded before each step and compared as differences. pickTag and
 * check drive the tag popup and the selection grid.
 */
package com.evrirex.counseloroa.pictures;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.communication.activity.ChatAllPictureTagActivity;
import com.evrirex.counseloroa.communication.activity.ChatMarkNameActivity;
import com.evrirex.counseloroa.communication.activity.ChatPictureTagPreviewActivity;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEnum;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTagsTest {
    /**
     * The group every picture is sent to; tags made from its screens land on class 501 in the
     * assertions.
     */
    private static final String ROOM = "18800000001@chatroom";

    @BeforeClass
    public static void server() {
        // Starts the shared server once for the class.
        AppTestSupport.prepare();
    }

    @Test
    public void picturesAreTaggedAndUntaggedInBulkAndOneIsPreviewedFetchedDownloadedAndTagged() {
        // Called only for its resets and login; the screens below are opened from explicit
        // intents.
        ChatScreens.home();
        String zxm = ChatScreens.picture(ROOM, "wxid_zxm_mama");
        String lihua = ChatScreens.picture(ROOM, "wxid_lihua_baba");
        String zhaolei = ChatScreens.picture(ROOM, "wxid_zhaolei_baba");
        // This sender has no bound student, so its picture's id is not kept.
        ChatScreens.picture(ROOM, "wxid_chenyu_baba");
        AppCompatActivity screen = pictureTags();
        RecyclerView untagged = list(screen, 0);
        RecyclerView tagged = list(screen, 1);
        // More than four, since earlier pictures may remain; the counts taken next measure each
        // change.
        AppTestSupport.awaitTrue(() -> untagged.getAdapter().getItemCount() > 4);
        int untaggedRows = untagged.getAdapter().getItemCount();
        int taggedRows = tagged.getAdapter().getItemCount();
        // the newest four are ours; the unbound contact's picture cannot be tagged
        assertEquals("未绑定", AppTestSupport.findText(ChatScreens.row(untagged, untaggedRows - 1), "未绑定").getText());

        // our three bound pictures tagged at once, for the class's current plan
        pageView(screen, 0).findViewById(R.id.tv_chat_all_picture_multiple).performClick();
        Activity multiple = ChatScreens.forResult(screen);
        // Counting from the end, 4 to 1 are the four new pictures, oldest first; the unbound one's
        // box is hidden and skipped, so the button counts 3.
        check(multiple, 4, 3, 2, 1);
        assertEquals("标记(3)", ((TextView) multiple.findViewById(R.id.tv_picture_multiple_do)).getText().toString());
        multiple.findViewById(R.id.tv_picture_multiple_do).performClick();
        // The popup offers the class's current plan, and preview with excellent is stored as 1-1.
        assertEquals("第3讲", pickTag(R.id.rb_picture_type_preview, R.id.rb_picture_judge_excellent));
        ChatScreens.dialog().findViewById(R.id.bt_dialog_right).performClick();
        AppTestSupport.awaitTrue(multiple::isFinishing);
        ChatScreens.deliverResult(screen, multiple);
        // Each picture carries its sender's bound student, class 501, plan 9001 and the
        // type-judgement pair.
        assertEquals("20001 501/9001 1-1", mark(zxm));
        assertEquals("20002 501/9001 1-1", mark(lihua));
        assertEquals("20004 501/9001 1-1", mark(zhaolei));
        // The tagged count is first raised to at least 2 and then grows by the three new tags,
        // while the untagged page loses them.
        AppTestSupport.awaitTrue(() -> tagged.getAdapter().getItemCount() == Math.max(taggedRows, 2) + 3
                && untagged.getAdapter().getItemCount() == untaggedRows - 3);

        // two of them untagged again from the tagged page
        screen.findViewById(R.id.rb_all_picture_selected).performClick();
        pageView(screen, 1).findViewById(R.id.tv_chat_all_picture_multiple).performClick();
        multiple = ChatScreens.forResult(screen);
        // The three new tags are last on the tagged page, so 3 and 2 from the end are the zxm and
        // lihua pictures asserted below.
        check(multiple, 3, 2);
        multiple.findViewById(R.id.tv_picture_multiple_delete).performClick();
        ChatScreens.dialog().findViewById(R.id.bt_dialog_right).performClick();
        AppTestSupport.awaitTrue(multiple::isFinishing);
        ChatScreens.deliverResult(screen, multiple);
        assertNull(mark(zxm));
        assertNull(mark(lihua));
        // Two pictures return to the untagged page after three left it, so it holds one row fewer
        // than at the start.
        AppTestSupport.awaitTrue(() -> untagged.getAdapter().getItemCount() == untaggedRows - 1);

        // one previewed: its full-size copy asked for, the picture downloaded and tagged on its own
        screen.findViewById(R.id.rb_all_picture_un_selected).performClick();
        // The list now has untaggedRows - 1 rows; index untaggedRows - 3 is the second from last,
        // lihua's picture ahead of the unbound one, as the name check confirms.
        ChatScreens.row(untagged, untaggedRows - 3).performClick();
        Activity preview = ChatScreens.forResult(screen);
        assertTrue(AppTestSupport.findText(preview.getWindow().getDecorView(), "李华爸爸") != null);
        preview.findViewById(R.id.tv_chat_picture_preview_getbigimage).performClick();
        AppTestSupport.awaitRequestsDone();
        assertEquals("获取中，请稍候返回查看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_chat_picture_preview_getbigimage).getVisibility());
        ChatBll chat = new ChatBll(CRMBaseApplication.getApplication());
        // The full-size request hides its button; later the local message's content ends in
        // -full.jpg once the copy arrives.
        AppTestSupport.awaitTrue(() -> chat.findMessageBySVR(lihua) != null && chat.findMessageBySVR(lihua).getContent().endsWith("-full.jpg"));

        preview.findViewById(R.id.tv_chatpicturetagpreview_download).performClick();
        AppTestSupport.awaitTrue(() -> preview.findViewById(R.id.tv_chatpicturetagpreview_download).getVisibility() == View.GONE);
        // The latest toast holds the downloaded file's path, which must be an existing file.
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).isFile());

        preview.findViewById(R.id.tv_picture_preview_tag).performClick();
        pickTag(R.id.rb_picture_type_note, R.id.rb_picture_judge_trouble);
        AppTestSupport.awaitRequestsDone();
        assertEquals("已标记", ShadowToast.getTextOfLatestToast());
        // Note with trouble is stored as 2-3 under the same plan 9001.
        assertEquals("20002 501/9001 2-3", mark(lihua));
        // the next untagged picture takes its place
        assertTrue(AppTestSupport.findText(preview.getWindow().getDecorView(), "(未绑定)") != null);
        preview.findViewById(R.id.tv_chat_picture_tag_cancel).performClick();
        ChatScreens.deliverResult(screen, preview);
        // Cancelling closes the preview, and since one picture was tagged from it, each page's
        // count moves by one against the previous step.
        AppTestSupport.awaitTrue(() -> tagged.getAdapter().getItemCount() == Math.max(taggedRows, 2) + 2
                && untagged.getAdapter().getItemCount() == untaggedRows - 2);
    }

    @Test
    public void taggingTheLastUntaggedPictureClosesThePreview() {
        ChatScreens.home();
        ChatPictureTagEntity picture = new ChatPictureTagEntity();
        picture.setMsg_svr_id(ChatScreens.picture(ROOM, "wxid_wangfang_mama"));
        picture.setTalker_id(ROOM);
        picture.setCanChecked(true);
        picture.setStu_id(20003);
        // Built as the untagged page hands a picture over: bound to student 20003 and checkable.
        picture.setVisible_name("王芳妈妈");
        // as the untagged page opens it for its only picture
        AppStaticData.pictureTagEntities = new ArrayList<>(Collections.singletonList(picture));
        // SINGLE_MARK at position 0 of a one-item static list, so after tagging there is no next
        // picture to show.
        Intent intent = new Intent().putExtra("from_type", ChatPictureTagEnum.SINGLE_MARK).putExtra("classes", classes())
                .putExtra("is_checked", false).putExtra("wx_id", AppStaticData.wx_id).putExtra("position", 0);
        Activity preview = ChatScreens.open(ChatPictureTagPreviewActivity.class, intent);

        preview.findViewById(R.id.tv_picture_preview_tag).performClick();
        pickTag(R.id.rb_picture_type_review, R.id.rb_picture_judge_done);
        AppTestSupport.awaitRequestsDone();
        // Review with done is stored as 3-2.
        assertEquals("20003 501/9001 3-2", mark(picture.getMsg_svr_id()));
        assertTrue(preview.isFinishing());
        assertEquals(2, shadowOf(preview).getResultCode());
        assertEquals(ChatPictureTagEnum.SINGLE_MARK, shadowOf(preview).getResultIntent().getSerializableExtra("from_type"));
        // The preview returns code 2 with from_type and empties the shared static list it read
        // from.
        assertTrue(AppStaticData.pictureTagEntities.isEmpty());
    }

    @Test
    public void theClassesListTheirMarkListsWhichThePlanFilterSwitches() {
        Activity home = ChatScreens.home();
        // Two plans of class 501: plan 9001, number 3, with type 3 and judgement 2 for two
        // students, and plan 8902, number 2, with type 4 and judgement 1 for one.
        tag(9001, 3, 3, 2, "wxid_zxm_mama", 20001, "wxid_wangfang_mama", 20003);
        tag(8902, 2, 4, 1, "wxid_zhaolei_baba", 20004);

        Activity classes = ChatScreens.moreOption(home, R.id.tv_wechat_mark_name);
        RecyclerView list = classes.findViewById(R.id.activity_chat_mark_name_class_list_recycler_view);
        // short ones, long ones, then those not started
        AppTestSupport.awaitTrue(() -> list.getAdapter().getItemCount() == 3);
        // Each class name carries its id; 501, the class tagged above, is second.
        assertEquals("初二英语暑期班(502)|初二数学暑期班(501)|初三数学秋季班(505)", rows(list));

        ChatScreens.row(list, 1).performClick();
        Activity marks = AppTestSupport.next(classes);
        assertEquals(ChatMarkNameActivity.class, marks.getClass());
        TextView plan = marks.findViewById(R.id.activity_chat_mark_name_tv_select_plan);
        RecyclerView teams = marks.findViewById(R.id.activity_chat_mark_name_tv_main);
        // The mark list opens on the current plan, number 3, where type 3 with judgement 2 reads
        // "复习-完成".
        assertEquals("第3讲", plan.getText().toString());
        assertTrue(marked(teams, "复习-完成").containsAll(Arrays.asList("张小明", "王芳")));

        choosePlan(marks, "第2讲");
        assertEquals("第2讲", plan.getText().toString());
        // Plan number 2 lists only the student tagged under 8902.
        assertEquals(Collections.singletonList("赵磊"), marked(teams, "其他-优秀"));

        choosePlan(marks, "第5讲");
        assertEquals(View.VISIBLE, marks.findViewById(R.id.activity_chat_mark_name_no_data).getVisibility());
        // A plan with no tags shows the empty view and no rows.
        assertEquals(0, teams.getAdapter().getItemCount());
    }

    @Test
    public void aFailedClassListIsLoadedAgainAndAClassWithoutPlansOpensNoMarkList() {
        Activity home = ChatScreens.home();
        // The host stays down only while the class list loads, and finally brings it back even
        // when opening fails.
        AppTestSupport.hostDown("crm.example", true);
        Activity classes;
        try {
            classes = ChatScreens.moreOption(home, R.id.tv_wechat_mark_name);
        } finally {
            AppTestSupport.hostDown("crm.example", false);
        }
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        RecyclerView list = classes.findViewById(R.id.activity_chat_mark_name_class_list_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        classes.findViewById(R.id.activity_chat_mark_name_class_list_no_data).performClick();
        // Clicking the no-data view loads the class list again, now with the host back up.
        AppTestSupport.awaitTrue(() -> list.getAdapter().getItemCount() == 3);

        // the class that has not started has no plans yet
        ChatScreens.row(list, 2).performClick();
        AppTestSupport.awaitRequestsDone();
        // Row 2 is the class not yet started; its empty plan list shows a toast and no screen
        // starts.
        assertEquals("讲次数据异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(classes).getNextStartedActivity());
    }

    /** Pictures of the students' bound contacts in the group, tagged for a plan of class 501 (91). */
    private static void tag(int planId, int planNum, int type, int judge, Object... contactsAndStudents) {
        List<ChatPictureTagEntity> pictures = new ArrayList<>();
        // Arguments alternate a sender id and that sender's student id; each pair sends a fresh
        // picture.
        for (int i = 0; i < contactsAndStudents.length; i += 2) {
            ChatPictureTagEntity picture = new ChatPictureTagEntity();
            picture.setMsg_svr_id(ChatScreens.picture(ROOM, (String) contactsAndStudents[i]));
            picture.setTalker_id(ROOM);
            picture.setStu_id((Integer) contactsAndStudents[i + 1]);
            pictures.add(picture);
        }
        ArrayMap<String, String> common = new ArrayMap<>();
        common.put("class_id", "501");
        common.put("plan_id", "" + planId);
        common.put("plan_num", "" + planNum);
        common.put("type", "" + type);
        common.put("judge", "" + judge);
        // answer() fails the test on a refusal, so the tags exist once this returns.
        ChatScreens.<String>answer(done -> new ChatBll(CRMBaseApplication.getApplication())
                .CRMAddPictureTags(AppStaticData.wx_id, common, pictures, done));
    }

    /** The students the mark list names for the mark ("类型-评价"). */
    private static List<String> marked(RecyclerView teams, String mark) {
        // Looks for the mark's label, a full-width colon and names separated by "、", up to a line
        // break or closing bracket, in row 0 only; no match gives an empty list.
        Matcher names = Pattern.compile(mark + "：([^\\n\\]]*)").matcher(ChatScreens.texts(ChatScreens.row(teams, 0)));
        return names.find() ? Arrays.asList(names.group(1).split("、")) : Collections.emptyList();
    }

    /** The plan picked in the plan popup and confirmed. */
    private static void choosePlan(Activity marks, String plan) {
        marks.findViewById(R.id.activity_chat_mark_name_tv_select).performClick();
        View popup = ChatScreens.popup();
        AppTestSupport.findText(popup, plan).performClick();
        // Confirms through the popup's verify button after clicking the row with the plan's text.
        popup.findViewById(R.id.layout_chat_mark_name_popwindow__bt_verify).performClick();
    }

    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Class names are joined by "|" without a leading separator.
            text.append(i == 0 ? "" : "|").append(((TextView) ChatScreens.row(list, i)
                    .findViewById(R.id.tv_chatmarknameclasslist_item_name)).getText());
        }
        return text.toString();
    }

    /** The classes bound to the group, as its settings get them (97). */
    private static ArrayList<ChatClassinfoEntity> classes() {
        // Fetched through the app's own ChatBll; answer() fails the test on a refusal or error.
        return ChatScreens.answer(done -> new ChatBll(CRMBaseApplication.getApplication()).CRMGetGroupClassInfo(ROOM, done));
    }

    /** The group's tag screen as its settings open it, with the group's one bound class (97). */
    private static AppCompatActivity pictureTags() {
        // type 1 and class_list are the extras the tag screen reads for a group.
        Intent intent = new Intent().putExtra("wx_id", AppStaticData.wx_id).putExtra("room_id", ROOM)
                .putExtra("type", 1).putExtra("class_list", classes());
        return ChatScreens.open(ChatAllPictureTagActivity.class, intent);
    }

    /** Type and judgement picked in the tag popup and saved; the plan it offered. */
    private static String pickTag(int type, int judge) {
        View picker = ChatScreens.popup();
        // The plan label is read before the clicks, so it is the plan the popup offered.
        String plan = ((TextView) picker.findViewById(R.id.tv_chat_picture_tag_select_plan)).getText().toString();
        picker.findViewById(type).performClick();
        picker.findViewById(judge).performClick();
        picker.findViewById(R.id.tv_chat_picture_tag_select_do).performClick();
        return plan;
    }

    /** Ticks the shown boxes of the grid rows that many from the end. */
    private static void check(Activity multiple, int... fromEnd) {
        RecyclerView grid = multiple.findViewById(R.id.rv_picture_multiple);
        int rows = grid.getAdapter().getItemCount();
        for (int offset : fromEnd) {
            // Offset 1 is the last row; a box hidden for an unbound picture is skipped, so that
            // row stays unselected.
            View box = ChatScreens.row(grid, rows - offset).findViewById(R.id.cb_picture_multiple);
            if (box.getVisibility() == View.VISIBLE) {
                box.performClick();
            }
        }
    }

    /** The server's tag of the picture: "stu class/plan type-judgement", or null. */
    private static String mark(String svrId) {
        // Scans the whole server list and returns the first row with the id; a removed tag gives
        // null.
        for (JsonElement element : AppTestSupport.serverList("chat_picture_marks")) {
            JsonObject mark = element.getAsJsonObject();
            if (mark.get("msg_svr_id").getAsString().equals(svrId)) {
                return mark.get("stu_id").getAsInt() + " " + mark.get("class_id").getAsInt() + "/" + mark.get("plan_id").getAsInt()
                        + " " + mark.get("mark1").getAsInt() + "-" + mark.get("mark2").getAsInt();
            }
        }
        return null;
    }

    /** The untagged (0) or tagged (1) page. */
    private static View pageView(AppCompatActivity screen, int page) {
        // Relies on the fragment manager listing the pages in page order.
        return screen.getSupportFragmentManager().getFragments().get(page).getView();
    }

    private static RecyclerView list(AppCompatActivity screen, int page) {
        // Both pages use the same list id, so the search starts from the page's own view.
        return pageView(screen, page).findViewById(R.id.rv_chat_all_picture);
    }
}
