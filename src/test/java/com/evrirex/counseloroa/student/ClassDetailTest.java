/*
 * Robolectric tests for the class 501 screen and for student search, run against the fake server
 * with ClassTab's login and class presets. They check the header's figures, the four student tabs
 * and their pages, and the plan list, whose rows set the current plan in AppStaticData before
 * opening it. They narrow the list with the filter drawer and reorder it with the sort popup, and
 * load a smaller first page when the morning-reading sort runs with a reduced page size. They
 * rename the class and then rename it back, and search students by name or number. Before a button
 * that loads data is used, the tests wait for earlier requests to finish, because a request whose
 * URL is still in flight is dropped.
 */
package com.evrirex.counseloroa.student;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.student.activity.EditClassNameActivity;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.SearchStuActivity;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class detail (StuActivity): header, student tabs, drawer, sort, plans and renaming; student search. */
public class ClassDetailTest extends ClassTab {

    @Test
    public void theHeaderTheFourStudentTabsAndThePlansShowTheClass() {
        StuActivity screen = Robolectric.buildActivity(StuActivity.class).setup().get();
        // The sort label before any sort is chosen shows ascending join time.
        assertEquals("进班时间正", text(screen, R.id.mstu_fragment_tv_1));
        // The renewal rates appear once the class figures have loaded; the other header fields are
        // read after that point.
        AppTestSupport.awaitTrue(() -> text(screen, R.id.tv_currclass_renewrate).equals("50% 25%"));
        assertEquals("初二数学暑期班(4人)", text(screen, R.id.tv_currclass_classname));
        assertEquals("1(20%)", text(screen, R.id.tv_currclass_droprate));
        assertEquals("67% (2/3)", text(screen, R.id.tv_currclass_remain));
        RecyclerView tabs = screen.findViewById(R.id.rcv_stuactivity_tab);
        // Tab titles with counts: four in the class, one each transferred in, transferred out and
        // refunded.
        AppTestSupport.awaitTrue(() -> texts(tabs).equals("学员(4)|转入(1)|转出(1)|退费(1)|"));
        RecyclerView all = screen.findViewById(R.id.lv_allstulist);
        // Waits for a late row so the whole list is present before texts() reads it.
        row(all, "刘洋");
        // The full text is the assertion message, so a failure shows what the list actually held.
        assertTrue(texts(all), texts(all).startsWith("张小明|(20001)|已续一期-未续二期|完课率 100%|互动参与 90%|"
                + "课清完成 100%|作业完成 67%|微信 已绑定|晨读 3/3(100%)|王芳|"));

        ViewPager pages = screen.findViewById(R.id.vp_stuactivity_contentview);
        // Clicking the text of tab 1 moves the pager to page 1.
        tabs.getChildAt(1).findViewById(R.id.tv_common_textview).performClick();
        assertEquals(1, pages.getCurrentItem());
        // row() searches every recycler view under the pager, so it finds rows on any loaded page.
        assertTrue(texts(row(pages, "李华")).contains("来自班级: 初二数学春季班|转入讲次：2讲|2024-07-10 10:00"));
        assertTrue(texts(row(pages, "赵磊")).contains("去往班级: 初二数学暑期提高班|转出讲次：2讲|2024-07-13 11:00"));
        // The refund row is found by its text and opens the refunded student 20005 in class 501.
        row(pages, "退费讲次: 1讲").performClick();
        Intent detail = next(screen, StuDetailActivity.class);
        assertEquals(20005, detail.getIntExtra("stuId", 0));
        assertEquals(501, detail.getIntExtra("classId", 0));

        screen.findViewById(R.id.mstu_plan).performClick();
        // plan 2: all four finished; homework handed in by all but 王芳
        AppTestSupport.awaitTrue(() -> screen.findViewById(R.id.lv_plan) != null);
        String plan2 = texts(row(screen.findViewById(R.id.lv_plan), "第2讲  (4人)"));
        // Three of four handed in gives the 75%.
        assertTrue(plan2, plan2.contains("完课 4(100%)|") && plan2.contains("作业 3(75%)|"));
        row(screen.findViewById(R.id.lv_plan), "第2讲  (4人)").performClick();
        // The plan row opens the plan screen with show_plankeqing set and leaves plan 8902 and its
        // name in AppStaticData.
        assertTrue(next(screen, PlanStuActivity.class).getBooleanExtra("show_plankeqing", false));
        assertEquals(8902, AppStaticData.planId);
        assertEquals("第2讲", AppStaticData.planName);
    }

    @Test
    public void theFilterDrawerNarrowsTheStudentsAndTheSortPopupReordersThem() {
        StuActivity screen = Robolectric.buildActivity(StuActivity.class).setup().get();
        RecyclerView all = screen.findViewById(R.id.lv_allstulist);
        row(all, "刘洋");
        // Lets the list finish reloading before the drawer is used.
        AppTestSupport.awaitReloaded();
        screen.findViewById(R.id.ll_stu_select).performClick();
        assertEquals("一续未报", text(screen, R.id.tv_stu_renew1));
        screen.findViewById(R.id.tv_stu_renew1).performClick();
        screen.findViewById(R.id.tv_stu_select).performClick();
        // Applying the first-renewal filter drops student 20006 and sets AppStaticData.filter.
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(all, "刘洋") == null);
        assertEquals("renew_1", AppStaticData.filter);
        String shown = texts(all);
        // Student 20001 is filtered out, and the remaining rows keep ascending join order, with
        // 20003 ahead of 20002.
        assertTrue(shown, !shown.contains("张小明") && shown.indexOf("王芳") < shown.indexOf("李华"));

