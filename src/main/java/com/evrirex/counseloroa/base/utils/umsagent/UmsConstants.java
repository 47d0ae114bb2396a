package com.evrirex.counseloroa.base.utils.umsagent;

/**
 * Settings of the analytics client: server address, send policy and log output.
 */
public class UmsConstants {
    /** Base URL of the analytics server, set by {@link UmsAgent#init}. */
    public static String urlPrefix;
    /** Path that takes one event per POST. */
    public static final String EVENT_URL = "/ums/postEvent";
    public static UmsAgent.SendPolicy reportPolicy = UmsAgent.SendPolicy.REALTIME;
    public static boolean DebugEnabled = true;
    public static UmsAgent.LogLevel DebugLevel = UmsAgent.LogLevel.Debug;
}
