package com.evrirex.counseloroa;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.LaunchActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.HttpManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test needs: the stand-in server running, and a bounded wait for the answers that
 * xUtils hands back on the main looper.
 */
public final class AppTestSupport {
    private static final long TIMEOUT_MS = 15000;

    private AppTestSupport() {
    }

    /** Call from @BeforeClass: the application's onCreate already talks to the server. */
    public static void prepare() {
        StubServer.ensureStarted();
    }

    /** Runs the main looper until the reference is set; fails after the timeout. */
    public static <T> T await(AtomicReference<T> result) {
        awaitTrue(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper, its clock following real time, until the condition holds; fails after the timeout. */
    public static void awaitTrue(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        long last = System.currentTimeMillis();
        while (!call(condition)) {
            long now = System.currentTimeMillis();
            if (now > end) {
                throw new AssertionError("no answer within " + TIMEOUT_MS + " ms");
            }
            // the screens' delayed posts run as the clock moves on with real time, on a busy machine too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(10, now - last)));
            last = now;
            if (CRMBaseApplication.getApplication() instanceof TestApplication) {
                ((TestApplication) CRMBaseApplication.getApplication()).runServices();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A teacher logged in as the login screen leaves it: the server's answer saved, the user's
     * database open and the login remembered.
     */
    public static void login(String username, String password) {
        CRMBaseApplication app = CRMBaseApplication.getApplication();
        ShareDataManager shared = app.getShareDataManager();
        shared.saveUserLoginInfo(username, password);
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", LittleUtils.pwd2md5(password));
        AtomicReference<Boolean> done = new AtomicReference<>();
        app.getHttpManager().CRMRequest("https://crm.example/api/oas/login/login", form, ResponseCallBack.LOGIN,
                new ResponseCallBack() {
                    @Override
                    public void responseImpCallBack(ResponseEntity entity) {
                        done.set(entity != null && entity.getStatus());
                    }
                });
        if (!await(done)) {
            throw new AssertionError("login refused");
        }
        app.getDbManager().createDataBase(username);
        shared.setIsAlreadyLogin(true);
    }

    /** A screen hosting the fragment, shown as its home tab shows it. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return activity;
    }

    /** The first shown text view under root whose text holds the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The recorder's microphone gives its samples (16-bit mono, 44.1 kHz) as fast as a real one. */
    public static void microphoneInRealTime() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / (44100 * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** How often the app has reported the analytics event (the analytics stand-in logs each report). */
    public static long events(String event) {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().filter(log -> log.msg.equals("event " + event)).count();
    }

    /** Until no request of HttpManager is in flight (it drops a request for a URL in flight). */
    public static void awaitRequestsDone() {
        awaitTrue(() -> HttpManager.curRequests.isEmpty());
    }

    /**
     * Until the screen shown last has loaded as its user sees it: the screens that load again
     * 500 ms after showing (a class, the class list, the task tabs, the mine tab) have had that
     * reload answered, so that a tap no longer meets a request for its URL in flight.
     */
    public static void awaitReloaded() {
        long reload = SystemClock.uptimeMillis() + 500;
        awaitTrue(() -> SystemClock.uptimeMillis() > reload && HttpManager.curRequests.isEmpty());
    }

    /**
     * The program from its launcher: the permissions it asks for granted, LaunchActivity built,
     * the offered update declined; returns the screen LaunchActivity opened (login, or home with
     * a stored login).
     */
    public static Activity launch() {
        // a new start: no home screen of an earlier test is alive (LaunchActivity would close)
        AppStaticData.homeActivity = false;
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AtomicReference<Dialog> update = new AtomicReference<>();
        awaitTrue(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                update.set(dialog);
            }
            return update.get() != null || shadowOf(launch).peekNextStartedActivity() != null;
        });
        if (update.get() != null) {
            update.get().findViewById(R.id.bt_verify_cancle).performClick();
        }
        return next(launch);
    }

    /** From the program's start through the login screen with the account: the home screen it opens. */
    public static Activity startAndLogin(String username, String password) {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.username_editext)).setText(username);
        ((EditText) login.findViewById(R.id.passworld_editext)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return next(login);
    }

    /** The screen the given one started, built and resumed as the system would. */
    public static Activity next(Activity from) {
        awaitTrue(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            awaitRequestsDone();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main looper and the services run for the given time (answers and polls come in). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        awaitTrue(() -> System.currentTimeMillis() > end);
        awaitRequestsDone();
    }

    /** A list of the stand-in server's state: seeded rows or what requests brought. */
    public static JsonArray serverList(String name) {
        return new JsonParser().parse(control("/state/" + name)).getAsJsonArray();
    }

    /** Lets a host of the stand-in server stop answering (its connections close), or answer again. */
    public static void hostDown(String host, boolean down) {
        control("/down?host=" + host + "&on=" + down);
    }

    private static String control(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://stub.example" + path).openConnection();
            boolean ok = connection.getResponseCode() == 200;
            try (InputStreamReader reader = new InputStreamReader(ok ? connection.getInputStream()
                    : connection.getErrorStream(), StandardCharsets.UTF_8)) {
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[4096];
                for (int n; (n = reader.read(buffer)) > 0; ) {
                    text.append(buffer, 0, n);
                }
                if (!ok) {
                    throw new IOException(path + ": " + text);
                }
                return text.toString();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean call(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
