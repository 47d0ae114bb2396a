package com.evrirex.counseloroa.base.utils.umsagent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device values sent with each event.
 */
public class DeviceInfo {
    private static String deviceId = "";

    static void setDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    /** The install's id given to {@link UmsAgent#init}. */
    public static String getDeviceId() {
        return deviceId;
    }

    /** Local time as "yyyy-MM-dd HH:mm:ss". */
    public static String getDeviceTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
