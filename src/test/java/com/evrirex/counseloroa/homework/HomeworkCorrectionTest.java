/*
 * Drives the homework correction screens from start to end against the seeded server. Before each
 * test, device() and login give a fresh phone with the teacher signed in. Tests open screens
 * through HomeworkTestSupport's helpers, act with clicks and raw touch events, and then read
 * hw_commits or kq_commits rows from the server to check what was saved. awaitTrue and fixed
 * pauses give image loads, page animations, recordings and uploads time to finish. The private
 * helpers at the end pick stamps, turn pages, send touches, find the loaded ViewPager page,
 * compare header colours and read an image's zoom.
 */
package com.evrirex.counseloroa.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.audio.AudioPlayer;
import com.evrirex.counseloroa.homework.activity.HomeWorkDetailActivity;
import com.evrirex.counseloroa.homework.activity.HwPaperListActivity;
import com.evrirex.counseloroa.homework.activity.MCorrectHomeworkActivity;
import com.evrirex.counseloroa.homework.activity.MReviseHomeworkActivity;
import com.evrirex.counseloroa.homework.activity.StuHomeworkListActivity;
import com.evrirex.counseloroa.homework.db.PreHomeWorkEntityDao;
import com.evrirex.counseloroa.homework.keqing.activity.KqCorrectActivity;
import com.evrirex.counseloroa.homework.keqing.activity.KqHwPaperListActivity;
import com.evrirex.counseloroa.homework.keqing.activity.KqStuHomeworkListActivity;
import com.evrirex.counseloroa.homework.view.optionview.MIntegrationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.IntStream;

