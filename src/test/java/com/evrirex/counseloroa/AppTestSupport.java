package com.evrirex.counseloroa;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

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

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void awaitTrue(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within " + TIMEOUT_MS + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[4096];
                for (int n; (n = reader.read(buffer)) > 0; ) {
                    text.append(buffer, 0, n);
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
