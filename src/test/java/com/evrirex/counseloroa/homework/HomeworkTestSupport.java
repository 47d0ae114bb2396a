package com.evrirex.counseloroa.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.homework.activity.StuHomeworkListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the homework screens need from the device, and the steps their tests share. */
final class HomeworkTestSupport {
    private static Path storage;

    private HomeworkTestSupport() {
    }

    /**
     * Mounted storage that keeps its files between tests as the app's database does, at a path as
     * short as a device's (xUtils locks each download by a hash of its path that long paths make
     * collide); a player that knows every file; a microphone that delivers in real time.
     */
    static void device() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory(Paths.get("target").toAbsolutePath(), "sd");
        }
        do { // the app's background threads may still fill in the default directory
            ShadowEnvironment.setExternalStorageDirectory(storage);
            Thread.sleep(50);
        } while (!storage.toFile().equals(Environment.getExternalStorageDirectory()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppTestSupport.microphoneInRealTime();
    }

    /** Lets the main looper run for the time (the screens' timers and page-turn debounce). */
    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppTestSupport.awaitTrue(() -> System.currentTimeMillis() >= end);
    }

    /** The screen, opened with the extras (name, value, name, value...) its opener passes. */
    static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(CRMBaseApplication.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list row that shows the text, once it shows. */
    static View row(View list, String text) {
        AppTestSupport.awaitTrue(() -> AppTestSupport.findText(list, text) != null);
        View view = AppTestSupport.findText(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View list(Activity screen) {
        return screen.findViewById(R.id.lv_homeworkclasslist_content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View popup() {
        PopupWindow window = shadowOf(CRMBaseApplication.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** Downloads a plan's prepared materials from its list in class 501, unless they are current. */
    static void downloadMaterials(Class<? extends Activity> screen, String plan, int download) {
        View list = list(open(screen, "class_id", "501", "course_id", "301"));
        if (!"已是最新".equals(text(row(list, plan), download))) {
            row(list, plan).findViewById(download).performClick();
        }
        AppTestSupport.awaitTrue(() -> "已是最新".equals(text(row(list, plan), download)));
    }

    static Activity submissions(String classId, String workId, String planId) {
        return open(StuHomeworkListActivity.class, "class_id", classId, "work_id", workId, "plan_id", planId);
    }

    /** Taps the student's row in a plan's submissions and opens the screen that starts, its objective summary closed. */
    static <T extends Activity> T openSubmission(Class<T> screen, String classId, String workId, String planId, String student) {
        Activity list = submissions(classId, workId, planId);
        row(list(list), student).performClick();
        return started(list, screen);
    }

    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, opened).setup().get();
        // its correctstatus answered: the lock taken, a lock by another told
        AppTestSupport.awaitRequestsDone();
        pause(500);
        if (popup() != null && popup().findViewById(R.id.iv_objtest_close) != null) {
            popup().findViewById(R.id.iv_objtest_close).performClick();
        }
        return started;
    }

    /** The menu's reject entry with the reason confirmed. */
    static void reject(Activity screen, String reason) {
        screen.findViewById(R.id.iv_correcthw_menu).performClick();
        popup().findViewById(R.id.ll_correcthw_refuse).performClick();
        ((TextView) popup().findViewById(R.id.et_reject_reason)).setText(reason);
        popup().findViewById(R.id.bt_reject_confirm).performClick();
    }

    /** Confirms the screen's "确定要提交?" or "确定清除批改痕迹?". */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_alterdialog_confirm).performClick();
    }

    /** Records about a second in the recorder popup and keeps it. */
    static void record(View recorder) {
        recorder.findViewById(R.id.iv_correct_recorderstartorpause).performClick();
        pause(1100);
        recorder.findViewById(R.id.iv_correct_recorderstartorpause).performClick();
        recorder.findViewById(R.id.tv_correct_recordercomplete).performClick();
    }

    /** The stand-in server's row of a list by its id. */
    static JsonObject serverRow(String list, String id) {
        for (JsonElement row : AppTestSupport.serverList(list)) {
            if (row.getAsJsonObject().get("commit_id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError(list + " has no " + id);
    }

    /** How many clearly red pixels (the pen, typed text, red stamps) an image has. */
    static int redPixels(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                red += Color.red(pixel) > 180 && Color.green(pixel) < 110 && Color.blue(pixel) < 110 ? 1 : 0;
            }
        }
        return red;
    }

    /** What a file host or the bucket serves at the address. */
    static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A recording the mp3recorder stand-in made: a WAV file of at least half a second. */
    static boolean isRecording(byte[] audio) {
        return new String(audio, 0, 4).equals("RIFF") && audio.length > 44100;
    }
}
