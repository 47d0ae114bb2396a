package com.evrirex.counseloroa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start: the stand-in server, then the app from its launcher, LaunchActivity, under
 * Robolectric. It grants the permissions the app asks for, declines the offered update, logs in
 * with a seeded account on the login screen and, for each screen reached, prints its class and
 * writes a screenshot to target/screens/. Run with mvn -q test -Dtest=AppStart (a plain test run
 * leaves it out).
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
    public void start() throws IOException {
        Activity login = AppTestSupport.launch();
        ((EditText) login.findViewById(R.id.username_editext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passworld_editext)).setText("teach123");
        shot(login, login.getClass().getSimpleName());
        login.findViewById(R.id.login_btn).performClick();

        Activity home = AppTestSupport.next(login);
        AppTestSupport.settle(2000);
        shot(home, home.getClass().getSimpleName());
        for (int tab : new int[]{R.id.rl_homeactivity_classtab, R.id.rl_homeactivity_assignmenttab,
                R.id.rl_homeactivity_minetab}) {
            home.findViewById(tab).performClick();
            AppTestSupport.settle(2000);
            shot(home, home.getClass().getSimpleName() + " tab " + home.getResources().getResourceEntryName(tab));
        }
    }

    private void shot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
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
        System.out.println("screen: " + activity.getClass().getName() + " (" + name + ") -> " + file);
    }
}