import static com.evrirex.counseloroa.homework.HomeworkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homework correction as the teacher of classes 501 and 502 does it. Each test works on its own
 * submissions of the seed, so the tests' order does not matter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkCorrectionTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Before
    public void teacher() throws Exception {
        // Each test starts on a reset phone and logs in as the teacher, so no state from an
        // earlier test carries over.
        device();
        AppTestSupport.login("13800000001", "teach123");
    }

    @Test
    public void aPlanDownloadsUpdatesAndDeletesItsPreparedMaterialsAndOpensItsSubmissions() throws Exception {
        // The plan's prepared materials are downloaded through the list screen's button before
        // anything is checked.
        downloadMaterials(HwPaperListActivity.class, "第3讲 一次函数", R.id.iv_paperlist_download);
        File materials = new File(FileConfig.getDownPreHomeworkDir());
        // Keeps only files named for work 3101.
        FilenameFilter work3101 = (dir, name) -> name.startsWith("w3101");
        // Compared as sets, so the order in which files were written does not matter.
        assertEquals(new HashSet<>(Arrays.asList("w3101_total_good.mp3", "w3101_total_ok.mp3", "w3101_s1011_a1.mp3",
                "w3101_s1011_i1.png", "w3101_s1021_a1.mp3")), new HashSet<>(Arrays.asList(materials.list(work3101))));
        PreHomeWorkEntityDao stored = CRMBaseApplication.getApplication().getDbManager().getPreHomeWorkEntityDao();
        // Publishing this version puts the stored version behind the server's. That is why the
        // plan's button below changes to its update label.
        download("https://stub.example/prepared/publish?id=9501"); // the lecturer's version 3

        HwPaperListActivity screen = open(HwPaperListActivity.class, "class_id", "501", "course_id", "301");
        ListView list = (ListView) list(screen);
        // Plan 4 offers no download button at all.
        assertEquals(View.GONE, row(list, "第4讲").findViewById(R.id.iv_paperlist_download).getVisibility());
        AppTestSupport.awaitTrue(() -> "更新备课".equals(text(row(list, "第3讲"), R.id.iv_paperlist_download)));
        row(list, "第3讲").findViewById(R.id.iv_paperlist_download).performClick();
        AppTestSupport.awaitTrue(() -> "已是最新".equals(text(row(list, "第3讲"), R.id.iv_paperlist_download)));
        // After the update, the local prepared-homework table holds version 3 for work 3101.
        assertEquals("3", stored.getPreparedHomeWorkEntityByworkId("3101").getVersion());
        AppTestSupport.awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing()); // "已下载5/5"
        pause(100); // its last report
        // Updated files carry a -v3 suffix. containsAll is used, so files left from the first
        // download are not checked.
        assertTrue(Arrays.asList(materials.list(work3101)).containsAll(Arrays.asList("w3101_total_good-v3.mp3",
                "w3101_total_ok-v3.mp3", "w3101_s1011_a1-v3.mp3", "w3101_s1011_i1-v3.png", "w3101_s1021_a1-v3.mp3")));

        // Deleting clears every file of work 3101 at once, and its toast shows before the click
        // returns.
        row(list, "第3讲").findViewById(R.id.iv_paperlist_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, materials.list(work3101).length);
        AppTestSupport.awaitTrue(() -> "下载备课".equals(text(row(list, "第3讲"), R.id.iv_paperlist_download)));

        View plan = row(list, "第3讲");
        // The position passed is the row's index among the list's children, which is what the
        // screen reads the plan from.
        list.performItemClick(plan, list.indexOfChild(plan), 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(StuHomeworkListActivity.class.getName(), opened.getComponent().getClassName());
        // The submissions screen gets class, work and plan ids as string extras.
        assertEquals(Arrays.asList("501", "3101", "9101"), Arrays.asList(opened.getStringExtra("class_id"),
                opened.getStringExtra("work_id"), opened.getStringExtra("plan_id")));
    }

    @Test
    public void aSubmissionShowsItsCloudThenItsLocalDraftAndOpensTheCorrectionWithItsDetails() {
        // Commit 7002 first shows a cloud draft. Opening and closing its correction screen leaves
        // a local draft, which the list shows when it is opened again.
        Activity screen = submissions("501", "3101", "9101");
        assertEquals("云暂存", text(row(list(screen), "刘子墨"), R.id.tv_stuhomeworklist_type));
        assertEquals("待批改", text(row(list(screen), "刘子墨"), R.id.tv_stuhomeworklist_status_name));
        row(list(screen), "刘子墨").performClick();
        Intent correct = shadowOf(screen).getNextStartedActivity();
        assertEquals(MCorrectHomeworkActivity.class.getName(), correct.getComponent().getClassName());
        // classId and planId are read as int extras. A default of 0 makes a missing extra fail the
        // comparison.
        assertEquals(Arrays.asList("7002", "3101", "301", "刘子墨", 501, 9101), Arrays.asList(correct.getStringExtra("id"),
                correct.getStringExtra("workId"), correct.getStringExtra("courseId"), correct.getStringExtra("realname"),
                correct.getIntExtra("classId", 0), correct.getIntExtra("planId", 0)));

        row(list(screen), "刘子墨").performClick();
        started(screen, MCorrectHomeworkActivity.class).finish();
        assertEquals("本地暂存", text(row(list(submissions("501", "3101", "9101")), "刘子墨"), R.id.tv_stuhomeworklist_type));
    }

    @Test
    public void aPictureTakesStrokesTextAndStampsTurnsAndClearsBackToTheStudentsPage() throws Exception {
        // The seed gives commit 3201's picture for this student, and the test opens it directly on
        // the correction screen.
        MCorrectHomeworkActivity screen = openSubmission(MCorrectHomeworkActivity.class, "502", "3201", "9201", "孙可欣");
        MIntegrationView page = screen.findViewById(R.id.miv_correct_integrationview);
        AppTestSupport.awaitTrue(() -> page.getViewBitmap() != null);
        View control = ((View) page.getParent()).findViewById(R.id.view_correct_control);
        // Down, move and up on the control overlay draw one stroke. The pause lets the stroke
        // finish before the next gesture.
        touch(control, MotionEvent.ACTION_DOWN, 60, 60);
        touch(control, MotionEvent.ACTION_MOVE, 160, 120);
        touch(control, MotionEvent.ACTION_UP, 200, 200);
        pause(1200);
        TextView input = ((View) page.getParent()).findViewById(R.id.et_correct_input);
        touch(control, MotionEvent.ACTION_DOWN, 100, 250); // held until a text box shows
        AppTestSupport.awaitTrue(() -> input.getVisibility() == View.VISIBLE);
        touch(control, MotionEvent.ACTION_UP, 100, 250);
        // Entering text makes the box close, after which the text is drawn onto the page.
        input.setText("订正");
        AppTestSupport.awaitTrue(() -> input.getVisibility() == View.GONE);
        screen.findViewById(R.id.iv_correct_sticker).performClick();
        stamp(4);
        // The rectangle is copied because the rotation changes the page's rect in place.
        RectF upright = new RectF(page.getBitmapRect());
        screen.findViewById(R.id.iv_correct_rotate).performClick();
        // After a quarter turn, the old width becomes the new height, within one pixel of
        // rounding.
        assertEquals(upright.width(), page.getBitmapRect().height(), 1);

        turnPage(screen, R.id.ibt_correct_next);
        // Turning the page saves the marked picture, and that sets its local_url.
        AppTestSupport.awaitTrue(() -> !TextUtils.isEmpty(screen.getPictureEntity(0).getLocal_url()));
        File saved = new File(screen.getPictureEntity(0).getLocal_url());
        // More than 200 red pixels show that the marks were baked into the saved file.
        assertTrue(redPixels(Files.readAllBytes(saved.toPath())) > 200);
        turnPage(screen, R.id.ibt_correct_previous);
        screen.findViewById(R.id.iv_correcthw_menu).performClick();
        popup().findViewById(R.id.ll_correcthw_clear).performClick();
        confirm();
        // Clearing restores the picture upright, which for this portrait page means its height
        // exceeds its width again.
        AppTestSupport.awaitTrue(() -> page.getBitmapRect().height() > page.getBitmapRect().width());
        screen.findViewById(R.id.ibt_correct_next).performClick();
        // Turning the page again saves over the same file, now with no red marks at all.
        AppTestSupport.awaitTrue(() -> redPixels(Files.readAllBytes(saved.toPath())) == 0);
    }

    @Test
    public void marksVoicesAndTheCommentPageAreSubmittedAndALaterReadShowsItCorrected() throws Exception {
        // The prepared materials must be on the phone first, so small test 1 has a default
        // prepared voice.
        downloadMaterials(HwPaperListActivity.class, "第3讲 一次函数", R.id.iv_paperlist_download);
        MCorrectHomeworkActivity screen = openSubmission(MCorrectHomeworkActivity.class, "501", "3101", "9101", "陈小雨");
        View shown = screen.getWindow().getDecorView();
        // Opening the submission locks commit 7001 to teacher 1001 on the server.
        assertEquals("1001", serverRow("hw_commits", "7001").get("locked_by").getAsString());
        // The (1/2) suffix marks the first of the submission's two pictures.
        assertEquals("陈小雨(1/2)", text(shown, R.id.tv_correcthw_stuname));

        // small test 1 starts with its default prepared voice; it is played, deleted and chosen again
        View voice = screen.findViewById(R.id.rl_correcthw_voicelayout);
        assertEquals(View.VISIBLE, voice.getVisibility());
        screen.findViewById(R.id.iv_correcthw_voiceplay).performClick();
        AppTestSupport.awaitTrue(AudioPlayer::isPlaying);
        screen.findViewById(R.id.iv_correcthw_deletevoice).performClick();
        // Deleting the voice stops playback at once.
        assertFalse(AudioPlayer.isPlaying());
        assertEquals(View.INVISIBLE, voice.getVisibility());
        pause(100);
        // The short pause lets the prepared audio list lay out before its row is found.
        row(screen.findViewById(R.id.rc_correct_prepareaudio), "第1题讲解").performClick();
        assertEquals(View.VISIBLE, voice.getVisibility());

        screen.findViewById(R.id.tv_correct_wrong).performClick();
        ((RecyclerView) screen.findViewById(R.id.rc_correct_reducescore)).getChildAt(1).performClick();
        // The second reduce-score chip fills in a deduction of 2.
        assertEquals("2", text(shown, R.id.et_correct_selfreducescore));
        screen.findViewById(R.id.bt_correcthw_wrongpoint).performClick();
        row(screen.findViewById(R.id.lv_correcthw_knowledge), "一次函数的图像").performClick();
        screen.findViewById(R.id.bt_correcthw_wrongtype).performClick();
        row(screen.findViewById(R.id.lv_correcthw_custom), "审题不仔细").performClick();
        // The chosen knowledge point and custom label are stored on the current small test.
        assertEquals(Arrays.asList("k3012", "审题不仔细"), Arrays.asList(screen.getCurTestPictureEntity().getKnowledge_id(),
                screen.getCurTestPictureEntity().getSelect_label()));

        ListView smallTests = screen.findViewById(R.id.lv_correct_smalltestnums);
        // Switches to the second small test, which then gets a deduction of 10 and a recording.
        smallTests.performItemClick(smallTests.getChildAt(1), 1, 1);
        ((TextView) screen.findViewById(R.id.et_correct_selfreducescore)).setText("10");
        screen.findViewById(R.id.iv_correct_voice).performClick();
        record(popup());
        turnPage(screen, R.id.ibt_correct_next);
        // small test 3 gets a recording that is paused and deleted: it is not kept
        screen.findViewById(R.id.iv_correct_voice).performClick();
        View recorder = popup();
        recorder.findViewById(R.id.iv_correct_recorderstartorpause).performClick();
        pause(1100);
        recorder.findViewById(R.id.iv_correct_recorderstartorpause).performClick();
        // The path is read before the delete, so the test can check that the recording file is
        // removed.
        File deleted = new File(screen.getCurTestPictureEntity().getAudio_url());
        recorder.findViewById(R.id.iv_correct_recorderdelete).performClick();
        assertEquals(View.INVISIBLE, voice.getVisibility());
        assertFalse(deleted.exists());
        ((TextView) screen.findViewById(R.id.et_correct_selfreducescore)).setText("10");
        turnPage(screen, R.id.ibt_correct_next);

        // 15 objective points and 40 - 2 - 10 - 10 kept: the one template for that score is taken
        assertEquals(Arrays.asList("陈小雨(总评)", "33", "3金币", "陈小雨,整体不错，注意计算细节。"), Arrays.asList(
                text(shown, R.id.tv_correcthw_stuname), text(shown, R.id.et_generalcomment_score),
                text(shown, R.id.tv_generalcomment_goldnum), text(shown, R.id.et_generalcomment_content)));
        screen.findViewById(R.id.ibt_generalcomment_recorder).performClick();
        record(popup());
        // The test waits until the second picture has been saved before submitting, so its
        // corrected image is part of the upload.
        AppTestSupport.awaitTrue(() -> !TextUtils.isEmpty(screen.getPictureEntity(1).getLocal_url()));
        screen.findViewById(R.id.tv_correcthw_submit).performClick();
        confirm();
        AppTestSupport.awaitTrue(screen::isFinishing);
        assertEquals("作业上传成功！", ShadowToast.getTextOfLatestToast());

        // The commit holds status 3 and the score of 33. The wrong test ids are listed across both
        // pictures.
        JsonObject saved = serverRow("hw_commits", "7001");
        assertEquals(Arrays.asList("3", "33", "3", "1011,1012,1021", "陈小雨,整体不错，注意计算细节。"), Arrays.asList(
                saved.get("status").getAsString(), saved.get("score").getAsString(), saved.get("gold_num").getAsString(),
                saved.get("wrong_test_ids").getAsString(), saved.get("correct_comment").getAsString()));
        assertTrue(isRecording(download(saved.get("web_url").getAsString())));
        JsonArray firstPicture = saved.getAsJsonObject("test_info").getAsJsonArray("101");
        assertEquals("3", firstPicture.get(0).getAsJsonObject().get("correct_score").getAsString());
        // On picture 101, the second small test keeps its recording and is flagged 1.
        assertEquals("1", firstPicture.get(1).getAsJsonObject().get("audio_flag").getAsString());
        // The recording that was paused and deleted on picture 102 leaves that test flagged 0.
        assertEquals("0", saved.getAsJsonObject("test_info").getAsJsonArray("102").get(0).getAsJsonObject()
                .get("audio_flag").getAsString());
        assertTrue(download(saved.getAsJsonObject("corrected_img_urls").get("102").getAsString()).length > 0);
        View later = row(list(submissions("501", "3101", "9101")), "陈小雨");
        // The next time the list opens, the submission shows the status of awaiting a revision.
        assertEquals("待订正", text(later, R.id.tv_stuhomeworklist_status_name));
    }

    @Test
    public void aRejectNeedsAReasonSendsTheHomeworkOrRevisionBackAndDropsItsLocalDraft() {
        MCorrectHomeworkActivity screen = openSubmission(MCorrectHomeworkActivity.class, "501", "3102", "9102", "陈小雨");
        // An empty reason is refused with a toast, and the reject popup stays open for a reason to
        // be typed.
        reject(screen, "");
        assertEquals("驳回理由不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) popup().findViewById(R.id.et_reject_reason)).setText("照片太模糊，请重新拍照提交");
        popup().findViewById(R.id.bt_reject_confirm).performClick();
        AppTestSupport.awaitTrue(screen::isFinishing);
        JsonObject rejected = serverRow("hw_commits", "7005");
        // The rejected commit has status 4 and stores the reason exactly as typed.
        assertEquals(Arrays.asList("4", "照片太模糊，请重新拍照提交"), Arrays.asList(rejected.get("status").getAsString(),
                rejected.get("reject_reason").getAsString()));
        View row = row(list(submissions("501", "3102", "9102")), "陈小雨");
        // The row shows the rejected status, and its draft type text is empty because the local
        // draft was dropped.
        assertEquals(Arrays.asList("已驳回", ""), Arrays.asList(text(row, R.id.tv_stuhomeworklist_status_name),
                text(row, R.id.tv_stuhomeworklist_type)));

        // a revision goes back with its pictures' tests as the ones to do again
        MReviseHomeworkActivity revision = openSubmission(MReviseHomeworkActivity.class, "502", "3201", "9201", "周子航");
        reject(revision, "订正不完整");
        AppTestSupport.awaitTrue(revision::isFinishing);
        JsonObject again = serverRow("hw_commits", "7007");
        // The revision goes back with status 3 and a rejected flag of 1, and its picture's test
        // 301 becomes the test to do again.
        assertEquals(Arrays.asList("3", "1", "301"), Arrays.asList(again.get("status").getAsString(),
                again.get("rejected").getAsString(), again.get("wrong_test_ids").getAsString()));
    }

    @Test
    public void aSubmissionHeldByAnotherLecturerIsToldSoAndCannotBeRejected() {
        MCorrectHomeworkActivity screen = openSubmission(MCorrectHomeworkActivity.class, "502", "3201", "9201", "孙可欣");
        // Opening a submission locked by another lecturer gives this toast, but the screen still
        // opens.
        assertEquals("本作业有其他人正在批改中哦~", ShadowToast.getTextOfLatestToast());
        reject(screen, "请重新提交");
        AppTestSupport.awaitTrue(() -> ShadowToast.getTextOfLatestToast().contains("抢先批改"));
        // The refused reject leaves the screen open, and commit 7006 keeps status 1.
        assertFalse(screen.isFinishing());
        assertEquals("1", serverRow("hw_commits", "7006").get("status").getAsString());
    }

    @Test
    public void aRevisionIsJudgedAgainWithoutScoresAndSaved() {
        MReviseHomeworkActivity screen = openSubmission(MReviseHomeworkActivity.class, "501", "3101", "9101", "王一诺");
        // A revision hides the reduce-score chips because no scores are given again.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rc_correct_reducescore).getVisibility());
        screen.findViewById(R.id.tv_correct_wrong).performClick(); // the first picture's test is right now
        turnPage(screen, R.id.ibt_correct_next);
        turnPage(screen, R.id.ibt_correct_next);
        // Two turns go past the last picture to the submit page, whose name shows (提交) in place of
        // a page count.
        assertEquals("王一诺(提交)", text(screen.getWindow().getDecorView(), R.id.tv_correcthw_stuname));
        AppTestSupport.awaitTrue(() -> !TextUtils.isEmpty(screen.getCurrentPictureEntity(0).getLocal_url()));
        screen.findViewById(R.id.tv_correcthw_submit).performClick();
        confirm();
        AppTestSupport.awaitTrue(screen::isFinishing);
        JsonObject saved = serverRow("hw_commits", "7003");
        // Only 1021 remains in the wrong list after the first picture's test was judged right.
        assertEquals(Arrays.asList("3", "1021"), Arrays.asList(saved.get("status").getAsString(), saved.get("wrong_test_ids").getAsString()));
        assertTrue(saved.getAsJsonObject("revise_img_urls").has("101"));
    }

    @Test
    public void aRevisionPictureWithoutSmallTestsLeavesThePreviousPicturesTestAlone() {
        MReviseHomeworkActivity screen = openSubmission(MReviseHomeworkActivity.class, "502", "3201", "9201", "林书瑶");
        turnPage(screen, R.id.ibt_correct_next);
        assertEquals("林书瑶(2/2)", text(screen.getWindow().getDecorView(), R.id.tv_correcthw_stuname));
        // The list count asserted next shows there is no test on this picture, so marking it wrong
        // has nothing to act on.
        screen.findViewById(R.id.tv_correct_wrong).performClick(); // the second picture has no small test to mark
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_correct_smalltestnums)).getAdapter().getCount());
        turnPage(screen, R.id.ibt_correct_next);
        AppTestSupport.awaitTrue(() -> !TextUtils.isEmpty(screen.getCurrentPictureEntity(1).getLocal_url()));
        screen.findViewById(R.id.tv_correcthw_submit).performClick();
        confirm();
        AppTestSupport.awaitTrue(screen::isFinishing);
        JsonObject saved = serverRow("hw_commits", "7009");
        // The wrong list stays 3012, the test from the previous picture.
        assertEquals(Arrays.asList("3", "3012"), Arrays.asList(saved.get("status").getAsString(), saved.get("wrong_test_ids").getAsString()));
    }

    @Test
    public void aVoiceDeletedOnARevisionStaysDeletedWhenItsPictureIsShownAgain() {
        View plans = list(open(HwPaperListActivity.class, "class_id", "502", "course_id", "302"));
        row(plans, "第5讲").findViewById(R.id.iv_paperlist_download).performClick();
        // The plan's materials for class 502 are fetched so the revision has a default prepared
        // voice.
        AppTestSupport.awaitTrue(() -> "已是最新".equals(text(row(plans, "第5讲"), R.id.iv_paperlist_download)));
        MReviseHomeworkActivity screen = openSubmission(MReviseHomeworkActivity.class, "502", "3201", "9201", "何嘉怡");
        View voice = screen.findViewById(R.id.rl_correcthw_voicelayout);
        assertEquals(View.VISIBLE, voice.getVisibility()); // small test 3012's default prepared voice
        screen.findViewById(R.id.iv_correcthw_deletevoice).performClick();
        assertEquals(View.INVISIBLE, voice.getVisibility());
        turnPage(screen, R.id.ibt_correct_next);
        // Turning forward and back rebuilds the page. The voice must stay hidden rather than
        // reload its default.
        turnPage(screen, R.id.ibt_correct_previous);
        assertEquals("何嘉怡(1/1)", text(screen.getWindow().getDecorView(), R.id.tv_correcthw_stuname));
        assertEquals(View.INVISIBLE, voice.getVisibility());
    }

    @Test
    public void aKeqingPlanOpensItsSubmissionsAndOneIsJudgedStampedGradedAndSaved() throws Exception {
        downloadMaterials(KqHwPaperListActivity.class, "第3讲 一次函数 课清", R.id.iv_kq_planlist_download);
        Activity plans = open(KqHwPaperListActivity.class, "class_id", "501", "course_id", "301");
        View plan = row(list(plans), "第3讲 一次函数 课清");
        ((ListView) list(plans)).performItemClick(plan, ((ListView) list(plans)).indexOfChild(plan), 0);
        Activity submissions = started(plans, KqStuHomeworkListActivity.class);
        View submission = row(list(submissions), "陈小雨(待批改)");
        // The row's commit count text ends with the cloud preparation label, showing the plan's
        // materials come from the cloud.
        assertTrue(text(submission, R.id.tv_paperlist_commitednum).endsWith("云备课"));
        submission.performClick();
        KqCorrectActivity screen = started(submissions, KqCorrectActivity.class);
        View shown = screen.getWindow().getDecorView();
        // The name shows picture 1 of 3 and the first must-do section.
        assertEquals("陈小雨(1/3)必做一", text(shown, R.id.tv_kq_correcthw_stuname));
        // Marks the first small test right, then selects the second and marks it wrong before
        // recording a voice for it.
        shown.findViewById(R.id.iv_kq_correct_smalltest_right).performClick();
        ListView smallTests = shown.findViewById(R.id.lv_kq_correct_smalltestnums);
        smallTests.performItemClick(smallTests.getChildAt(1), 1, 1);
        shown.findViewById(R.id.iv_kq_correct_smalltest_wrong).performClick();
        screen.findViewById(R.id.iv_correct_voice).performClick();
        record(popup());
        screen.findViewById(R.id.iv_correct_sticker).performClick();
        stamp(4);
        // The rectangle tool offers 3 frames, while the sticker tool above offers 4 stamps.
        screen.findViewById(R.id.iv_correct_rectf).performClick();
        stamp(3);
        // Three turns go past the pictures to the summary page.
        for (int page = 0; page < 3; page++) {
            turnPage(screen, R.id.ibt_kq_correct_next);
        }
        // must do: one right, one wrong and one of two objective tests wrong make B, and B's template
        assertEquals("总评", text(shown, R.id.tv_kq_correcthw_stuname));
        assertEquals("陈小雨,必做题再检查一下。", text(shown, R.id.et_kq_generalcomment_content));
        // Picks grade c for speaking before the overall comment is recorded.
        shown.findViewById(R.id.iv_kq_generalcorrectjudge_speak_c).performClick();
        shown.findViewById(R.id.ibt_kq_generalcomment_recorder).performClick();
        record(popup());
        screen.findViewById(R.id.tv_kq_correcthw_submit).performClick();
        confirm();
        AppTestSupport.awaitTrue(screen::isFinishing);

        JsonObject saved = serverRow("kq_commits", "8001");
        assertEquals(Arrays.asList("2", "2", "1", "3", "陈小雨,必做题再检查一下。"), Arrays.asList(saved.get("status").getAsString(),
                saved.get("mustdo_grade").getAsString(), saved.get("note_grade").getAsString(),
                saved.get("speak_grade").getAsString(), saved.get("correct_comment").getAsString()));
        JsonArray mustDo = saved.getAsJsonObject("test_info").getAsJsonArray("601");
        // The first must-do test, judged right, is saved as 0, and the second, judged wrong, is
        // saved as 1 with a recording.
        assertEquals(0, mustDo.get(0).getAsJsonObject().get("correct_judge").getAsInt());
        assertEquals(1, mustDo.get(1).getAsJsonObject().get("correct_judge").getAsInt());
        assertTrue(isRecording(download(mustDo.get(1).getAsJsonObject().get("audio_url").getAsString())));
        assertTrue(isRecording(download(saved.get("web_url").getAsString())));
        // The corrected picture for section 601 carries the stamp and frame as red pixels.
        assertTrue(redPixels(download(saved.getAsJsonObject("corrected_img_urls").get("601").getAsString())) > 100);
    }

    @Test
    public void aKeqingRevisionIsJudgedAgainAndSavedAsARevision() {
        // kejian_id is passed as an int, and the other ids as strings.
        Activity submissions = open(KqStuHomeworkListActivity.class, "kejian_id", 6101, "class_id", "501",
                "plan_id", "9111", "course_id", "301");
        row(list(submissions), "王一诺(待复批)").performClick();
        KqCorrectActivity screen = started(submissions, KqCorrectActivity.class);
        screen.getWindow().getDecorView().findViewById(R.id.iv_kq_correct_smalltest_right).performClick();
        for (int page = 0; page < 3; page++) {
            turnPage(screen, R.id.ibt_kq_correct_next);
        }
        screen.findViewById(R.id.tv_kq_correcthw_submit).performClick();
        confirm();
        AppTestSupport.awaitTrue(screen::isFinishing);
        JsonObject saved = serverRow("kq_commits", "8002");
        // The saved row has status 2, and revise_corrected_by names teacher 1001. The second
        // must-do test, judged again, is saved as 0.
        assertEquals(Arrays.asList("2", "2", "0", "1001"), Arrays.asList(saved.get("status").getAsString(),
                saved.getAsJsonObject("correct_status").get("3").getAsString(), saved.getAsJsonObject("test_info")
                        .getAsJsonArray("601").get(1).getAsJsonObject().get("correct_judge").getAsString(),
                saved.get("revise_corrected_by").getAsString()));
    }

    @Test
    public void theImagesShowFromTheGivenOneAndZoom() throws Exception {
        String seed = "https://upload.cloud.example/seed/hw/";
        // There are three addresses with a trailing comma, and position 1 opens the second of
        // them.
        Activity screen = open(HomeWorkDetailActivity.class, "imageUrls",
                seed + "c7001_p1.png," + seed + "c7001_p2.png," + seed + "c7002_p1.png,", "position", 1);
        ViewPager pager = screen.findViewById(R.id.vp_homeworkdetail_content);
        // Position 1 shows as 2/3, so the trailing comma adds no fourth page.
        assertEquals("2/3", text(screen.getWindow().getDecorView(), R.id.tv_homeworkdetail_index));
        AppTestSupport.awaitTrue(() -> shown(pager) != null);
        ImageView photo = shown(pager);
        byte[] second = download(seed + "c7001_p2.png");
        // The shown picture must be the second address's image, compared by its header colour.
        assertSameBand(BitmapFactory.decodeByteArray(second, 0, second.length), ((BitmapDrawable) photo.getDrawable()).getBitmap());
        float fitted = scale(photo);
        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each 30 ms long, make a double tap that zooms the picture.
        for (int tap = 0; tap < 2; tap++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100 + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // The zoom more than doubles the scale that fitted the picture to the screen.
        assertTrue(scale(photo) > fitted * 2);
        // The test waits until every loaded page has its picture before jumping to the last one.
        AppTestSupport.awaitTrue(() -> IntStream.range(0, pager.getChildCount()).allMatch(i -> ((ImageView) pager.getChildAt(i)).getDrawable() != null));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(screen.getWindow().getDecorView(), R.id.tv_homeworkdetail_index));
    }

    /** Picks the first of the stamps (or frames) the toolbar's popup offers. */
    private static void stamp(int offered) {
        // The popup opened by the toolbar button holds the stamp grid.
        RecyclerView stamps = popup().findViewById(R.id.gv_correcthw_seals);
        // The pause lets the grid lay out its children before the first one is clicked.
        pause(100);
        assertEquals(offered, stamps.getAdapter().getItemCount());
        stamps.getChildAt(0).performClick();
    }

    private static void turnPage(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The pause covers the page animation and the save of the page just left.
        pause(1300);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so each touch counts as a separate gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The page in view, once its picture is loaded. */
    private static ImageView shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView child = (ImageView) pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view, and it
            // counts only once its picture is set.
            if (child.getLeft() == pager.getScrollX() && child.getDrawable() != null) {
                return child;
            }
        }
        return null;
    }

    /** Seeded pages differ in their header band's colour. */
    private static void assertSameBand(Bitmap expected, Bitmap actual) {
        // Samples the pixel at the horizontal centre of row 2, inside the header band.
        int a = expected.getPixel(expected.getWidth() / 2, 2);
        int b = actual.getPixel(actual.getWidth() / 2, 2);
        // Shifts 0, 8 and 16 compare blue, green and red in turn, each within 7. Alpha is not
        // compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) < 8);
        }
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale of the image matrix, and it grows as the picture is
        // zoomed.
        return values[Matrix.MSCALE_X];
    }
}
