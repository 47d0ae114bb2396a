/*
 * Obtains, caches and parses STS cloud credentials, and reports an upload result URL to the
 * server. getStsToken first tries getLocalSts, which reuses the stored response JSON while its age
 * is below the stored duration; otherwise it builds a time-based sign, posts it through
 * XesCloudStsHttp, parses the reply with praseSts and, on success, stores the JSON and fetch time.
 * praseSts itself writes the duration key, so the three SharedPreferences keys are written from
 * two places. Results reach callers only through AbstractBusinessDataCallBack, never as return
 * values.
 */
package com.evrirex.counseloroa.homework.cloud.sts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.impl.CommonRequestCallBack;
import com.evrirex.counseloroa.base.utils.MD5Utils;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.homework.cloud.config.XesCloudConfig;
import com.evrirex.counseloroa.homework.cloud.entity.CloudEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudEntity;
import com.evrirex.counseloroa.homework.cloud.listener.AbstractBusinessDataCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.evrirex.counseloroa.homework.cloud.config.XesCloudConfig.SP_CLOUD_STS_SIGN_DATA;
import static com.evrirex.counseloroa.homework.cloud.config.XesCloudConfig.SP_CLOUD_STS_SIGN_DATA_DURATION;
import static com.evrirex.counseloroa.homework.cloud.config.XesCloudConfig.SP_CLOUD_STS_SIGN_DATA_POST_DATE;

public class XesCloudHttp {

    Context context;

    XesCloudStsHttp xesCloudStsHttp;

    SharedPrefUtil sharedPrefUtil;

    public XesCloudHttp(Context context) {
        this.context = context;
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(context);
        xesCloudStsHttp = new XesCloudStsHttp();
    }


    /**
     * 获取开放平台sign
     */
    public String getSign() {
        // Seconds since the epoch despite the name; the same value appears in the hashed text and
        // in clear text, e.g. 1700000000 gives md5(sk&1700000000)&1700000000 before Base64.
        long timeStampMillis = System.currentTimeMillis() / 1000;
        String sk = "YOUR_SIGN_SECRET";
        StringBuilder builder = new StringBuilder();
        builder.append(sk).append("&").append(timeStampMillis);
        String md5 = MD5Utils.disgest(builder.toString());
        builder = new StringBuilder();
        builder.append(md5).append("&").append(timeStampMillis);
        String sign = Base64.encodeToString(builder.toString().getBytes(), Base64.DEFAULT);
        Log.d("getSign", sign);
        // Base64.DEFAULT adds a trailing newline and wraps long output, so newlines are stripped
        // to send the sign as one line.
        sign = sign.replace("\n", "");
        return sign;
    }

    /**
     * Returns true after calling onDataSucess when cached JSON exists and is still fresh; e.g.
     * fetched 1,200,000 ms ago with duration 3600 gives age 1200 < 3600, so the cache is used.
     */
    private boolean getLocalSts(AbstractBusinessDataCallBack httpCallBack) {
        String sign = sharedPrefUtil.getValue(SP_CLOUD_STS_SIGN_DATA, "");
        int duration = sharedPrefUtil.getValue(SP_CLOUD_STS_SIGN_DATA_DURATION, 0);
        long hasPostTime = sharedPrefUtil.getValue(SP_CLOUD_STS_SIGN_DATA_POST_DATE, 0, 0);
        // Whole seconds since the last fetch; with no stored duration the default 0 makes the
        // freshness test fail for any non-negative age.
        long timeStampMillis = (System.currentTimeMillis() - hasPostTime) / 1000;
        Log.e("检验本地秘钥",timeStampMillis+" "+duration);
        if (!TextUtils.isEmpty(sign) && timeStampMillis < duration) {
            Log.e("=====sts", "获取本地秘钥" + " " + timeStampMillis + " " + duration);
            try {
                XesCloudEntity xesCloudEntity = praseSts(new JSONObject(sign));
                if (null != xesCloudEntity) {
                    httpCallBack.onDataSucess(xesCloudEntity);
                }
                Log.d("cloudUploadTag=", "getLocalSts_success");
                return true;

            } catch (JSONException e4) {
                // Only the JSONObject constructor can throw here, since praseSts catches its own
                // exceptions; returning false makes getStsToken fall back to the network.
                Log.d("cloudUploadTag=", "getLocalSts_exception" + JSON.toJSONString(e4));
                e4.printStackTrace();
                return false;
            }
        }
        Log.d("cloudUploadTag=", "getLocalSts_false");
        return false;
    }

    /**
     * Cache-first variant: a fresh cached copy is delivered without any request.
     */
    public void getStsToken(AbstractBusinessDataCallBack httpCallBack) {
        getStsToken(httpCallBack, false);
    }

