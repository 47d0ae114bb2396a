/*
 * Singleton that adds up foreground time. A resume call stores a start timestamp, and a pause call
 * adds the elapsed span to the persisted total and clears the start. Calls must alternate resume
 * then pause for a span to count.
 */
package com.evrirex.counseloroa.communication.utils;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;

/**
 * 页面停留计时：页面 onResume 时记下开始时刻，onPause 时把这段停留时长（毫秒）累加到
 * ShareDataManager 的 total_halt_time，心跳上报（report_interval）用它，上报成功后清零。
 */
public class ScreenTimeUtils {
    private static ScreenTimeUtils instance;
    private final Context context;
    /** 当前页面 onResume 的时刻，0 表示没有正在计时的页面 */
    private long resumeTime;

    private ScreenTimeUtils(Context context) {
        // Keeps the application context, which is later cast to CRMBaseApplication to reach the
        // shared data store.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenTimeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenTimeUtils(context);
        }
        return instance;
    }

    /**
     * @param time    当前时间（毫秒）
     * @param isPause true：页面暂停，累加本次停留；false：页面恢复，开始计时
     */
    public synchronized void updateHaltTime(long time, boolean isPause) {
        if (!isPause) {
            resumeTime = time;
            return;
        }
        // A pause with no prior resume, or a clock that went backwards, adds nothing; e.g. resume
        // at 1000 and pause at 4000 adds 3000 ms.
        if (resumeTime > 0 && time > resumeTime) {
            CRMBaseApplication application = (CRMBaseApplication) context;
            long total = application.getShareDataManager().getTotalHaltTime();
            application.getShareDataManager().setTotalHaltTime(total + time - resumeTime);
        }
        resumeTime = 0;
    }
}
