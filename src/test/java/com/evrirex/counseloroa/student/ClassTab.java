package com.evrirex.counseloroa.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the class tab's tests share: the teacher logged in, class 501 opened as its card opens it, and screen reading. */
@RunWith(RobolectricTestRunner.class)
abstract class ClassTab {

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Before
    public void teacherOpensClass501() {
        AppTestSupport.login("13800000001", "teach123");
        // as the class card (ClassRVAdapter) leaves AppStaticData before opening class 501
        AppStaticData.mornread = 1;
        AppStaticData.classId = 501;
        AppStaticData.courseId = 301;
        AppStaticData.currentClassName = "初二数学暑期班";
        AppStaticData.currentClassNum = "4";
        AppStaticData.currentClassTime = "周六 09:00-11:00";
        AppStaticData.subjectName = "数学";
        AppStaticData.shortClassType = 0;
        AppStaticData.filter = "";
        AppStaticData.stuSelectType = 0;
        AppStaticData.planstufilter = "";
        AppStaticData.planstuSelectType = 0;
    }

    /** HttpManager drops a request whose URL is still in flight, so no test leaves one behind. */
    @After
    public void answersArrived() {
        AppTestSupport.awaitRequestsDone();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Every shown, non-empty text under root in view order, each followed by "|". */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Row i of a list view as its adapter makes it, with the row's own listeners. */
    static View item(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts of every row of a list view, one "[...]" per row. */
    static String items(AbsListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append('[').append(texts(item(list, i))).append(']');
        }
        return rows.toString();
    }

    /** Waits until a recycler view under root shows a row with the text, then returns the row. */
    static View row(View root, String text) {
        AppTestSupport.awaitTrue(() -> rowWith(root, text) != null);
        return rowWith(root, text);
    }

    private static View rowWith(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = view instanceof RecyclerView
                    ? (AppTestSupport.findText(child, text) != null ? child : null) : rowWith(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The content of the popup window shown last; fails when none is showing. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no popup showing");
        }
        return window.getContentView();
    }

    /** Waits until a shown dialog holds the view, then returns the dialog. */
    static Dialog dialogWith(int id) {
        AppTestSupport.awaitTrue(() -> shownDialogWith(id) != null);
        return shownDialogWith(id);
    }

    private static Dialog shownDialogWith(int id) {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(id) != null).findFirst().orElse(null);
    }

    /** Waits for the screen to start another, checks which, and returns its intent. */
    static Intent next(Activity screen, Class<?> expected) {
        AppTestSupport.awaitTrue(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The rows of a server state list whose field has the value. */
    static List<JsonObject> state(String list, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : AppTestSupport.serverList(list)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }
}
