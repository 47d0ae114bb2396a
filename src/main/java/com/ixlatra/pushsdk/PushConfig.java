/*
 * Holds static endpoint settings for the GSLB and log servers. The production and dev domains,
 * ports and HTTPS flags are fixed. The backup IP endpoints can be replaced at runtime. The primary
 * and secondary access point address/port pairs and an HTTPS switch start unset and go through
 * synchronized accessors. Ports are kept as strings, and nothing here validates, parses or chooses
 * between values.
 */
package com.ixlatra.pushsdk;

public class PushConfig {
    /**
     * Public constant only; nothing in this class reads it.
     */
    public static final int TOKEN_EXPIRED_TIME = 600;
    /**
     * HTTPS flags are final: both production flags are true and both dev flags false, and the
     * getters below only return them.
     */
    private static final boolean GSLB_SERVER_HTTPS = true;
    private static final boolean LOG_SERVER_HTTPS = true;
    private static final boolean GSLB_DEV_SERVER_HTTPS = false;
    private static final boolean LOG_DEV_HTTPS = false;
    private static final String GSLB_SERVER_DOMAIN = "balancer.push.example";
    private static final String LOG_SERVER_DOMAIN = "logging.push.example";
    /**
     * Ports are text such as "443", so callers receive strings, not ints, and no range is
     * enforced.
     */
    private static final String GSLB_SERVER_PORT = "443";
    private static final String LOG_SERVER_PORT = "443";
    /**
     * Dev addresses and ports are fixed here with no setters, so changing them means editing these
     * constants.
     */
    private static final String GSLB_DEV_SERVER_ADDR = "10.90.101.119";
    private static final String GSLB_DEV_SERVER_PORT = "8080";
    private static final String LOG_DEV_SERVER_ADDR = "10.99.1.251";
    private static final String LOG_DEV_SERVER_PORT = "80";
    /**
     * Backup endpoint fields are not final; their setters overwrite them with no null or format
     * check.
     */
    private static String LOG_SERVER_BACKUP_IP = "203.0.113.17";
    private static String LOG_SERVER_BACKUP_IP_PORT = "443";
    private static boolean LOG_SERVER_BACKUP_IP_HTTPS = true;
    private static String GSLB_SERVER_BACKUP_IP = "203.0.113.81";
    private static String GSLB_SERVER_BACKUP_IP_PORT = "443";
    private static boolean GSLB_SERVER_BACKUP_IP_HTTPS = true;

    /**
     * Access point addresses and ports start as empty strings, not null, until a setter stores a
     * value.
     */
    private static volatile String primaryAccessPointAddr = "";
    private static volatile String primaryAccessPointPort = "";
    private static volatile String secondaryAccessPointAddr = "";
    private static volatile String secondaryAccessPointPort = "";

    /**
     * Starts false, so access point HTTPS stays off until setAccessPointHttpsEnable(true) runs.
     */
    private static volatile boolean accessPointHttpsEnable = false;

    public static String getLogServerBackupIp() {
        return LOG_SERVER_BACKUP_IP;
    }

    public static String getLogServerBackupIpPort() {
        return LOG_SERVER_BACKUP_IP_PORT;
    }

    public static boolean isLogServerBackupIpHttps() {
        return LOG_SERVER_BACKUP_IP_HTTPS;
    }

    /**
     * Stores the value as given; a null passed here is what getLogServerBackupIp later returns.
     */
    public static void setLogServerBackupIp(String ip) {
        LOG_SERVER_BACKUP_IP = ip;
    }

    public static void setLogServerBackupIpPort(String port) {
        LOG_SERVER_BACKUP_IP_PORT = port;
    }

    public static void setLogServerBackupIpHttps(boolean https) {
        LOG_SERVER_BACKUP_IP_HTTPS = https;
    }

    public static String getGslbServerBackupIp() {
        return GSLB_SERVER_BACKUP_IP;
    }

    public static String getGslbServerBackupIpPort() {
        return GSLB_SERVER_BACKUP_IP_PORT;
    }

