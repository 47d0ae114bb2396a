/*
 * Holds the SDK's shared constants: HTTP header names, action names, service and result codes,
 * storage keys, log endpoints and data-type codes. All are compile-time constants, so code that
 * uses them gets the values inlined and must be recompiled when one changes.
 */
package com.ixlatra.pushsdk.api;

public class GlobalConst {
    public static final String SDK_VER = "v2.0";
    /**
     * Evaluates to "android-pspush-v2.0", so bumping SDK_VER also changes the agent string.
     */
    public static final String AGENT = "android-pspush-" + SDK_VER;

    public static final String HTTP_HEADER_HOST = "Host";
    public static final String HTTP_HEADER_AGENT = "User-Agent";

    public static final String HTTP_HEADER_PS_APPID = "X-PS-AppID";
    public static final String HTTP_HEADER_PS_VERSION = "X-PS-Version";
    public static final String HTTP_HEADER_PS_TIMESTAMP = "X-PS-Timestamp";
    public static final String HTTP_HEADER_PS_SIGNATURE = "X-PS-Signature";

    public static final String HTTP_HEADER_PS_APPKEY = "appkey";
    public static final String HTTP_HEADER_PS_PASSWORD = "password";
    public static final String HTTP_HEADER_PS_TOKEN = "token";

    public static final String DATA_ACTION_BIND = "bindUser";
    public static final String DATA_ACTION_UNBIND = "unbindUser";
    public static final String DATA_ACTION_ACCESS_POINT = "getAccessPoint";
    public static final String DATA_ACTION_VENDER = "getVender";
    public static final String DATA_ACTION_REPORT_PUSH_CID = "reportPushCid";
    public static final String DATA_ACTION_MESSAGE = "recvMessage";
    public static final String DATA_ACTION_REPORT_MESSAGE = "reportMessage";

    public static final String BACKUP_IP_DATA_KEY = "key_backup_ip_data";
    public static final String BACKUP_IP_ENCRYPT_KEY = "BACKUP_IP_KEY_16";
    public static final String PSPUSH_ID_KEY = "key_pspush_id";
    public static final String LOG_REPORT_FAIL_KEY = "key_log_report_failure";

    public static final int SERVICE_TYPE_PUSHSDK = 3;

    public static final int SDK_API_SERV_CODE = 520;
    public static final int SDK_API_PRI_CODE_API = 0;
    public static final int SDK_API_PRI_CODE_TRACE = 1;
    public static final int SDK_API_RESULT_SUCCESS = 0;
    public static final int SDK_API_RESULT_ERROR = 1;

    public static final int SDK_PRI_CODE_PUSHCID = 520;
    public static final int SDK_PRI_CODE_REVMSG = 521;
    public static final String REQUEST_START_TIME = "startTime";

    public static final int LOG_VER = 1;
    public static final int LOG_SERV_CODE = 920;
    public static final int LOG_PRI_CODE = 920;
    /**
     * Two full log endpoint URLs: one by host name over HTTPS on port 443, and one by raw IP over
     * HTTP on port 80.
     */
    public static final String LOG_REQUEST_DOMAIN_URL = "https://log.pushlog.example:443/log";
    public static final String LOG_REQUEST_IP_URL = "http://203.0.113.10:80/log";

    /**
     * Sorted by value, the 300-range codes run access point 300, vender 301, common 302, message
     * 303, report cid 304. A new code needs a value not already used in this group.
     */
    public static final int DATA_TYPE_DISABLE = 0;
    public static final int DATA_TYPE_TRACEROUTE = 1;
    public static final int DATA_TYPE_COMMON = 302;
    public static final int DATA_TYPE_ACCESS_POINT = 300;
    public static final int DATA_TYPE_VENDER = 301;
    public static final int DATA_TYPE_MESSAGE = 303;
    public static final int DATA_TYPE_REPORT_CID = 304;


    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_NETWORK_ERROR = 1;
    public static final int RESPONSE_CODE_TIMEOUT = 2;
    public static final int RESPONSE_CODE_SERVER_ERROR = 3;

    /**
     * Computed in int arithmetic: 7 * 24 * 3600 * 1000 = 604,800,000, which is below the int limit
     * of 2,147,483,647, and then widened to long. Scaling it to more weeks inside this expression
     * would need a long operand to avoid overflow.
     */
    public static final long MILLIS_PER_WEEK = 7 * 24 * 3600 * 1000;
}
