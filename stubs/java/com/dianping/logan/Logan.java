// Stand-in for the Logan logging SDK: appends each log line, as plain text, to one file a day
// (named yyyy-MM-dd) in the configured folder.
package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Logan {
    private static File dir;

    public static void init(LoganConfig config) {
        dir = new File(config.path);
        dir.mkdirs();
    }

    public static synchronized void w(String log, int type) {
        if (dir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(new File(dir, day), true)) {
            writer.write(now.getTime() + "\t" + type + "\t" + log + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Lines are written at once, so there is nothing left to flush. */
    public static void f() {
    }

    /** Each day file's name and size in bytes, or null before init. */
    public static Map<String, Long> getAllFilesInfo() {
        if (dir == null) {
            return null;
        }
        Map<String, Long> files = new HashMap<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                files.put(file.getName(), file.length());
            }
        }
        return files;
    }
}