        // The sort issues a new load, which would be dropped while the filter's request to the
        // same URL was still in flight.
        AppTestSupport.awaitRequestsDone();
        screen.findViewById(R.id.rl_sort_select).performClick();
        popup().findViewById(R.id.list_reverse).performClick();
        // The reverse sort puts 20002 ahead of 20003, and the label switches to descending.
        AppTestSupport.awaitTrue(() -> texts(all).indexOf("李华") < texts(all).indexOf("王芳"));
        assertEquals("进班时间逆", text(screen, R.id.mstu_fragment_tv_1));
        screen.findViewById(R.id.iv_stuactivity_back).performClick();
    }

    @Test
    public void theMorningReadSortLoadsTheBestReadersAsTheFirstPage() {
        int pageSize = AppStaticData.stuoffset;
        // A page size of 2 makes the first page hold only the two best readers; it is restored in
        // the finally block so other tests keep the usual size.
        AppStaticData.stuoffset = 2;
        try {
            StuActivity screen = Robolectric.buildActivity(StuActivity.class).setup().get();
            RecyclerView all = screen.findViewById(R.id.lv_allstulist);
            row(all, "王芳");
            AppTestSupport.awaitReloaded();
            screen.findViewById(R.id.rl_sort_select).performClick();
            popup().findViewById(R.id.list_mornreadrate_postitive).performClick();
            // morning reading done: 张小明 3 of 3, 刘洋 2 of 3, 李华 1 of 3, 王芳 none
            AppTestSupport.awaitTrue(() -> AppTestSupport.findText(all, "王芳") == null);
            AppTestSupport.awaitRequestsDone();
            // Sorted by rate, the first page of two is 20001 at 3 of 3 and 20006 at 2 of 3; 20002
            // at 1 of 3 stays off the page.
            assertTrue(texts(all), texts(all).startsWith("张小明|") && texts(all).contains("|刘洋|") && !texts(all).contains("李华"));
            screen.findViewById(R.id.iv_stuactivity_back).performClick();
        } finally {
            AppStaticData.stuoffset = pageSize;
        }
    }

    @Test
    public void theClassIsRenamedFromItsHeader() {
        StuActivity screen = Robolectric.buildActivity(StuActivity.class).setup().get();
        screen.findViewById(R.id.tv_currclass_editname).performClick();
        Intent edit = next(screen, EditClassNameActivity.class);
        // Renaming updates both the current class name in AppStaticData and the server's class
        // row.
        rename(edit, "数学暑期提高班");
        assertEquals("数学暑期提高班", AppStaticData.currentClassName);
        assertEquals("数学暑期提高班", state("classes", "class_id", 501).get(0).get("class_name").getAsString());
        // The intent is reused with the new name as className, and the class is renamed back so
        // later tests see the server's original name.
        rename(edit.putExtra("className", "数学暑期提高班"), "初二数学暑期班");
        assertEquals("初二数学暑期班", state("classes", "class_id", 501).get(0).get("class_name").getAsString());
    }

    private static void rename(Intent intent, String name) {
        EditClassNameActivity edit = Robolectric.buildActivity(EditClassNameActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.et_editname)).setText(name);
        edit.findViewById(R.id.tv_class_save).performClick();
        // The edit screen finishes only after the save has succeeded.
        AppTestSupport.awaitTrue(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("保存成功"));
    }

    @Test
    public void theSearchFindsStudentsByNameOrPhoneAndOpensTheirDetail() {
        SearchStuActivity screen = Robolectric.buildActivity(SearchStuActivity.class,
                new Intent().putExtra("source", 2)).setup().get();
        ListView results = screen.findViewById(R.id.lv_classlist_search);
        search(screen, "2000");
        // Four digits fall below the 5 to 11 digits a number search needs, so a toast refuses it.
        assertTrue(ShadowToast.showedToast("数字搜索需要5-11位数"));
        search(screen, "张小明");
        AppTestSupport.awaitTrue(() -> results.getAdapter().getCount() > 0);
        // A name search gives one row per class the student is in, here two.
        assertEquals("[张小明(20001)-初二数学暑期班|][张小明(20001)-初二英语暑期班|]", items(results));
        search(screen, "00020002");
        // Eight digits are within range and match one student, 20002.
        AppTestSupport.awaitTrue(() -> items(results).equals("[李华(20002)-初二数学暑期班|]"));

        item(results, 0).performClick();
        Intent detail = next(screen, StuDetailActivity.class);
        assertEquals(20002, detail.getIntExtra("stuId", 0));
        assertEquals(501, detail.getIntExtra("classId", 0));
        assertEquals(2, detail.getIntExtra("source", 0));
        // Opening a result also finishes the search screen.
        assertTrue(screen.isFinishing());
    }

    private static void search(SearchStuActivity screen, String text) {
        EditText field = screen.findViewById(R.id.sv_classlist_search);
        // Gives the field focus in the view and in the activity's shadow, as a tap would.
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
        // Fires the keyboard's search action, which calls the field's editor-action listener just
        // as pressing search on the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
