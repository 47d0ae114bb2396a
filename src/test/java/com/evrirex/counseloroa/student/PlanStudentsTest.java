/*
 * Robolectric tests for the students of a plan, one student's learning in a plan, and a student's
 * table of plans, all in class 501 on the fake server. openPlan2 and learning open the screens as
 * the plan row and the student row would, putting the plan in AppStaticData or the intent first.
 * The plan tests list, filter, sort and search plan 2's students and read its summary popup. The
 * learning tests check the must-do block, the links to the student detail and the study report,
 * then a marked homework's images, image viewer, objective answers and voice playback. The table
 * test checks each plan's row and the learning a name cell opens.
 */
package com.evrirex.counseloroa.student;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.homework.activity.HomeWorkDetailActivity;
import com.evrirex.counseloroa.student.activity.DetailTableActivity;
import com.evrirex.counseloroa.student.activity.Html5Activity;
import com.evrirex.counseloroa.student.activity.PlanDetailActivity;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.SearchStuActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A plan's students (PlanStuActivity), a student's learning in a plan (PlanDetailActivity), the plan table. */
public class PlanStudentsTest extends ClassTab {

    /** As a plan row of class 501 opens plan 2 (PlanAdapter). */
    private static PlanStuActivity openPlan2() {
        // PlanStuActivity reads the plan from these static fields, so they must be set before it
        // is built.
        AppStaticData.mornPlanRead = 1;
        AppStaticData.planId = 8902;
        AppStaticData.planName = "第2讲";
        return Robolectric.buildActivity(PlanStuActivity.class, new Intent()
                .putExtra("mornread_is_have", 1).putExtra("show_plankeqing", true)).setup().get();
    }

