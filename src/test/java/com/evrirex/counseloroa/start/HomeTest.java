/*
 * Checks the home screens that a login opens, running the real app under Robolectric. The server
 * side is prepared once per class. Each test resets one static flag and then logs in through
 * AppTestSupport.startAndLogin, which decides whether the teacher's home or the part-time home
 * comes up. Expected values are read back from the server's lists through
 * AppTestSupport.serverList, so what the UI shows is compared against the server's own data. After
 * each test the tests wait for all requests to finish, so none is still in flight when the next
 * test starts.
 */
package com.evrirex.counseloroa.start;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentAnswerActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentPartTimeCorrectActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.PartTimeHomeActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.view.badgeview.QBadgeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screens as the login opens them: the teacher's four tabs and the part-time tasks. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The text colour a tab label takes when its tab is selected. Each tab check compares the
     * label's current colour against it.
     */
    private static final int SELECTED = Color.rgb(59, 175, 218);

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Before
    public void freshProcess() {
        // AppStaticData is static, so it outlives each test's application. The flag is therefore
        // set back to false before every login.
        AppStaticData.homeActivity = false;
    }

    /** HttpManager drops a request whose URL is in flight: none is left to the next test. */
    @After
    public void answered() {
        AppTestSupport.awaitRequestsDone();
    }

    @Test
    public void homeSwitchesItsFourTabsShowsTheUnreadNoticesAndBindsPush() {
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        ViewPager pager = home.findViewById(R.id.vp_homeactivity_content);
        // Each row holds the tab's clickable layout, the page index the pager must then show, and
        // the label that must turn SELECTED. The messages tab comes last, so page 0 is current
        // when the badge checks below read its rooms list.
        int[][] tabs = {{R.id.rl_homeactivity_classtab, 1, R.id.tv_homeactivity_classtab},
                {R.id.rl_homeactivity_assignmenttab, 2, R.id.tv_homeactivity_assignmenttab},
                {R.id.rl_homeactivity_minetab, 3, R.id.tv_homeactivity_minetab},
                {R.id.rl_homeactivity_messagetab, 0, R.id.tv_homeactivity_messagetab}};
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            assertEquals(tab[1], pager.getCurrentItem());
            assertEquals(SELECTED, ((TextView) home.findViewById(tab[2])).getCurrentTextColor());
        }

        // The expected count is taken from the server's own notice rows, and the badge must match
        // it exactly. The wait is needed because the unread list reaches the screen
        // asynchronously.
        int unread = unreadNotices(1001);
        AppTestSupport.awaitTrue(() -> changeBadge(home) == unread);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_homeactivity_messagetab_redflag).getVisibility());

        // The push binding is checked on the server: its push_bindings list must carry the userId
        // ps-1001.
        AppTestSupport.awaitTrue(() -> AppStaticData.isNoticeBinded);
        assertTrue(AppTestSupport.serverList("push_bindings").toString().contains("\"userId\":\"ps-1001\""));
    }

    @Test
    public void aPassThroughNoticeIsSavedAcknowledgedAndCountedInTheMessagesTab() {
        Activity home = AppTestSupport.startAndLogin("13800000001", "teach123");
        // Waiting for a positive badge means the unread list has loaded before the baseline is
        // taken. Otherwise the baseline could be -1 or 0, and the initial load alone would pass
        // the +1 check.
        AppTestSupport.awaitTrue(() -> changeBadge(home) > 0);
        int before = changeBadge(home);
        // The receipt count is recorded now. The acknowledgement of 7004 is then expected at
        // exactly this index.
        int receipts = AppTestSupport.serverList("notice_receipts").size();

        // 7004 is a notice the unread list did not bring
        Message message = new Message();
        // The bundle carries the keys the application's handler reads. MSG_TYPE marks the message
        // as pass-through, and MSG_PAYLOAD is the notice as JSON, with msg_id 7004 and readType 0.
        Bundle data = new Bundle();
        data.putString("MSG_TYPE", "透传消息");
        data.putString("MSG_TITLE", "变动消息");
        data.putString("MSG_DESCRIPTION", "作业订正");
        data.putString("MSG_PAYLOAD", "{\"msg_id\":7004,\"type\":3,\"readType\":0,"
                + "\"content\":\"陈小雨提交了《一次函数课后作业》的订正\",\"send_time\":\"2024-05-06 10:00:00\"}");
        message.setData(data);
        // The message is posted straight to the application's own handler, and the handler saves,
        // acknowledges and counts it.
        CRMBaseApplication.getApplication().getmHandler().sendMessage(message);

        // The badge must grow by exactly one: from 3 to 4, for example, and not more.
        AppTestSupport.awaitTrue(() -> changeBadge(home) == before + 1);
        MessageContentEntity saved = null;
        // The loop keeps the last stored entity whose msg_id is 7004.
        for (MessageContentEntity entity : CRMBaseApplication.getApplication().getDbManager().getMessageContentEntityDao().findMsgs()) {
            saved = entity.getMsg_id() == 7004 ? entity : saved;
        }
        assertEquals("陈小雨提交了《一次函数课后作业》的订正", saved.getContent());
        AppTestSupport.awaitTrue(() -> AppTestSupport.serverList("notice_receipts").size() > receipts);
        JsonObject receipt = AppTestSupport.serverList("notice_receipts").get(receipts).getAsJsonObject();
        assertEquals(7004, receipt.get("msg_id").getAsInt());
        assertEquals(1001, receipt.get("counselor_id").getAsInt());
    }

    @Test
    public void thePartTimeHomeListsTheTasksAndOpensTheirScreens() {
        // The second account is a part-time one, so the login lands on PartTimeHomeActivity
        // instead of the four-tab home.
        Activity home = AppTestSupport.startAndLogin("13800000002", "part456");
        assertTrue(home instanceof PartTimeHomeActivity);
        RecyclerView tasks = home.findViewById(R.id.rv_assignment_parttime_tasklist);
        // Both labels must be present before the clicks, so that positions 0 and 1 have view
        // holders. The test expects the correction task at position 0 and the answer task at
        // position 1.
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(tasks, "待批改") != null && AppTestSupport.findText(tasks, "待回答") != null);

        tasks.findViewHolderForAdapterPosition(0).itemView.performClick();
        // AppTestSupport.next(home) gives the screen that the click started from home.
        Activity correct = AppTestSupport.next(home);
        assertTrue(correct instanceof AssignmentPartTimeCorrectActivity);
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(correct.getWindow().getDecorView(), "初二数学·一次函数") != null);
        tasks.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity answer = AppTestSupport.next(home);
        assertTrue(answer instanceof AssignmentAnswerActivity);
        assertTrue(answer.getIntent().getBooleanExtra("isPartTime", false));
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(answer.getWindow().getDecorView(), "风正一帆悬") != null);

        home.findViewById(R.id.rl_parttimehome_minetab).performClick();
        // In the part-time home, the mine tab is page 1 of its pager.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_parttimehome_content)).getCurrentItem());
        assertEquals(SELECTED, ((TextView) home.findViewById(R.id.tv_parttimehome_minetab)).getCurrentTextColor());
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(home.findViewById(R.id.vp_parttimehome_content), "13800000002") != null);
    }

    /**
     * Counts the server's notice rows that belong to the given teacher and still have read_type 0.
     * Rows of other teachers and rows already read are skipped.
     */
    private static int unreadNotices(int teacherId) {
        int unread = 0;
        for (JsonElement row : AppTestSupport.serverList("notice_messages")) {
            JsonObject notice = row.getAsJsonObject();
            if (notice.get("counselor_id").getAsInt() == teacherId && notice.get("read_type").getAsInt() == 0) {
                unread++;
            }
        }
        return unread;
    }

    /** The unread number on the messages tab's 变动消息 row, or -1 while it is not shown. */
    private static int changeBadge(Activity home) {
        // Only rows currently attached to the list are scanned, so the row must be laid out to be
        // found. A matching row without a QBadgeView counts as 0.
        RecyclerView rooms = home.findViewById(R.id.lv_wechatroom_content);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View row = rooms.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_room_name);
            if (name != null && "变动消息".equals(name.getText().toString())) {
                QBadgeView badge = AppTestSupport.first(row, QBadgeView.class);
                return badge == null ? 0 : badge.getBadgeNumber();
            }
        }
        return -1;
    }
}
