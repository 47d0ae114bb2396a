package com.ixlatra.pushsdk.utils;

import java.io.File;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * Holds the log4j configurator of the SDK and points it at a log file in a given folder.
 */
public class ConfigureLog4J {
    private static final String LOG_FILE_NAME = "pushsdk.log";
    private static LogConfigurator sLogConfigurator;

    public static LogConfigurator getLogConfigurator() {
        return sLogConfigurator;
    }

    public static void setLogConfigurator(LogConfigurator logConfigurator) {
        sLogConfigurator = logConfigurator;
    }

    /**
     * Writes the log to pushsdk.log in logPath (an existing folder), besides logcat.
     */
    public static void configure(String logPath) {
        if (sLogConfigurator == null) {
            sLogConfigurator = new LogConfigurator();
        }
        sLogConfigurator.setFileName(logPath + File.separator + LOG_FILE_NAME);
        sLogConfigurator.setFilePattern("%d %-5p [%c{1}] %m%n");
        sLogConfigurator.setMaxFileSize(1024 * 1024);
        sLogConfigurator.setMaxBackupSize(3);
        sLogConfigurator.configure();
    }
}