    /** As a student row of plan planId opens 张小明's learning (PlanStuAdapter). */
    private static PlanDetailActivity learning(int planId, String planName) {
        // The order number 70001 travels with the student and, in a later test, ends up in the
        // study report's query.
        return Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("stuId", 20001)
                .putExtra("stuName", "张小明").putExtra("classId", 501).putExtra("planId", planId)
                .putExtra("planName", planName).putExtra("courseId", 301).putExtra("order_num", 70001)).setup().get();
    }

    @Test
    public void aPlansStudentsAreListedFilteredSortedAndOpenTheirLearning() {
        PlanStuActivity screen = openPlan2();
        ListView list = screen.findViewById(R.id.lv_planlist);
        assertEquals("进班时间正", text(screen, R.id.plan_fragment_sort));
        // Four rows mean the plan's students have loaded.
        AppTestSupport.awaitTrue(() -> list.getAdapter().getCount() == 4);
        // In ascending join order student 20001 comes first, showing attendance, task grade,
        // rejected homework and reading score.
        assertTrue(items(list), items(list).startsWith("[张小明|(20001)|出勤 01:28:20|课清：A|作业: 已驳回|晨读：90|]"));
        assertTrue(items(list), items(list).contains("[王芳|(20003)|缺勤 00:50:00|课清：未提交|作业: 未提交|晨读：未读|]"));

        // Lets the list's loads finish before the title popup is opened.
        AppTestSupport.awaitRequestsDone();
        screen.findViewById(R.id.tv_planlistactivity_classname).performClick();
        String title = texts(popup());
        // The popup's figures: all four finished the class, and two of four finished the task,
        // giving 50%.
        assertTrue(title, title.contains("完课: 4(100%)  互动参与：70%  互动正确: 69%")
                && title.contains("课清完成: 2(50%)") && title.contains("场次人数：4（ID:8902）"));

        // Picks the not-submitted option and applies it, leaving only student 20003.
        screen.findViewById(R.id.plan_draw_nosub).performClick();
        screen.findViewById(R.id.plan_draw_select).performClick();
        AppTestSupport.awaitTrue(() -> list.getAdapter().getCount() == 1 && items(list).startsWith("[王芳|"));
        // Picking the option again and applying clears it, bringing all four rows back.
        screen.findViewById(R.id.plan_draw_nosub).performClick();
        screen.findViewById(R.id.plan_draw_select).performClick();
        AppTestSupport.awaitTrue(() -> list.getAdapter().getCount() == 4);
        AppTestSupport.awaitRequestsDone();
        screen.findViewById(R.id.plan_fragment_sort).performClick();
        popup().findViewById(R.id.planstu_list_reverse).performClick();
        // The reverse sort puts student 20002 first.
        AppTestSupport.awaitTrue(() -> items(list).startsWith("[李华|(20002)"));

        screen.findViewById(R.id.planlistactivity_search).performClick();
        // Opened from a plan, the search carries source 3, where class detail uses 2.
        assertEquals(3, next(screen, SearchStuActivity.class).getIntExtra("source", 0));
        // After the reverse sort the last row, index 3, is student 20001, who came first in
        // ascending order.
        item(list, 3).performClick();
        Intent detail = next(screen, PlanDetailActivity.class);
        assertEquals(20001, detail.getIntExtra("stuId", 0));
        assertEquals(70001, detail.getIntExtra("order_num", 0));
        screen.findViewById(R.id.iv_planlistactivity_back).performClick();
    }

    @Test
    public void aStudentsLearningShowsTheMustDoBlockMoreDetailAndTheStudyReport() {
        PlanDetailActivity screen = learning(8902, "第2讲");
        // The main scroll view is shown once the learning data has loaded.
        AppTestSupport.awaitTrue(() -> screen.findViewById(R.id.sv_plandetail_main).isShown());
        assertEquals("张小明(20001)", text(screen, R.id.tv_plandetail_stuname));
        assertEquals("出勤", text(screen, R.id.tv_plandetail_attendance));
        assertEquals("已驳回", text(screen, R.id.tv_plandetail_homeworkcenter4));
        assertEquals("| 订正次数：1", text(screen, R.id.tv_plandetail_homeworkcenter1));
        assertEquals("互动题正确率:90%", text(screen, R.id.tv_plandetail_questionrate));
        assertEquals("必做题 A", text(screen, R.id.tv_plandetail_keqing_mustdo_title));
        // The must-do objective answers are read in view order, one text per answer.
        assertEquals("1.1/2|2.x=3|", texts(screen.findViewById(R.id.fl_plandetail_keqing_mustdo_objtest)));

        // The see-all link opens the student detail for the same student and class.
        screen.findViewById(R.id.tv_plandetail_seeall).performClick();
        Intent more = next(screen, StuDetailActivity.class);
        assertEquals(20001, more.getIntExtra("stuId", 0));
        assertEquals(501, more.getIntExtra("classId", 0));
        screen.findViewById(R.id.tv_plandetail_studyreport).performClick();
        Html5Activity page = Robolectric.buildActivity(Html5Activity.class, next(screen, Html5Activity.class)).setup().get();
        // The report page loads a URL that carries the student id, the plan id and the order
        // number as query parameters.
        assertEquals("https://report.example/stureport?stu_id=20001&plan_id=8902&stu_cou_id=70001",
                shadowOf((WebView) page.findViewById(R.id.wv_html5)).getLastLoadedUrl());
    }

    @Test
    public void aMarkedHomeworkShowsItsImagesCommentObjectiveScoreAndPlaysItsVoice() {
        String voice = "https://upload.example/hw/20001-8901.mp3";
        // Gives the player shadow a 65000 ms clip for this source and no prepare delay, so 65
        // seconds displays as 01:05 and matches the "01:0" prefix.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(65000, 0));
        PlanDetailActivity screen = learning(8901, "第1讲");
        AppTestSupport.awaitTrue(() -> screen.findViewById(R.id.sv_plandetail_main).isShown());
        assertEquals("已批改", text(screen, R.id.tv_plandetail_homeworkcenter4));
        assertEquals("92", text(screen, R.id.tv_plandetail_homeworkcenter2));
        assertEquals("18/20", text(screen, R.id.tv_plandetail_homeworktop));
        assertEquals("解题步骤清晰，注意符号", text(screen, R.id.tv_plandetail_comment));
        GridView pictures = screen.findViewById(R.id.gv_plandetail_imgs);
        assertEquals(2, pictures.getAdapter().getCount());
        // getChildAt works only once the grid has laid out its cells; the image's drawable appears
        // after it has loaded.
        ImageView second = pictures.getChildAt(1).findViewById(R.id.pt_subjectitem_img);
        AppTestSupport.awaitTrue(() -> second.getDrawable() != null);
        second.performClick();
        HomeWorkDetailActivity viewer = Robolectric.buildActivity(HomeWorkDetailActivity.class,
                next(screen, HomeWorkDetailActivity.class)).setup().get();
        // Opening the second picture starts the viewer at position 2 of 2.
        assertEquals("2/2", text(viewer, R.id.tv_homeworkdetail_index));
        ViewPager pages = viewer.findViewById(R.id.vp_homeworkdetail_content);
        AppTestSupport.awaitTrue(() -> pages.getChildCount() == 2 && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_plandetail_objtest)).getAdapter().getCount());
        // This plan shows no task block for the student.
        assertFalse(screen.findViewById(R.id.v_plandetail_keqing).isShown());

        screen.findViewById(R.id.iv_plandetail_voiceplay).performClick();
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_plandetail_voicetime).startsWith("01:0"));
        // Playing also saves the voice file in the download folder, under the URL's last path
        // segment.
        AppTestSupport.awaitTrue(() -> new File(FileConfig.getAppUpdateDownloadPathDir(), "20001-8901.mp3").exists());
    }

    @Test
    public void thePlanTableShowsEveryPlanAndARowOpensItsLearning() {
        DetailTableActivity screen = Robolectric.buildActivity(DetailTableActivity.class, new Intent()
                .putExtra("courseId", 301).putExtra("classId", 501).putExtra("stuId", 20001)
                .putExtra("stuName", "张小明")).setup().get();
        ListView names = screen.findViewById(R.id.lv_goods_name);
        ListView rows = screen.findViewById(R.id.lv_good_info);
        // The table's adapters are set only after the data arrives, so a non-null adapter means
        // the table has loaded.
        AppTestSupport.awaitTrue(() -> names.getAdapter() != null);
        // One name row per plan, each formatted as plan id and name.
        assertEquals("[8901-第1讲|][8902-第2讲|][9001-第3讲|][9011-第4讲|][9012-第5讲|]", items(names));
        assertEquals("出勤|01:30:00|80%|90%|75%|92|88|", texts(item(rows, 0)));
        // Plan 2's row adds a task grade, the rejected homework and the number of corrections to
        // plan 1's columns.
        assertEquals("出勤|01:28:20|90%|80%|A|100%|已驳回|1次|90|", texts(item(rows, 1)));
        // Plan 9011's row starts with leave instead of attendance.
        assertTrue(texts(item(rows, 3)).startsWith("请假|"));
        assertFalse(screen.findViewById(R.id.activity_detail_table_tv_compose).isShown());

        // The name cell of row 1 opens the learning of plan 8902, carrying the order number and
        // the class.
        item(names, 1).findViewById(R.id.tv_tableitem_name).performClick();
        Intent learning = next(screen, PlanDetailActivity.class);
        assertEquals(8902, learning.getIntExtra("planId", 0));
        assertEquals("第2讲", learning.getStringExtra("planName"));
        assertEquals(70001, learning.getIntExtra("order_num", 0));
        assertEquals(501, learning.getIntExtra("classId", 0));
    }
}
