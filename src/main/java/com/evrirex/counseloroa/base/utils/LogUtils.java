package com.evrirex.counseloroa.base.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Logcat output and the Logan day logs, which the Mine tab can upload.
 */
public class LogUtils {
    /** Folder of the Logan day files; MeituanLogRunnable zips from here. */
    public static final String LOGAN_DIR = "crmoa_logan_v1";

    private static final int LOGAN_TYPE = 1;

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static String throwableToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void logan_init(Context context) {
        LoganConfig config = new LoganConfig.Builder()
                .setPath(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + LOGAN_DIR)
                .build();
        Logan.init(config);
    }

    public static void logan_w(String log) {
        Logan.w(log, LOGAN_TYPE);
    }

    public static void logan_f() {
        Logan.f();
    }

    /**
     * Each day file's name (yyyy-MM-dd) and size, or null before logan_init.
     */
    public static Map<String, Long> logan_getAllFilesInfo() {
        return Logan.getAllFilesInfo();
    }
}
