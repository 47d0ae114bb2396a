package com.ixlatra.pushsdk.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns vendor extra maps into JSON.
 */
public class JsonUtils {

    public static JSONObject setJson(Map<String, String> map) {
        return new JSONObject(map);
    }
}
