/*
 * Collects error and event text into LogUtils, and records crashes on disk as well. init appends
 * the given subpaths to the external storage root and installs an uncaught exception handler. On a
 * crash, that handler turns the stack trace into dated text. It sends the text to LogUtils,
 * appends it to LOG_NAME in the error directory, queues an upload through UpLoadLogUtil, then
 * kills the process. writeExceptionLog and writeSimpleLog go only to LogUtils through
 * makeExceptionLog; nothing is written to a file. writeExceptionLog skips a tag equal to the last
 * one logged, as stored in AppStaticData.FileLoggerMsg.
 */
package com.evrirex.counseloroa.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.evrirex.counseloroa.base.data.AppStaticData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class FileLogger {

    /**
     * Both directories start at the external storage root in the static block; init appends its
     * arguments to them.
     */
    private static String ERROR_LOG_DIR;
    private static String EXCEPTION_LOG_DIR;
    private static final int ERROR_LOG_TYPE = 1;
    private static final int EXCEPTION_LOG_TYPE = 2;

    /**
     * The date is read once when the class loads, so a process that runs past midnight keeps
     * writing to the earlier day's file.
     */
    private static final String LOG_NAME = TimeUtil.getCurrentDateString() + ".txt";

    static {
        ERROR_LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
        EXCEPTION_LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void init(String errorLogFileDir, String exceptionFileDir) {

        // Plain string concatenation, so the argument needs a leading separator: "/app/error"
        // gives "<root>/app/error". Each extra init call appends the suffix again.
        ERROR_LOG_DIR = ERROR_LOG_DIR + errorLogFileDir;

        EXCEPTION_LOG_DIR = EXCEPTION_LOG_DIR + exceptionFileDir;

        //捕捉未捕捉到的异常
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * 写错误日志
     *
     * @param thr
     * @param tag 方法名称
     */
    public static void writeExceptionLog(Throwable thr, String tag) {

        // A null tag logs nothing.
        if (tag == null) {
            return;
        } else {
            // Logs when the tag is empty or differs from the last logged tag, so the tags "load",
            // "load", "save" log "load" and "save". An empty tag is always logged and becomes the
            // stored tag.
            if (tag.equals("") || !AppStaticData.FileLoggerMsg.equals(tag)) {
                String content = exToString(thr, tag);
                makeExceptionLog(content, EXCEPTION_LOG_TYPE);
                AppStaticData.FileLoggerMsg = tag;
            }

        }


    }

    /**
     * 写其他普通日志
     */
    public static void writeSimpleLog(String data) {
        if (data == null) {
            return;
        }
        String content = "";
        // The simple log is prefixed with the date and is not checked for duplicates.
        content = TimeUtil.getDate() + " " + data;
        makeExceptionLog(content, EXCEPTION_LOG_TYPE);
    }

    /*
     * 系统出现未捕捉到的异常
     */
    static Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            // The log is written before the process is killed; the handler never returns, so no
            // earlier default handler runs.
            writeErrorLog(ex, ERROR_LOG_TYPE);
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    };

    /**
     * Only the crash handler calls this, always with ERROR_LOG_TYPE.
     */
    private static void writeErrorLog(Throwable thr, int type) {
        ByteArrayOutputStream outputStream = null;
        PrintStream printStream = null;
        String errContent = null;
        try {
            outputStream = new ByteArrayOutputStream();
            printStream = new PrintStream(outputStream);
            // The stack trace is printed into an in-memory buffer; new String(data) decodes it
            // with the platform default charset.
            thr.printStackTrace(printStream);
            byte[] data = outputStream.toByteArray();
            errContent = new String(data);
            errContent = TimeUtil.getDate() + "-->" + errContent + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File filePath = null;

        // type selects the directory: ERROR_LOG_TYPE uses ERROR_LOG_DIR and EXCEPTION_LOG_TYPE
        // uses EXCEPTION_LOG_DIR.
        if (type == ERROR_LOG_TYPE) {
            filePath = new File(ERROR_LOG_DIR);
        } else if (type == EXCEPTION_LOG_TYPE) {
            filePath = new File(EXCEPTION_LOG_DIR);
        }

        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // Files are opened in append mode, so every crash on the same day goes into one file.
        File file = new File(filePath, LOG_NAME);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The same text goes to LogUtils first, then to the file, then into the upload map.
            LogUtils.logan_w("trycatch:" + errContent);
            LogUtils.logan_f();
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(errContent.getBytes());
            fos.close();
            // The upload event uses action "trycatch", businessid "error", the crash text and the
            // submit time in milliseconds.
            Map<String, String> datum = new HashMap<String, String>();
            datum.put("action", "trycatch");
            datum.put("businessid", "error");
            datum.put("description", errContent);
            datum.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, datum);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 将异常信息转换为字符串
     */
    private static String exToString(Throwable thr, String data) {
        ByteArrayOutputStream outputStream = null;
        PrintStream printStream = null;
        String errContent = null;
        try {
            outputStream = new ByteArrayOutputStream();
            printStream = new PrintStream(outputStream);
            thr.printStackTrace(printStream);
            byte[] data1 = outputStream.toByteArray();
            errContent = new String(data1);
            // Format: date, "-->", tag, a newline, the stack trace, then a trailing newline.
            errContent = TimeUtil.getDate() + "-->" + data + "\n" + errContent + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errContent;
    }

    /*
     * 将日志内容写入 logan
     */
    private static void makeExceptionLog(String errContent, int type) {
        // Empty or null content is dropped; anything else goes only to LogUtils, never to a file.
        if (TextUtils.isEmpty(errContent)) {
            return;
        }
        LogUtils.logan_w(errContent);
    }

}
