/*
 * Drives the student detail screens under Robolectric and checks both what they show and what ends
 * up stored, read back through state(table, column, value). Each test builds an activity from the
 * extras its caller would send and waits with AppTestSupport.awaitTrue for the asynchronous loads.
 * It then clicks views by id and builds the next screen by hand from the Intent the current one
 * started. The tests that write data put the rows back to the values they asserted at the start:
 * the name is renamed back, the note is emptied, the tag is toggled back and the leave mark
 * returns to 9011.
 */
package com.evrirex.counseloroa.student;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.activity.DetailTableActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.activity.StuDetailNoteActivity;
import com.evrirex.counseloroa.student.activity.StuDetailTagActivity;
import com.evrirex.counseloroa.student.activity.StuLeaveActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Student detail (StuDetailActivity): my classes, info, note, tags, purchases; leave (StuLeaveActivity). */
public class StudentDetailTest extends ClassTab {

    /** As a row of class 501's student list opens it (StuListAdapter). */
    private static ActivityController<StuDetailActivity> open(int stuId, String name) {
        // setup() takes the activity through create, start and resume, so its loading requests are
        // already running when open returns and callers must wait before reading views.
        return Robolectric.buildActivity(StuDetailActivity.class, new Intent().putExtra("source", 2)
                .putExtra("stuName", name).putExtra("classId", 501).putExtra("stuId", stuId)).setup();
    }

    @Test
    public void myClassesExpandTheOpeningClassWithItsFiguresAndOpenLeaveAndThePlanTable() {
        StuDetailActivity screen = open(20001, "张小明").get();
        ExpandableListView classes = screen.findViewById(R.id.elv_studetailmyclass);
        // The group for class 501, the class in the opening intent, is group 0 and expands once
        // the data arrives, so this wait also marks the end of loading.
        AppTestSupport.awaitTrue(() -> classes.isGroupExpanded(0));
        ExpandableListAdapter adapter = classes.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // The expected string is the header's texts, each followed by a bar, including the renewal
        // figures.
        assertEquals("初二数学暑期班|班级ID:501 课程ID:301 |已续一期|未续二期|",
                texts(adapter.getGroupView(0, true, null, classes)));
        // Child 0 of group 0 is the figures card; getChildView inflates a fresh copy, so its
        // buttons are clicked without attaching it.
        View child = adapter.getChildView(0, 0, true, null, classes);
        assertEquals("[未完课|0次|][互动题参与率|90%|][互动题正确率|85%|][课前测正确率|85%|][作业未提交|0次|]"
                + "[作业未订正|1次|][晨读完成率|3/3(100%)|][晨读平均分|90|]",
                items((AbsListView) child.findViewById(R.id.gv_studemc_childcard)));

        child.findViewById(R.id.tv_studemyclass_bt1).performClick();
        // The leave screen gets the class and student of the opening intent unchanged.
        Intent leave = next(screen, StuLeaveActivity.class);
        assertEquals(501, leave.getIntExtra("classId", 0));
        assertEquals(20001, leave.getIntExtra("stuId", 0));
        child.findViewById(R.id.tv_studemyclass_bt2).performClick();
        // The plan table is keyed by course 301, the course id shown in the group header, not by
        // the class.
        assertEquals(301, next(screen, DetailTableActivity.class).getIntExtra("courseId", 0));
    }