    public static boolean isGslbServerBackupIpHttps() {
        return GSLB_SERVER_BACKUP_IP_HTTPS;
    }

    /**
     * Same behaviour as the log backup setters: no check, and the last write wins.
     */
    public static void setGslbServerBackupIp(String ip) {
        GSLB_SERVER_BACKUP_IP = ip;
    }

    public static void setGslbServerBackupIpPort(String port) {
        GSLB_SERVER_BACKUP_IP_PORT = port;
    }

    public static void setGslbServerBackupIpHttps(boolean https) {
        GSLB_SERVER_BACKUP_IP_HTTPS = https;
    }

    /**
     * These accessors are synchronized on PushConfig.class, so each single get or set is
     * serialized. An address and its port are set by separate calls, so a reader between them can
     * see one updated value and one old value.
     */
    public synchronized static String getPrimaryAccessPointAddr() {
        return primaryAccessPointAddr;
    }

    /**
     * The parameter shadows the field, so the PushConfig prefix is what makes this assign the
     * static field.
     */
    public synchronized static void setPrimaryAccessPointAddr(String primaryAccessPointAddr) {
        PushConfig.primaryAccessPointAddr = primaryAccessPointAddr;
    }

    public synchronized static String getPrimaryAccessPointPort() {
        return primaryAccessPointPort;
    }

    public synchronized static void setPrimaryAccessPointPort(String primaryAccessPointPort) {
        PushConfig.primaryAccessPointPort = primaryAccessPointPort;
    }

    public synchronized static String getSecondaryAccessPointAddr() {
        return secondaryAccessPointAddr;
    }

    public synchronized static void setSecondaryAccessPointAddr(String secondaryAccessPointAddr) {
        PushConfig.secondaryAccessPointAddr = secondaryAccessPointAddr;
    }

    public synchronized static String getSecondaryAccessPointPort() {
        return secondaryAccessPointPort;
    }

    public synchronized static void setSecondaryAccessPointPort(String secondaryAccessPointPort) {
        PushConfig.secondaryAccessPointPort = secondaryAccessPointPort;
    }

    public synchronized static boolean isAccessPointHttpsEnable() {
        return accessPointHttpsEnable;
    }

    public synchronized static void setAccessPointHttpsEnable(boolean accessPointHttpsEnable) {
        PushConfig.accessPointHttpsEnable = accessPointHttpsEnable;
    }

    /**
     * Returns a final constant with no setter, so this is always true.
     */
    public static boolean isGslbServerHttps() {
        return GSLB_SERVER_HTTPS;
    }

    public static boolean isLogServerHttps() {
        return LOG_SERVER_HTTPS;
    }

    public static boolean isGslbDevServerHttps() {
        return GSLB_DEV_SERVER_HTTPS;
    }

    public static boolean isLogDevHttps() {
        return LOG_DEV_HTTPS;
    }

    /**
     * Production domains and ports have no setters, unlike the backup IPs, so these always return
     * the constants above.
     */
    public static String getGslbServerDomain() {
        return GSLB_SERVER_DOMAIN;
    }

    public static String getLogServerDomain() {
        return LOG_SERVER_DOMAIN;
    }

    public static String getGslbServerPort() {
        return GSLB_SERVER_PORT;
    }

    public static String getLogServerPort() {
        return LOG_SERVER_PORT;
    }

    /**
     * Nothing in this class chooses between these dev values and the production ones above.
     */
    public static String getGslbDevServerAddr() {
        return GSLB_DEV_SERVER_ADDR;
    }

    public static String getGslbDevServerPort() {
        return GSLB_DEV_SERVER_PORT;
    }

    public static String getLogDevServerAddr() {
        return LOG_DEV_SERVER_ADDR;
    }
    /**
     * The dev log port is 80, the standard HTTP port, in line with LOG_DEV_HTTPS being false.
     */
    public static String getLogDevServerPort() {
        return LOG_DEV_SERVER_PORT;
    }
}
