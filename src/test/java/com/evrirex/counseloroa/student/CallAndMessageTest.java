/*
 * Robolectric tests that place a call to a student and send text messages to students of class
 * 501, then check the fake server's state lists ("calls", "sms_sent") for what arrived. Every test
 * counts the rows of the list it checks before acting and reads only rows added after that count,
 * so rows left by other tests don't disturb the expected values. Login, the class 501 presets in
 * AppStaticData and the screen-reading helpers come from ClassTab. A message flow passes from
 * screen to screen by building each next activity from the intent the previous one started: class
 * or plan screen, then the pick screen, then the send screen, whose send button send() drives
 * through its confirmation dialog. Call tests end by waiting out the callback countdown so its
 * toasts can't reach later tests.
 */
package com.evrirex.counseloroa.student;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSelectActivity;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSendActivity;
import com.evrirex.counseloroa.shortMessage.entity.ShortMessageEntity;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling a student (MakeCallHelper) and SMS to students (ShortMessageSelectActivity, ShortMessageSendActivity). */
public class CallAndMessageTest extends ClassTab {

    @Test
    public void aStudentInTheClassListIsCalledAfterTheDoNotDisturbCountsAreConfirmed() {
        // Taken before the screen opens: with the server appending rows, the new call lands at
        // index before.
        int before = state("calls", "stu_id", 20003).size();
        StuActivity screen = Robolectric.buildActivity(StuActivity.class).setup().get();
        // row() waits until the recycler view has loaded a row with this text, then the phone icon
        // inside that row is clicked.
        row(screen.findViewById(R.id.lv_allstulist), "王芳").findViewById(R.id.iv_stulist_callphone).performClick();
        Dialog confirm = dialogWith(R.id.bt_call_confirm);
        // the dialog counts the calls made today in the server's zone, where the calls' times are written
        String today = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
        // The count is read from the server rather than fixed, since earlier calls to this student
        // in the same run add to it. LocalDate.toString gives yyyy-MM-dd, so a prefix match on
        // each row's time keeps only today's calls.
        long callsToday = state("calls", "stu_id", 20003).stream().filter(call -> call.get("time").getAsString().startsWith(today)).count();
        // texts() joins every visible, non-empty text of the dialog in view order with "|", so the
        // expected string also fixes the order of the texts and the absence of any hidden ones.
        assertEquals("学员姓名：王芳|今日已收到来电：" + callsToday + "次|被谁标记了免打扰：您和其他1位老师|"
                + "确定使用 13800000001 的号码继续拨打吗？|取消|拨打|", texts(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.bt_call_confirm).performClick();
        // The assertions below read the call row as soon as the dialog has closed.
        AppTestSupport.awaitTrue(() -> !confirm.isShowing());
        List<JsonObject> calls = state("calls", "stu_id", 20003);
        assertEquals(before + 1, calls.size());
        // Index before is the first row added since the count; the calling number is the teacher
        // number the ClassTab login uses.
        assertEquals("13800000001", calls.get(before).get("calling_num").getAsString());
        assertEquals("13800020003", calls.get(before).get("called_num").getAsString());
        // Without this wait, countdown toasts from this call could show up as the latest toast of
        // a later test.
        countdownEnds();
    }

    @Test
    public void theDefaultRowOfAStudentWithoutADefaultPhoneCallsTheNumberItShows() {
        int before = state("calls", "stu_id", 20002).size();
        StuDetailActivity screen = Robolectric.buildActivity(StuDetailActivity.class, new Intent().putExtra("source", 2)
                .putExtra("stuName", "李华").putExtra("classId", 501).putExtra("stuId", 20002)).setup().get();
        // The detail loads asynchronously; the default-phone block turning visible is the sign
        // that the student's data has arrived.
        AppTestSupport.awaitTrue(() -> screen.findViewById(R.id.ll_studetailinfo_defalut_phone).isShown());
        assertFalse(screen.findViewById(R.id.ll_studetailinfo_phone).isShown());
        screen.findViewById(R.id.iv_studetailinfo_defaultphone).performClick();
        Dialog confirm = dialogWith(R.id.bt_call_confirm);
        // On this path the dialog hides its label view, unlike the class-list call, whose dialog
        // shows a full text block.
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_call_label).getVisibility());
        confirm.findViewById(R.id.bt_call_confirm).performClick();
        // Waits on the server list itself, not on the dialog closing.
        AppTestSupport.awaitTrue(() -> state("calls", "stu_id", 20002).size() == before + 1);
        // The channel is checked as the server stored it for a call started from the detail
        // screen's default row.
        assertEquals(2, state("calls", "stu_id", 20002).get(before).get("channel").getAsInt());
        assertEquals("13900020002", state("calls", "stu_id", 20002).get(before).get("called_num").getAsString());
        countdownEnds();
    }

    /** The helper counts the ten seconds to the callback down in toasts from a timer thread: waited out, so none lands in a later test. */
    private static void countdownEnds() {
        // String.valueOf turns a missing toast into "null", so the check simply stays false until
        // a toast is shown, instead of throwing.
        AppTestSupport.awaitTrue(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请耐心等待1秒"));
    }

    /** The sms_sent rows after the first skip: "stu_id:msg_type:values" each. */
    private static String sentAfter(int skip) {
        // Each field is appended through JsonElement.toString, so strings keep their JSON quotes
        // and values stays a JSON array.
        List<String> rows = new ArrayList<>();
        JsonArray sent = AppTestSupport.serverList("sms_sent");
        // Starting at skip drops the rows that were on the server before the test acted.
        for (int i = skip; i < sent.size(); i++) {
            JsonObject row = sent.get(i).getAsJsonObject();
            rows.add(row.get("stu_id") + ":" + row.get("msg_type") + ":" + row.get("values"));
        }
        // Double quotes become single quotes so the expected strings need no escaping: a row with
        // values ["a","b"] reads 20006:1045:['a','b'].
        return rows.toString().replace("\"", "'");
    }

    private static void send(ShortMessageSendActivity screen) {
        screen.findViewById(R.id.tv_send_send).performClick();
        // Sending asks for confirmation first; dialogWith waits until the dialog holding that
        // button is shown.
        dialogWith(R.id.bt_alterdialog_confirm).findViewById(R.id.bt_alterdialog_confirm).performClick();
        // The send screen finishes once the send has succeeded, so waiting on isFinishing waits
        // for the server's answer.
        AppTestSupport.awaitTrue(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("发送成功"));
        // The result code is asserted as the send screen sets it before finishing.
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    private static String preview(ShortMessageSendActivity screen) {
        return text(screen, R.id.tv_send_msgmodele);
    }

    @Test
    public void aClassesStudentsArePickedWithoutTheDoNotDisturbOnesAndSentAReminder() {
        int before = AppTestSupport.serverList("sms_sent").size();
        StuActivity classScreen = Robolectric.buildActivity(StuActivity.class).setup().get();
        // Waits until the class list has loaded before the send-messages button is used.
        row(classScreen.findViewById(R.id.lv_allstulist), "王芳");
        classScreen.findViewById(R.id.tv_stu_sendmessages).performClick();
        Intent pick = next(classScreen, ShortMessageSelectActivity.class);
        // Opened from the class screen, the pick screen starts on tab index 2.
        assertEquals(2, pick.getIntExtra("mCurrentTabIndex", 0));

        ShortMessageSelectActivity select = Robolectric.buildActivity(ShortMessageSelectActivity.class, pick).setup().get();
        ListView students = select.findViewById(R.id.activity_short_message_select_lv_stucontent);
        Switch disturb = select.findViewById(R.id.activity_short_message_select_ll_filter_switch);
        // The do-not-disturb filter is on by default: one of the four students is removed, leaving
        // three rows.
        assertEquals("已去除筛选结果中1位免打扰学员", text(select, R.id.activity_short_message_select_ll_message_filter_text));
        assertEquals(3, students.getAdapter().getCount());
        // Turning the switch off brings the do-not-disturb student 20003 back; it is turned on
        // again before the search.
        disturb.setChecked(false);
        assertTrue(items(students).contains("王芳"));
        disturb.setChecked(true);
        ((EditText) select.findViewById(R.id.activity_short_message_select_ed_search)).setText("刘");
        // The one-character search narrows the three rows to student 20006.
        assertEquals("[刘洋|(20006)|]", items(students));
        // Cancelling the search restores the filtered list, so select-all picks all three
        // remaining students, as the recipient line below shows.
        select.findViewById(R.id.activity_short_message_select_tv_cancel).performClick();
        select.findViewById(R.id.activity_short_message_select_bt_selectall).performClick();
        select.findViewById(R.id.activity_short_message_select_bt_sendmsg_confirm).performClick();
        Intent compose = next(select, ShortMessageSendActivity.class);
        assertEquals(2, compose.getIntExtra("intentPosition", 0));

        ShortMessageSendActivity screen = Robolectric.buildActivity(ShortMessageSendActivity.class, compose).setup().get();
        assertEquals("张小明、刘洋、李华", text(screen, R.id.tv_send_stus));
        screen.findViewById(R.id.bt_send_newstu).performClick();
        // Choosing a template fills the preview, which starts with the template's text for this
        // subject and teacher.
        assertTrue(preview(screen).startsWith("【学而思网校】数学课的王老师在学而思网校App给您发了重要的消息"));
        send(screen);
        String values = ":1042:['数学','王老师','13800000001']";
        // One row per recipient, in the order the send screen lists them, all with the same type
        // and values.
        assertEquals("[20001" + values + ", 20006" + values + ", 20002" + values + "]", sentAfter(before));
    }

    @Test
    public void aPlansStudentsWithKeqingLeftAreSentTheKeqingReminder() {
        int before = AppTestSupport.serverList("sms_sent").size();
        // Sets what a plan row of class 501 leaves in AppStaticData before opening plan 9001.
        AppStaticData.mornPlanRead = 1;
        AppStaticData.planId = 9001;
        AppStaticData.planName = "第3讲";
        PlanStuActivity plan = Robolectric.buildActivity(PlanStuActivity.class, new Intent()
                .putExtra("mornread_is_have", 1).putExtra("show_plankeqing", true)).setup().get();
        // Lets the plan's loads finish before the drawer filter is used, so no request is dropped
        // while its URL is still in flight.
        AppTestSupport.awaitRequestsDone();
        plan.findViewById(R.id.tv_plan_kq_nosub).performClick();
        plan.findViewById(R.id.plan_draw_message).performClick();
        Intent pick = next(plan, ShortMessageSelectActivity.class);
        // From the plan screen the pick screen starts on tab 1 and carries the filter key of the
        // chosen drawer option.
        assertEquals(1, pick.getIntExtra("mCurrentTabIndex", 0));
        assertEquals("un_commit_keqing", pick.getStringExtra("filter"));

        ShortMessageSelectActivity select = Robolectric.buildActivity(ShortMessageSelectActivity.class, pick).setup().get();
        ListView students = select.findViewById(R.id.activity_short_message_select_lv_stucontent);
        // Only student 20002 has the unsubmitted task in this plan.
        assertEquals("[李华|(20002)|]", items(students));
        // item() builds the row through the adapter, so the click reaches the row's own listener
        // and selects it.
        item(students, 0).performClick();
        select.findViewById(R.id.activity_short_message_select_bt_sendmsg_confirm).performClick();
        ShortMessageSendActivity screen = Robolectric.buildActivity(ShortMessageSendActivity.class,
                next(select, ShortMessageSendActivity.class)).setup().get();
        screen.findViewById(R.id.bt_send_keqing_uncommit).performClick();
        assertTrue(preview(screen).startsWith("【学而思网校】李华同学，你的数学课的\"第3讲\"还有课清任务没有提交哦~"));
        send(screen);
        // The plan name carries its own double quotes, which sentAfter turns into single ones; the
        // JSON escape backslash stays, giving \'第3讲\'.
        assertEquals("[20002:1180:['李华','数学','\\'第3讲\\'']]", sentAfter(before));
    }

    /** The send screen as the pick screen opens it, for 刘洋 of class 501. */
    private static ShortMessageSendActivity composeTo20006() {
        // Builds the single entry the pick screen would leave for student 20006.
        ShortMessageEntity student = new ShortMessageEntity();
        student.setStu_id(20006);
        student.setStu_name("刘洋");
        student.setClass_id(501);
        student.setSubject_name("数学");
        // The list is replaced, not added to, so recipients left over from another test can't join
        // this send.
        AppStaticData.shortMessageEntities = new ArrayList<>();
        AppStaticData.shortMessageEntities.add(student);
        return Robolectric.buildActivity(ShortMessageSendActivity.class, new Intent()
                .putExtra("filter", "").putExtra("intentPosition", 2)).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTemplateNeedsATypeTheLiveReminderItsDateAndTheRenewalItsCourse() {
        // NATIVE graphics mode makes view drawing produce real pixels, which inkOf needs in order
        // to count the wheel's digits.
        int before = AppTestSupport.serverList("sms_sent").size();
        ShortMessageSendActivity screen = composeTo20006();
        // Sending without a chosen template is refused with a toast.
        screen.findViewById(R.id.tv_send_send).performClick();
        assertTrue(ShadowToast.showedToast("请选择短信类型"));
        screen.findViewById(R.id.bt_send_attendance).performClick();
        screen.findViewById(R.id.tv_send_send).performClick();
        // The live-class template needs a date, and the date popup is then expected to be showing.
        assertTrue(ShadowToast.showedToast("请先选择时间"));
        View picker = popup();
        // The date comes from the wheel rather than a fixed value, and the same text must show up
        // in both the preview and the server row.
        String date = turnTheDayWheel(picker);
        // More than 50 text-dark pixels is taken as proof that the wheel drew its numbers.
        assertTrue("the day wheel draws its numbers", inkOf(picker.findViewById(R.id.day)) > 50);
        picker.findViewById(R.id.bt_dp_confirm).performClick();
        assertTrue(preview(screen), preview(screen).contains("你的数学课在" + date + "有一场直播课"));
        send(screen);

        // A second send screen, because the first one finished when its message was sent.
        screen = composeTo20006();
        screen.findViewById(R.id.bt_send_renew).performClick();
        ListView courses = popup().findViewById(R.id.lv_pop_list);
        // Picks the second course of the popup list through the list's own item-click path.
        courses.performItemClick(item(courses, 1), 1, 1);
        assertTrue(preview(screen).startsWith("【学而思网校】数学课的寒假班课程已经上线"));
        send(screen);
        // Both sends are recorded, in order: the live reminder with the picked date, then the
        // renewal with the picked course.
        assertEquals("[20006:1043:['王老师','数学','" + date + "'], 20006:1045:['数学','寒假班','王老师']]", sentAfter(before));
    }

    /** Drags the day wheel of the date popup up by two days and returns the date it then shows. */
    private static String turnTheDayWheel(View picker) {
        // The popup content has no size until it is measured and laid out here, and the drag
        // distances below depend on the wheel's height; the width is fixed at 1080 and the height
        // left free.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        View day = picker.findViewById(R.id.day);
        // One row is taken as a seventh of the wheel's height, so moving up two rows moves the
        // finger 2 × item pixels from the centre.
        float x = day.getWidth() / 2f, y = day.getHeight() / 2f, item = day.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - item, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 2 * item, 0));
        // The release comes long after the last move, so the lift carries little speed and the
        // wheel settles about two rows on.
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 2 * item, 0));
        TextView shown = picker.findViewById(R.id.tv_mydatepicker_selecttime);
        AppTestSupport.awaitTrue(() -> {
            // Nothing drives animation frames here, so each poll advances the wheel's scroll by
            // hand until it settles and the chosen date is shown.
            day.computeScroll();
            return shown.getText().length() > 0;
        });
        return shown.getText().toString();
    }

    /** How many pixels of the view, drawn on white, are as dark as text. */
    private static int inkOf(View view) {
        // createBitmap throws on a zero width or height, so the view must already have been laid
        // out, as turnTheDayWheel does.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background makes the view's transparent areas count as light.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A red channel below 0x80 counts as ink: black text at 0 counts and white at 0xFF
                // does not, which is enough for dark text on white.
                ink += Color.red(bitmap.getPixel(x, y)) < 0x80 ? 1 : 0;
            }
        }
        return ink;
    }
}
