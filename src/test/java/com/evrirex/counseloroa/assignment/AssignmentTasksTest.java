/*
 * Robolectric tests that drive the tasks tab's screens against the test server set up by
 * AppTestSupport. Each test logs in before opening a fragment or activity, waits for rows to load,
 * and then checks the row texts. It taps rows and buttons through the TaskScreens helpers and
 * checks the intents they start. It also reads server-side lists such as tts_calls and asg_refunds
 * to see what a tap actually caused. A screen that an intent only starts is built with open() from
 * that intent before it is tested further.
 */
package com.evrirex.counseloroa.assignment;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentAnswerActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentDropActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentFragment;
import com.evrirex.counseloroa.assignment.activity.AssignmentHomeworkActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentLiveActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentNewstudentActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentOfflineActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentPartTimeCorrectActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentParttimeFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.communication.activity.SendMessageActivity;
import com.evrirex.counseloroa.homework.activity.HwPaperListActivity;
import com.evrirex.counseloroa.homework.keqing.activity.KqHwPaperListActivity;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSelectActivity;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSendActivity;
import com.evrirex.counseloroa.shortMessage.entity.ShortMessageEntity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evrirex.counseloroa.assignment.TaskScreens.awaitRow;
import static com.evrirex.counseloroa.assignment.TaskScreens.confirm;
import static com.evrirex.counseloroa.assignment.TaskScreens.open;
import static com.evrirex.counseloroa.assignment.TaskScreens.started;
import static com.evrirex.counseloroa.assignment.TaskScreens.tap;
import static com.evrirex.counseloroa.assignment.TaskScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tasks tab: its overview, new students, corrections, live reminders, questions and part-time tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AssignmentTasksTest {
    private static final String GROUP_CALL = "确定要一键拨号？";

    @BeforeClass
    public static void server() {
        // The server is prepared once for the whole class, before any test logs in; each test then
        // relies on its seeded students, classes and lessons.
        AppTestSupport.prepare();
    }

    /** No request left in flight: its answer would be lost, and HttpManager would drop its URL for good. */
    @After
    public void settle() {
        AppTestSupport.awaitRequestsDone();
    }

    /**
     * Returns the stu_id of each recorded voice call, in server order, from index from onward. A
     * size taken before a tap thus isolates the calls that tap caused: with 5 calls before and 8
     * after, voiceCalled(5) gives the last three. If nothing was added, from equals the size and
     * the list is empty.
     */
    private static List<Integer> voiceCalled(int from) {
        List<Integer> students = new ArrayList<>();
        JsonArray calls = AppTestSupport.serverList("tts_calls");
        for (JsonElement call : calls) {
            students.add(call.getAsJsonObject().get("stu_id").getAsInt());
        }
        return students.subList(from, students.size());
    }

    @Test
    public void overviewShowsFiveTasksWithTheirCountsAndEachRowOpensItsScreen() {
        AppTestSupport.login("13800000001", "teach123");
        AppCompatActivity home = AppTestSupport.host(new AssignmentFragment());
        ListView list = home.findViewById(R.id.lv_assignment_list_hv);
        // Five children only shows that the list is built; the texts below are read after
        // awaitReloaded returns.
        AppTestSupport.awaitTrue(() -> list.getChildCount() == 5);
        AppTestSupport.awaitReloaded();

        // The expected refund count is computed from the server data rather than fixed: each
        // refund of counselor 1001 with status 0 adds one through the ternary.
        int pendingRefunds = 0;
        for (JsonElement refund : AppTestSupport.serverList("asg_refunds")) {
            JsonObject row = refund.getAsJsonObject();
            pendingRefunds += row.get("counselor_id").getAsInt() == 1001 && row.get("status").getAsInt() == 0 ? 1 : 0;
        }
        // titles and screens are parallel arrays, so row i must show titles[i] and must start
        // screens[i] when clicked.
        String[] titles = {"新学员沟通", "退费审核与沟通", "批改", "直播课", "答疑"};
        Class<?>[] screens = {AssignmentNewstudentActivity.class, AssignmentDropActivity.class,
                AssignmentHomeworkActivity.class, AssignmentLiveActivity.class, AssignmentAnswerActivity.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.tv_assignment_title));
            // started takes the next queued intent, so each click is checked against its own
            // screen before the next row is clicked.
            list.performItemClick(list.getChildAt(i), i, i);
            started(home, screens[i]);
        }
        assertEquals("待联系 4", text(list.getChildAt(0), R.id.tv_assignment_lefttext));
        assertEquals("待处理 " + pendingRefunds, text(list.getChildAt(1), R.id.tv_assignment_lefttext));
        // For the correction row, only the label prefix is fixed, and any count may follow.
        assertTrue(text(list.getChildAt(2), R.id.tv_assignment_lefttext).startsWith("待批改 "));
        // the soonest live lesson: 初二英语暑期班's 第5讲, begun half an hour ago
        assertTrue(text(list.getChildAt(3), R.id.tv_assignment_lefttext).endsWith(" 第5讲"));
        assertEquals("排班 1 待回答 3", text(list.getChildAt(4), R.id.tv_assignment_lefttext));
        assertEquals("预警 1", text(list.getChildAt(4), R.id.tv_assignment_righttext));
        assertEquals("已超时 1", text(list.getChildAt(4), R.id.tv_assignment_bottomtext));
        // These header values are checked only for their shape, a number with a percent sign and a
        // ratio of two numbers, and not for their values.
        assertTrue(text(home, R.id.tv_assignment_date).matches("\\d+%"));
        assertTrue(text(home, R.id.tv_assignment_things).matches("\\d+/\\d+"));
        assertEquals("1", text(home, R.id.tv_assignment_addthing));
    }

    @Test
    public void newStudentIsCalledOpenedAndTextedWithTheOthers() {
        AppTestSupport.login("13800000001", "teach123");
        AssignmentNewstudentActivity screen = open(AssignmentNewstudentActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_assnewstu_list);
        // The row for 张小明 appearing marks the load as done, so the row count of 4 can be asserted
        // right after it.
        View xiaoming = awaitRow(list, "张小明");
        assertEquals(4, list.getChildCount());
        // oldest first: 孙悦 joined 30 hours ago
        assertEquals("孙悦", text(list.getChildAt(0), R.id.tv_assignmentlist_name));
        assertEquals("4人", text(screen, R.id.tv_assnewstu_right));

        // Confirms the call dialog for student 20001 and waits until the server has recorded one
        // more call for that student.
        TaskScreens.call(xiaoming.findViewById(R.id.tv_assignmentlist_call), 20001, "张小明");
        tap(xiaoming);
        // The student detail screen receives the student, the class and a source of 1 as extras.
        Intent detail = started(screen, StuDetailActivity.class);
        assertEquals(20001, detail.getIntExtra("stuId", 0));
        assertEquals(501, detail.getIntExtra("classId", 0));
        assertEquals(1, detail.getIntExtra("source", 0));

        tap(screen.findViewById(R.id.tv_assnewstuactivity_message));
        // The message button only queues an intent; open builds the selection screen from it so
        // that its buttons can be tapped.
        ShortMessageSelectActivity select = open(ShortMessageSelectActivity.class, started(screen, ShortMessageSelectActivity.class));
        tap(select.findViewById(R.id.activity_short_message_select_bt_selectall));
        tap(select.findViewById(R.id.activity_short_message_select_bt_sendmsg_confirm));
        started(select, ShortMessageSendActivity.class);
        List<Integer> texted = new ArrayList<>();
        // The selection screen hands the chosen students over through the static
        // AppStaticData.shortMessageEntities list. A size of 4 together with containsAll of four
        // distinct ids means exactly these students were chosen.
        for (ShortMessageEntity entity : AppStaticData.shortMessageEntities) {
            texted.add(entity.getStu_id());
        }
        assertEquals(4, texted.size());
        assertTrue(texted.containsAll(Arrays.asList(20001, 20002, 20006, 20007)));
    }

    /** Taps the correction row and checks the paper list it opens, with the row's class and course. */
    private static void assertOpens(AssignmentHomeworkActivity from, View row, Class<?> screen) {
        // A flat list of triples: class name, then class_id, then course_id. The row's name gives
        // index i, and its ids are at i+1 and i+2. For 初二英语暑期班, i is 3, which gives class "502"
        // and course "302".
        List<String> ids = Arrays.asList("初二数学暑期班", "501", "301", "初二英语暑期班", "502", "302", "初二物理春季班", "504", "304");
        int i = ids.indexOf(text(row, R.id.tv_assignmentlisthw_name));
        tap(row);
        Intent opened = started(from, screen);
        assertEquals(ids.get(i + 1), opened.getStringExtra("class_id"));
        assertEquals(ids.get(i + 2), opened.getStringExtra("course_id"));
    }

    @Test
    public void correctionClassesOpenTheirPaperListsByHomeworkType() {
        AppTestSupport.login("13800000001", "teach123");
        AssignmentHomeworkActivity screen = open(AssignmentHomeworkActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_assnewstu_list);
        // The row found here is kept and used in the checks below.
        View physics = awaitRow(list, "初二物理春季班");
        // a class of the lesson service with nothing handed in is listed without counts; the
        // classes with submissions are not listed a second time that way
        int withoutCounts = 0;
        // Counts the rows with an empty bottom line; exactly one is expected, and it must be the
        // physics class.
        for (int i = 0; i < list.getChildCount(); i++) {
            withoutCounts += text(list.getChildAt(i), R.id.tv_assignmentlisthw_bottom).isEmpty() ? 1 : 0;
        }
        assertEquals(1, withoutCounts);
        assertEquals("", text(physics, R.id.tv_assignmentlisthw_bottom));

        // Rows are found by their homework-type label, so each type is checked to open its own
        // paper list screen.
        assertOpens(screen, awaitRow(list, "作业:"), HwPaperListActivity.class);
        assertOpens(screen, awaitRow(list, "课清:"), KqHwPaperListActivity.class);
        assertOpens(screen, physics, HwPaperListActivity.class);
        tap(awaitRow(list, "视频:"));
        // A null here means the video row started nothing, because every earlier intent has
        // already been taken off the queue.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("手机不支持视频批改，请移步电脑批改端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void correctionClassesStillShowWhenTheLessonServiceFails() {
        AppTestSupport.login("13800000001", "teach123");
        // The lesson host stays down only inside the try. The finally block brings it back so that
        // later tests do not see the failure.
        AppTestSupport.hostDown("lesson.example", true);
        try {
            AssignmentHomeworkActivity screen = open(AssignmentHomeworkActivity.class, new Intent());
            ListView list = screen.findViewById(R.id.lv_assnewstu_list);
            // The classes that come from submissions still load, but the lesson-only physics class
            // is absent. The counts label still ends in its unit, and the failure is reported in
            // exactly one toast.
            awaitRow(list, "初二英语暑期班");
            assertNull(TaskScreens.row(list, "初二物理春季班"));
            assertTrue(text(screen, R.id.tv_assnewstu_right).endsWith("份"));
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            AppTestSupport.hostDown("lesson.example", false);
        }
    }

    @Test
    public void liveReminderOpensItsAbsentStudentsWhoAreCalledOneOrAllByVoice() {
        AppTestSupport.login("13800000001", "teach123");
        AssignmentLiveActivity live = open(AssignmentLiveActivity.class, new Intent());
        ListView lessons = live.findViewById(R.id.lv_assnewstu_list);
        View math = awaitRow(lessons, "初二数学暑期班");
        // A live row names its lesson at the end of its bottom line, here lesson 4.
        assertTrue(text(math, R.id.tv_assignmentlist_bottom).endsWith(" 第4讲"));
        // The item is clicked at its own position among the children. The offline screen must
        // receive class 501 and plan 9011.
        lessons.performItemClick(math, lessons.indexOfChild(math), 0);
        Intent opened = started(live, AssignmentOfflineActivity.class);
        assertEquals(501, opened.getIntExtra("class_id", 0));
        assertEquals(9011, opened.getIntExtra("plan_id", 0));

        // The absent-student screen is built from the very intent the live screen started, so its
        // extras are the ones checked above.
        AssignmentOfflineActivity offline = open(AssignmentOfflineActivity.class, opened);
        ListView students = offline.findViewById(R.id.lv_assnewstu_list);
        View fang = awaitRow(students, "王芳");
        // 陈静 missed it too but has left the class with a refund
        assertEquals(3, students.getChildCount());
        // The title carries the same count as the list, 3.
        assertEquals("直播提醒 （3）", text(offline, R.id.tv_assignment_toptitle));
        TaskScreens.call(fang.findViewById(R.id.tv_assignmentlist_call), 20003, "王芳");

        // Here the message button leads to the voice-call sending screen, not to the text-message
        // selection.
        tap(offline.findViewById(R.id.tv_assnewstuactivity_message));
        SendMessageActivity voice = open(SendMessageActivity.class, started(offline, SendMessageActivity.class));
        // The call total is snapshotted before sending, so that voiceCalled returns only this
        // send's calls.
        int before = AppTestSupport.serverList("tts_calls").size();
        tap(voice.findViewById(R.id.bt_sendmsg_confirm));
        confirm(GROUP_CALL);
        // The sending screen finishes once the group call goes through. The server must then hold
        // calls to 20001, 20003 and 20006, in that order.
        AppTestSupport.awaitTrue(voice::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(20001, 20003, 20006), voiceCalled(before));
    }

    @Test
    public void voiceCallDialsOnlyTheStudentsLeftSelectedAndNobodySelectedIsRefused() {
        AppTestSupport.login("13800000001", "teach123");
        // Builds by hand the same extras that the live screen passes, so this test does not depend
        // on the live list.
        Intent intent = new Intent().putExtra("class_id", 501).putExtra("plan_id", 9011).putExtra("class_name", "初二数学暑期班");
        AssignmentOfflineActivity offline = open(AssignmentOfflineActivity.class, intent);
        awaitRow((ListView) offline.findViewById(R.id.lv_assnewstu_list), "刘洋");
        tap(offline.findViewById(R.id.tv_assnewstuactivity_message));
        SendMessageActivity voice = open(SendMessageActivity.class, started(offline, SendMessageActivity.class));
        ListView students = voice.findViewById(R.id.lv_sendmsg_stucontent);

        int before = AppTestSupport.serverList("tts_calls").size();
        // Here the select-all tap leaves nobody selected, as the refusal toast proves. The screen
        // stays open and no call is recorded.
        tap(voice.findViewById(R.id.bt_sendmsg_selectall));
        tap(voice.findViewById(R.id.bt_sendmsg_confirm));
        assertEquals("请选中最少一个人", ShadowToast.getTextOfLatestToast());
        assertFalse(voice.isFinishing());
        assertTrue(voiceCalled(before).isEmpty());

        ((TextView) voice.findViewById(R.id.sv_message_search)).setText("刘");
        AppTestSupport.awaitTrue(() -> students.getChildCount() == 1);
        tap(awaitRow(students, "刘洋"));
        tap(voice.findViewById(R.id.bt_sendmsg_confirm));
        confirm(GROUP_CALL);
        AppTestSupport.awaitTrue(voice::isFinishing);
        assertEquals(Arrays.asList(20006), voiceCalled(before));
    }

    @Test
    public void questionsToAnswerAreListedOldestFirstWithTheirCounts() {
        AppTestSupport.login("13800000001", "teach123");
        AssignmentAnswerActivity screen = open(AssignmentAnswerActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_assansweractivity_list);
        // Waits for a known row, then expects three questions, with the overdue one of 孙悦 first.
        awaitRow(list, "张小明");
        assertEquals(3, list.getChildCount());
        assertTrue(text(list.getChildAt(0), R.id.tv_assignment_aqitem_name).startsWith("孙悦："));
        assertEquals("已超时", text(list.getChildAt(0), R.id.tv_assignment_aqitem_right));
        assertEquals("排班 即将超时", text(list.getChildAt(1), R.id.tv_assignment_aqitem_right));
        assertEquals("1个", text(screen, R.id.tv_assansweractivity_leftt));
        assertEquals("3道", text(screen, R.id.tv_assansweractivity_rightt));
        // The summary panel is shown for a teacher; the part-time account below has it hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_assansweractivity).getVisibility());
    }

    @Test
    public void partTimeTasksOpenTheOutlinesToCorrectAndThePartTimeQuestions() {
        // A second account, whose tasks tab is the part-time fragment with a RecyclerView of two
        // rows.
        AppTestSupport.login("13800000002", "part456");
        AppCompatActivity home = AppTestSupport.host(new AssignmentParttimeFragment());
        RecyclerView rows = home.findViewById(R.id.rv_assignment_parttime_tasklist);
        AppTestSupport.awaitTrue(() -> rows.getChildCount() == 2);
        AppTestSupport.awaitReloaded();
        View correct = rows.getChildAt(0);
        View answer = rows.getChildAt(1);
        assertEquals("待批改 4", text(correct, R.id.tv_assignment_lefttext));
        assertEquals("预警 1", text(correct, R.id.tv_assignment_righttext));
        assertEquals("已超时 1", text(correct, R.id.tv_assignment_outtimetext));
        // In the part-time row, the two labels are separated by four spaces, and its bottom line
        // is hidden.
        assertEquals("排班 1    待回答 2", text(answer, R.id.tv_assignment_lefttext));
        assertEquals(View.GONE, answer.findViewById(R.id.tv_assignment_bottomtext).getVisibility());

        tap(correct);
        AssignmentPartTimeCorrectActivity outlines = open(AssignmentPartTimeCorrectActivity.class,
                started(home, AssignmentPartTimeCorrectActivity.class));
        RecyclerView outlineRows = outlines.findViewById(R.id.rv_assignment_parttime_correct);
        // Each outline row shows homework and correction counts, followed by its overdue or
        // soon-overdue total.
        assertEquals("作业:2份 订正:1份  即将超时1份",
                text(awaitRow(outlineRows, "初二数学·一次函数"), R.id.tv_assignmentlisthw_bottom));
        assertEquals("作业:1份 订正:0份  已超时1份",
                text(awaitRow(outlineRows, "初二英语·一般过去时"), R.id.tv_assignmentlisthw_bottom));

        tap(answer);
        Intent questions = started(home, AssignmentAnswerActivity.class);
        // The same answer screen is reused for part-time work and told so by the isPartTime extra.
        assertTrue(questions.getBooleanExtra("isPartTime", false));
        AssignmentAnswerActivity partTime = open(AssignmentAnswerActivity.class, questions);
        ListView list = partTime.findViewById(R.id.lv_assansweractivity_list);
        awaitRow(list, "何伟：");
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, partTime.findViewById(R.id.rl_assansweractivity).getVisibility());
    }
}
