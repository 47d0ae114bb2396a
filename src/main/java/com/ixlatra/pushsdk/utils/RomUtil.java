package com.ixlatra.pushsdk.utils;

import android.os.Build;

import com.ixlatra.pushsdk.model.PushVendor;

/**
 * Tells which vendor's rom the device runs, from its manufacturer and brand.
 */
public class RomUtil {

    /**
     * @return the vendor whose own push channel the rom has, or PushVendor.ALL for any other rom
     */
    public static PushVendor deviceRom() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return PushVendor.EMUI;
        } else if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return PushVendor.MIUI;
        } else if (maker.contains("meizu")) {
            return PushVendor.FLYME;
        } else if (maker.contains("oppo")) {
            return PushVendor.OPPO;
        } else if (maker.contains("vivo")) {
            return PushVendor.VIVO;
        }
        return PushVendor.ALL;
    }
}
