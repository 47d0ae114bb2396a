package com.evrirex.counseloroa.assignment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tasks tab's tests share: screens, rows by their text, dialogs, and the calls the server took. */
final class TaskScreens {
    private TaskScreens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, checked to be the given one. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks a view as a finger would: only one that is shown and enabled. */
    static void tap(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError("not tappable: " + view);
        }
        view.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The child of the list (a laid-out row) showing the text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View awaitRow(ViewGroup list, String text) {
        AppTestSupport.awaitTrue(() -> row(list, text) != null);
        return row(list, text);
    }

    /** Waits until the latest shown dialog is up and holds the view. */
    static Dialog awaitDialog(int viewId) {
        AppTestSupport.awaitTrue(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the screen's yes/no dialog after checking its question. */
    static void confirm(String question) {
        Dialog dialog = awaitDialog(R.id.bt_alterdialog_confirm);
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_alertdialog_name));
        tap(dialog.findViewById(R.id.bt_alterdialog_confirm));
    }

    static int calls(int stuId) {
        int n = 0;
        for (JsonElement call : AppTestSupport.serverList("calls")) {
            JsonObject row = call.getAsJsonObject();
            n += row.get("counselor_id").getAsInt() == 1001 && row.get("stu_id").getAsInt() == stuId ? 1 : 0;
        }
        return n;
    }

    /** Taps a call button and confirms the call dialog (MakeCallHelper), which names the student. */
    static void call(View callButton, int stuId, String name) {
        int before = calls(stuId);
        tap(callButton);
        Dialog dialog = awaitDialog(R.id.bt_call_confirm);
        assertEquals("学员姓名：" + name, text(dialog.getWindow().getDecorView(), R.id.tv_call_stu_name));
        tap(dialog.findViewById(R.id.bt_call_confirm));
        AppTestSupport.awaitTrue(() -> calls(stuId) == before + 1);
        // the helper then counts the ten seconds to the callback down in toasts, from a timer
        // thread; waited out so that none lands in a later test
        AppTestSupport.awaitTrue(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请耐心等待1秒"));
    }
}
