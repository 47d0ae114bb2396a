package com.evrirex.counseloroa.base.utils.umsagent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls to the analytics server; call them off the main thread.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts a JSON body and returns the answer's text, or null when the request fails or the
     * status is not 2xx.
     */
    public static String Post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                XESLog.e(TAG, "Post:" + url + ",status=" + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            XESLog.e(TAG, "Post:" + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads {"flag": int, "msg": string}; null when the text is missing, not JSON or has no flag.
     */
    public static MyMessage parse(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            return new MyMessage(json.getInt("flag"), json.optString("msg"));
        } catch (JSONException e) {
            XESLog.e(TAG, "parse:" + response, e);
            return null;
        }
    }
}
