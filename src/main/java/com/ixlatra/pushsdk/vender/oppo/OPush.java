/*
 * Adapts the coloros mcssdk PushManager to IPushBase as a lazily created singleton, following the
 * same shape as MiPush. register acts only in the main process and only when
 * PushManager.isSupportPush returns true. It hands the callback to OppoPushSevice so incoming
 * messages reach it, checks the OPPO_APPKEY and OPPO_APPSECRET manifest meta-data, and registers
 * with a PushAdapter. That adapter persists the register id under key_oppo_token and reports it
 * through onRegister. unregister, pause and resume forward to PushManager, and unregister also
 * reports onUnRegister and drops the callback.
 */
package com.ixlatra.pushsdk.vender.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ManifestUtils;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

import org.apache.log4j.Logger;

public class OPush implements IPushBase {

    private Logger logger = Logger.getLogger(MixPush.class);
    private Context mContext;
    private IInternalPushCallback mCallback = null;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile OPush instance;

    public static OPush getInstance() {
        if (instance == null) {
            synchronized (OPush.class) {
                if (instance == null) {
                    instance = new OPush();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(final Context context, boolean isEnabled, IInternalPushCallback pushCallback) {
        if (ProcessUtils.isMainProcess(context)) {
            logger.info("oppo->register");
            logger.info("start oppo in thread: " + Thread.currentThread().getName());
            mContext = context;
            // Stored before the support check, so on an unsupported platform the callback is kept
            // here but never passed to OppoPushSevice.
            mCallback = pushCallback;
            boolean supportPush = PushManager.isSupportPush(context);
            if (!supportPush) {
                logger.error("The current platform does not support oppo push.");
                return;
            }
            if (mCallback != null) {
                OppoPushSevice.registerCallback(mCallback);
            }

            final String appKey = ManifestUtils.readMetaDataFromApplication(context, "OPPO_APPKEY");
            final String appSecret = ManifestUtils.readMetaDataFromApplication(context, "OPPO_APPSECRET");
            // Both values must be present and non-empty; unlike MiPush, no prefix is required or
            // stripped.
            if (appKey == null || appKey.length() == 0 || appSecret == null || appSecret.length() == 0) {
                logger.error("appkey:" + appKey + " or " + "appsecret:"
                        + ((appSecret == null || appSecret.length() == 0) ? appSecret : "******") + " is invalid");
                return;
            }
            PushManager.getInstance().register(context, appKey, appSecret, new PushAdapter() {

                @Override
                public void onRegister(int code, String registerId) {
                    // Code 0 means success; any other code is only logged and no callback fires.
                    if (code == 0) {
                        logger.info("start oppo push success, state:" + code);
                        if (!TextUtils.isEmpty(registerId)) {
                            logger.info("register --> oppo pushId: " + registerId);
                            // The id is persisted before the callback check, so it is saved even
                            // with no callback set.
                            SharedPreferencesUtils.setParam(context, "key_oppo_token", registerId);
                            if (mCallback != null) {
                                mCallback.onRegister(context, registerId, PushVendor.OPPO);
                            }
                        } else {
                            // When the adapter delivers an empty id, PushManager's getRegisterID
                            // is tried before giving up with an error log.
                            String tempToken = PushManager.getInstance().getRegisterID();
                            if (!TextUtils.isEmpty(tempToken)) {
                                logger.info("register --> oppo pushId: " + tempToken);
                                SharedPreferencesUtils.setParam(context, "key_oppo_token", tempToken);
                                if (mCallback != null) {
                                    mCallback.onRegister(context, tempToken, PushVendor.OPPO);
                                }
                            } else {
                                logger.error("register --> oppo pushId is null or empty, pushId:" + tempToken);
                            }
                        }
                    } else {
                        logger.error("start oppo push failed, state:" + code);
                    }
                }
            });
        }
    }

    @Override
    public void unregister(Context context) {
        logger.info("oppo->unregister");
        PushManager.getInstance().unRegister();
        if (mCallback != null) {
            // The callback is notified before it is cleared, so a repeated unregister reports
            // nothing.
            mCallback.onUnRegister(context, PushVendor.OPPO);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context context) {
        logger.info("oppo->resumePush");
        PushManager.getInstance().resumePush();
        if (mCallback != null) {
        }
    }

    @Override
    public void pause(Context context) {
        logger.info("oppo->pausePush");
        PushManager.getInstance().pausePush();
        if (mCallback != null) {
        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.OPPO;
    }
}
