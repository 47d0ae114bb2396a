package com.evrirex.counseloroa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.evrirex.counseloroa.base.activity.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the stand-in server, then the app from its launcher, LaunchActivity, under
 * Robolectric. It grants the permissions the app asks for, skips the offered update, logs in with
 * a seeded account on the login screen and, for each screen reached, prints its class and writes a
 * screenshot to target/screens/. Run with mvn -q test -Dtest=AppStart (a plain test run leaves it
 * out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screens;

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Test
    public void start() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        String[] asked = packages.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shot(launch);
        AtomicReference<Dialog> update = new AtomicReference<>();
        AppTestSupport.awaitTrue(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                update.set(dialog);
            }
            return update.get() != null || shadowOf(launch).peekNextStartedActivity() != null;
        });
        if (update.get() != null) {
            shot(update.get().getWindow().getDecorView(), "update offered");
            update.get().findViewById(R.id.bt_verify_cancle).performClick();
        }

        Activity login = next(launch);
        ((EditText) login.findViewById(R.id.username_editext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passworld_editext)).setText("teach123");
        shot(login);
        login.findViewById(R.id.login_btn).performClick();

        Activity home = next(login);
        settle();
        shot(home);
        for (int tab : new int[]{R.id.rl_homeactivity_classtab, R.id.rl_homeactivity_assignmenttab,
                R.id.rl_homeactivity_minetab}) {
            home.findViewById(tab).performClick();
            settle();
            shot(home.getWindow().getDecorView(), home.getClass().getSimpleName() + " tab "
                    + home.getResources().getResourceEntryName(tab));
        }
    }

    /** The screen the given one opened, built as the system would start it. */
    private Activity next(Activity from) throws IOException {
        AppTestSupport.awaitTrue(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.awaitRequestsDone();
        return activity;
    }

    /** Two seconds for the requests, the chat connection and the page scrolls to come in. */
    private static void settle() {
        long end = System.currentTimeMillis() + 2000;
        AppTestSupport.awaitTrue(() -> System.currentTimeMillis() > end);
        AppTestSupport.awaitRequestsDone();
    }

    private void shot(Activity activity) throws IOException {
        shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void shot(View view, String name) throws IOException {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name.replace(' ', '-')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> " + file);
    }
}