    /**
     * 获取sts信息
     *
     * @param httpCallBack
     */
    public void getStsToken(AbstractBusinessDataCallBack httpCallBack, boolean force) {
        // With force set the cache is skipped, so only the network fetch delivers.
        if (!force && getLocalSts(httpCallBack)) {
            return;
        }
        // Reached when forced, when no fresh cache exists, or when the cached JSON is unreadable.
        String sign = getSign();

        // Runs asynchronously; each path in this callback ends with exactly one onDataSucess or
        // onDataFail call on httpCallBack.
        xesCloudStsHttp.getStsToken(XesCloudConfig.SIGN_APP_ID, sign, new CommonRequestCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("====sts", "获取线上秘钥失败!");
                httpCallBack.onDataFail(0, ex.toString());
            }

            @Override
            public void onSuccess(String result) {
                Log.e("=====sts", "获取线上秘钥");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    XesCloudEntity xesCloudEntity = praseSts(jsonObject);

                    if (null != xesCloudEntity) {
                        httpCallBack.onDataSucess(xesCloudEntity);
                        // The cache is written only after a successful parse, so an unparseable
                        // reply never replaces a stored one; the caller is notified before the
                        // write.
                        sharedPrefUtil.setValue(SP_CLOUD_STS_SIGN_DATA_POST_DATE, System.currentTimeMillis());
                        sharedPrefUtil.setValue(SP_CLOUD_STS_SIGN_DATA, jsonObject.toString());
                    } else {
                        httpCallBack.onDataFail(0, "返回数据错误");
                    }

                } catch (JSONException e10) {
                    e10.printStackTrace();
                    httpCallBack.onDataFail(0, "返回数据错误");
                }
            }
        });
    }

    /**
     * Reads result.data: duration and the authInfo array, converting each entry with parseEntity
     * and storing it by type, with the first entry's type kept as cloudFirst. A later entry of the
     * same type overwrites an earlier one, and other types are dropped. A missing result or data,
     * a non-object entry or an entry without sts throws inside the try and makes the method return
     * null; an empty or absent authInfo still yields an entity with both clouds null.
     */
    private XesCloudEntity praseSts(JSONObject jsonObject) {
        XesCloudEntity xesCloudEntity = new XesCloudEntity();
        try {
            JSONObject result = jsonObject.getJSONObject("result");
            JSONObject data = result.getJSONObject("data");
            JSONArray authInfo = data.optJSONArray("authInfo");
            xesCloudEntity.setDuration(data.optInt("duration"));
            // Writes the duration key on both the network and cache paths, before the entries are
            // parsed.
            sharedPrefUtil.setValue(SP_CLOUD_STS_SIGN_DATA_DURATION, data.optInt("duration", 0));
            if (authInfo != null && authInfo.length() > 0) {
                for (int i = 0; i < authInfo.length(); i++) {
                    JSONObject authInfoObject = authInfo.optJSONObject(i);
                    CloudEntity cloudEntity = parseEntity(authInfoObject);
                    if (i == 0) {
                        xesCloudEntity.setCloudFirst(cloudEntity.getCloudType());
                    }
                    if (cloudEntity.getCloudType() == XesCloudConfig.CLOUD_ALI) {
                        xesCloudEntity.setAliEntity(cloudEntity);
                    } else if (cloudEntity.getCloudType() == XesCloudConfig.CLOUD_QQ) {
                        xesCloudEntity.setQqEntity(cloudEntity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            xesCloudEntity = null;
        }
        return xesCloudEntity;
    }

    /**
     * The sts lookups sit outside the try, so a missing sts object throws up to praseSts; only the
     * first element of host.img and host.mv is used, and absent arrays leave the hosts unset.
     */
    private CloudEntity parseEntity(JSONObject authInfoObject) {
        JSONObject sts = authInfoObject.optJSONObject("sts");
        CloudEntity cloudEntity = new CloudEntity();
        cloudEntity.setCloudType(authInfoObject.optInt("type"));
        cloudEntity.setBucket(authInfoObject.optString("bucket"));
        cloudEntity.setAccessKeyId(sts.optString("secretId"));
        cloudEntity.setSecretKeyId(sts.optString("secretKey"));
        cloudEntity.setSecurityToken(sts.optString("token"));

        // optInt gives 0 when expiration is missing or not numeric.
        cloudEntity.setExpiration(sts.optInt("expiration"));

        JSONObject host = authInfoObject.optJSONObject("host");
        try {
            if (host != null) {
                JSONArray img = host.optJSONArray("img");
                if (img != null && img.length() > 0) {
                    cloudEntity.setImgHost(img.optString(0));
                }
                JSONArray mv = host.optJSONArray("mv");
                if (mv != null && mv.length() > 0) {
                    cloudEntity.setVideoHost(mv.optString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudEntity;
    }

    /**
     * Sends the Base64 of resultUrl, or an empty string when it is null or empty; both overrides
     * only defer to CommonRequestCallBack, so callers learn nothing of the outcome.
     */
    public void postCallBack(String resultUrl) {
        String asUrl = "";
        if (!TextUtils.isEmpty(resultUrl)) {
            asUrl = Base64.encodeToString(resultUrl.getBytes(), Base64.DEFAULT);
        }
        xesCloudStsHttp.postCallBack(asUrl, new CommonRequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