    @Test
    public void infoShowsTheRealPhonesOnDemandSendsAnSmsAndRenamesTheStudent() {
        StuDetailActivity screen = open(20001, "张小明").get();
        // Waiting for the name ensures the info block has loaded before the masked phones are
        // read.
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_studetailinfo_name).equals("张小明"));
        assertEquals("138****0001", text(screen, R.id.tv_studetailinfo_default_phone));
        assertEquals("139****0001", text(screen, R.id.tv_studetailinfo_phone));
        assertEquals("家长希望周末联系", text(screen, R.id.tv_studetailinfo_remark_detail));
        screen.findViewById(R.id.tv_studetailinfo_defaultphone_status).performClick();
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_studetailinfo_default_phone).equals("13800020001"));
        screen.findViewById(R.id.tv_studetailinfo_phone_status).performClick();
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_studetailinfo_phone).equals("13900020001"));
        screen.findViewById(R.id.tv_studetailinfo_defaultphone_status).performClick();
        assertEquals("138****0001", text(screen, R.id.tv_studetailinfo_default_phone));
        // Waits for the reveal requests so that nothing is still in flight when the SMS is sent.
        AppTestSupport.awaitRequestsDone();
        screen.findViewById(R.id.iv_studetailinfo_phonemessage).performClick();
        AppTestSupport.awaitTrue(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The SMS goes to the second phone, still revealed, in full, although the default phone
        // was masked again.
        assertEquals("smsto:13900020001", shadowOf(screen).getNextStartedActivity().getDataString());

        rename(screen, "张晓明");
        assertEquals("张晓明", state("students", "stu_id", 20001).get(0).get("stu_name").getAsString());
        // Restores the stored name the other tests expect.
        rename(screen, "张小明");
    }

    private static void rename(StuDetailActivity screen, String name) {
        // Pending requests are awaited first so that the dialog opens on a settled screen.
        AppTestSupport.awaitRequestsDone();
        screen.findViewById(R.id.tv_studetailinfo_name_edit).performClick();
        Dialog dialog = dialogWith(R.id.ed_modify_name);
        ((TextView) dialog.findViewById(R.id.ed_modify_name)).setText(name);
        dialog.findViewById(R.id.tv_modify_name_confirm).performClick();
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_studetailinfo_name).equals(name));
    }

    @Test
    public void aNoteIsSavedAndAnEmptiedNoteDeleted() {
        StuDetailActivity screen = open(20002, "李华").get();
        // The placeholder 请输入 shows that student 20002 starts with no stored note.
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_studetailinfo_remark_edit).equals("请输入"));
        screen.findViewById(R.id.tv_studetailinfo_remark_edit).performClick();
        Intent edit = next(screen, StuDetailNoteActivity.class);
        // Saving onto an empty note gives the save toast.
        note(edit, "晚上七点后联系", "备注保存成功");
        assertEquals("晚上七点后联系", state("students", "stu_id", 20002).get(0).get("note").getAsString());
        // The note extra makes the editor act on an existing note, so saving empty text gives the
        // update toast and stores "".
        note(edit.putExtra("note", "晚上七点后联系"), "", "更新成功");
        assertEquals("", state("students", "stu_id", 20002).get(0).get("note").getAsString());
    }

    @Test
    public void anOverlongNoteIsRefusedAndStaysOnTheScreenWithItsText() {
        // A string of 501 characters, one over the 500-character limit named in the expected
        // toast.
        String overlong = new String(new char[501]).replace('\0', '记');
        StuDetailNoteActivity edit = Robolectric.buildActivity(StuDetailNoteActivity.class, new Intent()
                .putExtra("stuId", 20002).putExtra("stuName", "李华").putExtra("note", "")).setup().get();
        ((TextView) edit.findViewById(R.id.tv_studetailnote)).setText(overlong);
        edit.findViewById(R.id.tv_studetailnote_bt).performClick();
        AppTestSupport.awaitTrue(() -> ShadowToast.showedToast("保存失败，请重试 备注不能超过500字"));
        // A refused save keeps the editor open with the typed text, and the stored note stays "".
        assertFalse(edit.isFinishing());
        assertEquals(overlong, text(edit, R.id.tv_studetailnote));
        assertEquals("", state("students", "stu_id", 20002).get(0).get("note").getAsString());
    }

    private static void note(Intent intent, String text, String toast) {
        StuDetailNoteActivity edit = Robolectric.buildActivity(StuDetailNoteActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.tv_studetailnote)).setText(text);
        edit.findViewById(R.id.tv_studetailnote_bt).performClick();
        // A successful save closes the editor, which is why the wait is on isFinishing before the
        // toast is checked.
        AppTestSupport.awaitTrue(edit::isFinishing);
        assertTrue(ShadowToast.showedToast(toast));
    }

    @Test
    public void doNotDisturbTagsShowTheirDescriptionAndAreSetAndRemoved() {
        // The controller is kept so that the screen can later be taken through a restart.
        ActivityController<StuDetailActivity> shown = open(20003, "王芳");
        StuDetailActivity screen = shown.get();
        View chips = screen.findViewById(R.id.fl_studetailinfo_tag);
        AppTestSupport.awaitTrue(() -> texts(chips).equals("家长要求勿扰|"));
        // Tapping a chip opens a dialog with the tag's description.
        AppTestSupport.findText(chips, "家长要求勿扰").performClick();
        assertEquals("家长明确要求不接受电话回访，如需联系请先发短信",
                ((TextView) dialogWith(R.id.tv_stu_tag_info).findViewById(R.id.tv_stu_tag_info)).getText().toString());

        screen.findViewById(R.id.tv_studetailinfo_tag_edit).performClick();
        // Toggling both rows removes the current tag and adds 号码空号, which is stored as tag 4 for
        // counselor 1001.
        tags(next(screen, StuDetailTagActivity.class), "家长要求勿扰", "号码空号");
        assertEquals("[4]", myTagsOn20003());
        // The round trip through stop and restart makes the screen show the changed tags when it
        // returns from the tag editor.
        shown.pause().stop().restart().resume();
        AppTestSupport.awaitTrue(() -> texts(chips).equals("号码空号|"));
        screen.findViewById(R.id.tv_studetailinfo_tag_edit).performClick();
        tags(next(screen, StuDetailTagActivity.class), "号码空号", "家长要求勿扰");
        // Toggling both back leaves only tag 1 for this counselor.
        assertEquals("[1]", myTagsOn20003());
    }

    /** Toggles the named tags on the tag screen and finishes it. */
    private static void tags(Intent intent, String... names) {
        StuDetailTagActivity edit = Robolectric.buildActivity(StuDetailTagActivity.class, intent).setup().get();
        for (String name : names) {
            // Clicking the checkbox toggles that tag, so a name given twice would cancel out.
            row(edit.findViewById(R.id.rv_stu_detail_tag), name).findViewById(R.id.cb_stu_detail_tag).performClick();
        }
        edit.findViewById(R.id.tv_studetailtag_finish).performClick();
        AppTestSupport.awaitTrue(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("操作成功"));
    }

    private static String myTagsOn20003() {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject tag : state("student_tags", "stu_id", 20003)) {
            // Rows from other counselors are skipped, so only tag changes made by counselor 1001
            // show.
            if (tag.get("counselor_id").getAsInt() == 1001) {
                ids.add(tag.get("tag_id").getAsInt());
            }
        }
        return ids.toString();
    }

    @Test
    public void purchasesAreListedAndNarrowedByTheFilterDrawer() {
        StuDetailActivity screen = open(20001, "张小明").get();
        ListView purchases = screen.findViewById(R.id.lv_studetailbuy);
        AppTestSupport.awaitTrue(() -> purchases.getAdapter().getCount() == 4);
        // The message argument is the list itself, so a failure prints it. Active purchases come
        // first, and the inactive course 280 comes last with its dates.
        assertTrue(items(purchases), items(purchases).startsWith("[有效  初二数学暑期班(301)|  张主讲(主讲)、王老师(辅导)|")
                && items(purchases).endsWith("[有效  暑期思维拓展讲座(305)|  吴主讲(主讲)|][无效  初一数学秋季班(280)|"
                + "  孙主讲(主讲)、周老师(辅导)|  2023-09-02至2023-12-30 周六 09:00-11:00|]"));

        // The steps open the purchases tab and the filter drawer, choose mine and active, and
        // apply the filter.
        screen.findViewById(R.id.tv_studetail_tab3).performClick();
        screen.findViewById(R.id.tv_stuclasses_select).performClick();
        screen.findViewById(R.id.tv_stuclass_mine).performClick();
        screen.findViewById(R.id.tv_stustatus_positive).performClick();
        screen.findViewById(R.id.tv_selectclass_do).performClick();
        // The label changes on apply, before the narrowed list loads.
        assertEquals("我的辅导班-有效", text(screen, R.id.tv_select_state));
        AppTestSupport.awaitTrue(() -> purchases.getAdapter().getCount() == 2 && items(purchases).contains("(302)"));
        // The first filter's request must end before the drawer is used again.
        AppTestSupport.awaitRequestsDone();
        // Tapping mine again clears it, so the second filter is only inactive, labelled 无效, and
        // leaves only course 280.
        screen.findViewById(R.id.tv_stuclass_mine).performClick();
        screen.findViewById(R.id.tv_stustatus_negative).performClick();
        screen.findViewById(R.id.tv_selectclass_do).performClick();
        assertEquals("无效", text(screen, R.id.tv_select_state));
        AppTestSupport.awaitTrue(() -> purchases.getAdapter().getCount() == 1 && items(purchases).contains("(280)"));
    }

    /** Taps the rows with the given plan names on 张小明's leave screen for class 501 and submits. */
    private static void leave(String... plans) {
        StuLeaveActivity screen = Robolectric.buildActivity(StuLeaveActivity.class, new Intent()
                .putExtra("courseId", 301).putExtra("classId", 501).putExtra("stuId", 20001)).setup().get();
        ListView list = screen.findViewById(R.id.lv_stuleave_stucontent);
        // Student 20001 has five plans in course 301.
        AppTestSupport.awaitTrue(() -> list.getAdapter().getCount() == 5);
        for (String plan : plans) {
            for (int i = 0; i < 5; i++) {
                // A row matches only if its whole text is the plan name; tapping it toggles its
                // mark.
                if (texts(item(list, i)).equals(plan + "|")) {
                    item(list, i).performClick();
                }
            }
        }
        screen.findViewById(R.id.bt_stuleave_confirm).performClick();
        // Submitting asks for confirmation in a dialog, and saving happens only after it is
        // confirmed.
        dialogWith(R.id.bt_alterdialog_confirm).findViewById(R.id.bt_alterdialog_confirm).performClick();
        AppTestSupport.awaitTrue(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("操作成功"));
    }

    private static String leavesOf20001() {
        List<Integer> plans = new ArrayList<>();
        for (JsonObject row : state("leaves", "stu_id", 20001)) {
            plans.add(row.get("plan_id").getAsInt());
        }
        return plans.toString();
    }

    @Test
    public void leaveIsMarkedAndTakenBackOnlyForPlansNotYetStarted() {
        // Before the calls, student 20001's only leave is plan 9011.
        assertEquals("[9011]", leavesOf20001());
        leave("第4讲", "第5讲", "第1讲");
        // After taps on 第4讲, 第5讲 and 第1讲 the stored leave is 9012 in place of 9011; the tap on 第1讲
        // adds no row.
        assertEquals("[9012]", leavesOf20001());
        leave("第4讲", "第5讲");
        // Tapping the same two lectures again swaps back to 9011, the starting row.
        assertEquals("[9011]", leavesOf20001());
    }
}
