/*
 * Closed set of push channel constants, each pairing a name with an integer id, plus lookups from
 * an id to the matching constant and to the storage key name for that channel's device token.
 */
package com.ixlatra.pushsdk.model;

public class PushVendor {
    private String stringValue;
    private int intValue;

    /**
     * Private, so the nine constants below are the only instances; with no equals override,
     * comparison is by identity, and fromVendorId hands back those same shared objects.
     */
    private PushVendor(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public static PushVendor NOPUSH = new PushVendor("NOPUSH", -1);
    public static PushVendor ALL = new PushVendor("ALL", 0);
    public static PushVendor GETUI = new PushVendor("GETUI", 1);
    public static PushVendor JPUSH = new PushVendor("JPUSH", 2);
    public static PushVendor MIUI = new PushVendor("MIUI", 3);
    public static PushVendor EMUI = new PushVendor("EMUI", 4);
    public static PushVendor FLYME = new PushVendor("FLYME", 5);
    public static PushVendor OPPO = new PushVendor("OPPO", 6);
    public static PushVendor VIVO = new PushVendor("VIVO", 7);

    /**
     * Any id outside -1 to 7 falls back to GETUI, so 8 and -2 both yield GETUI and an unknown id
     * cannot be told apart from 1.
     */
    public static PushVendor fromVendorId(int id) {
        switch (id) {
            case -1:
                return PushVendor.NOPUSH;
            case 0:
                return PushVendor.ALL;
            case 1:
                return PushVendor.GETUI;
            case 2:
                return PushVendor.JPUSH;
            case 3:
                return PushVendor.MIUI;
            case 4:
                return PushVendor.EMUI;
            case 5:
                return PushVendor.FLYME;
            case 6:
                return PushVendor.OPPO;
            case 7:
                return PushVendor.VIVO;
            default:
                return PushVendor.GETUI;
        }
    }

    public static final String GETUI_DEVICE_TOKEN_KEY = "key_getui_token";
    public static final String JPUSH_DEVICE_TOKEN_KEY = "key_jpush_token";
    public static final String MIUI_DEVICE_TOKEN_KEY = "key_miui_token";
    public static final String EMUI_DEVICE_TOKEN_KEY = "key_emui_token";
    public static final String OPPO_DEVICE_TOKEN_KEY = "key_oppo_token";
    public static final String VIVO_DEVICE_TOKEN_KEY = "key_vivo_token";

    /**
     * Returns null for FLYME (5), NOPUSH (-1), ALL (0) and any id outside 1 to 7, so callers check
     * before using the key; getDeviceTokenKey(5) is null while 6 gives OPPO_DEVICE_TOKEN_KEY.
     */
    public static String getDeviceTokenKey(int vendorId) {
        switch (vendorId) {
            case 1:
                return GETUI_DEVICE_TOKEN_KEY;
            case 2:
                return JPUSH_DEVICE_TOKEN_KEY;
            case 3:
                return MIUI_DEVICE_TOKEN_KEY;
            case 4:
                return EMUI_DEVICE_TOKEN_KEY;
            case 6:
                return OPPO_DEVICE_TOKEN_KEY;
            case 7:
                return VIVO_DEVICE_TOKEN_KEY;
            // FLYME has no device token key
            case 5:
            default:
                return null;
        }
    }
}
