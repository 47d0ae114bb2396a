/*
 * A Robolectric test of the class list fragment hosted in an activity, with the fake server and a
 * teacher login. It waits until the current tab shows both current classes, opens the first card's
 * class and then its plan, and switches to the out-of-date and earlier tabs, waiting for each to
 * show a class of its own. Last, the search icon opens the student search. Each start is read with
 * getNextStartedActivity, which removes the intent, so every check sees the start that followed
 * the previous one.
 */
package com.evrirex.counseloroa.student;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.SearchStuActivity;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.fragment.ClassesListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Doesn't extend ClassTab: only the server and the login are set up, with no class preset in
 * AppStaticData.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassesListTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void theTabsListTheirClassesAndACardOpensTheClassItsPlanAndTheSearch() {
        AppTestSupport.login("13800000001", "teach123");
        AppCompatActivity home = AppTestSupport.host(new ClassesListFragment());
        RecyclerView list = home.findViewById(R.id.classes_content_lv);

        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(list, "初二英语暑期班") != null
                && AppTestSupport.findText(list, "初二数学暑期班") != null);

        // The top of the first card opens that class; its plan area, clicked next, opens the
        // plan's students.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_class_top).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(StuActivity.class.getName(), opened.getComponent().getClassName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rll_classlistitem_plan).performClick();
        assertEquals(PlanStuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Lets the list finish reloading before the tab is switched.
        AppTestSupport.awaitReloaded();
        home.findViewById(R.id.tv_classlist_outofdate).performClick();
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(list, "初二物理春季班") != null);
        // Switching tabs issues a new load, which would be dropped while the previous request to
        // the same URL was still in flight.
        AppTestSupport.awaitRequestsDone();
        home.findViewById(R.id.tv_classlist_beforedate).performClick();
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(list, "初三数学秋季班") != null);

        home.findViewById(R.id.iv_classlist_search).performClick();
        assertEquals(SearchStuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
