/*
 * Holds one lazily created executor shared by every caller of getInstance; execute passes each
 * Runnable straight to it.
 */
package com.evrirex.counseloroa.homework.cloud.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传任务共用的线程池（单例）。任务多于线程数时排队等候。
 */
public class ThreadPoolManager {

    /**
     * At least two threads even on a single-core device; an 8-core device gets 8.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    /**
     * Declared volatile so that double-checked creation in getInstance never publishes a
     * half-built instance to another thread.
     */
    private static volatile ThreadPoolManager instance;

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum size are equal and the queue has no set capacity, so the pool never
        // grows past POOL_SIZE threads.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named cloud-upload-1, cloud-upload-2 and so on; the counter keeps
                // rising as timed-out threads are replaced.
                return new Thread(r, "cloud-upload-" + count.incrementAndGet());
            }
        });
        // 空闲的核心线程也会回收，不上传时不占线程
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
