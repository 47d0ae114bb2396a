package com.evrirex.counseloroa;

import android.os.Looper;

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
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (result.get() == null) {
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
        return result.get();
    }
}
