/*
 * Adapts the MiPushClient library to the IPushBase interface as a lazily created singleton.
 * register acts only when ProcessUtils.isMainProcess returns true. It stores the caller's callback
 * and hands it to MiuiReceiver, so that registration results arriving there can be forwarded. It
 * then reads the MI_APPID and MI_APPKEY manifest meta-data and starts registration with their
 * prefixes removed. unregister clears the receiver's callback, unregisters with the library and
 * reports onUnRegister before dropping its own reference; pause and resume call straight through
 * to the library.
 */
package com.ixlatra.pushsdk.vender.miui;

import android.content.Context;
import android.util.Log;

import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ManifestUtils;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.apache.log4j.Logger;

public class MiPush implements IPushBase {
    private static final String TAG = MiPush.class.getSimpleName();
    private Logger logger = Logger.getLogger(MixPush.class);
    private Context mContext;
    private IInternalPushCallback mCallback = null;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile MiPush instance;

    public static MiPush getInstance() {
        if (instance == null) {
            synchronized (MiPush.class) {
                // Checked again inside the lock because two threads can both pass the first check;
                // only the first to enter the lock creates the instance.
                if (instance == null) {
                    instance = new MiPush();
                }
            }
        }
        return instance;
    }

    /**
     * 注册Push
     * 注册结果回调: {@link MiuiReceiver#onCommandResult}
     *
     * @param context    Application Context
     * @param isEnabled  sdk日志开关
     * @param pushCallback 注册接口回调函数
     */
    @Override
    public void register(Context context, boolean isEnabled, IInternalPushCallback pushCallback) {
        if (ProcessUtils.isMainProcess(context)) {
            logger.info(TAG + "->register");
            mCallback = pushCallback;
            mContext = context;
            if (mCallback != null) {
                // MiuiReceiver keeps the callback in a static field, so the registration result
                // delivered later to its onCommandResult reaches this caller.
                MiuiReceiver.registerPushCallback(mCallback);
            }

            String appId = ManifestUtils.readMetaDataFromApplication(context, "MI_APPID");
            String appKey = ManifestUtils.readMetaDataFromApplication(context, "MI_APPKEY");
            // Both values must start with the literal MI prefix; a missing value or one without it
            // logs an error and returns before registerPush, while the callback already handed to
            // MiuiReceiver stays in place.
            if (appId == null || !appId.startsWith("MI")) {
                logger.error("invalide appid, must not null and contain MI!");
                return;
            }
            if (appKey == null || !appKey.startsWith("MI")) {
                logger.error("invalide appkey, must not null and contain MI!");
                return;
            }
            // 去掉"MI"前缀后注册推送
            MiPushClient.registerPush(context, appId.substring(2), appKey.substring(2));
            if (isEnabled) {
                // 创建sdk日志接口（未设置给sdk）
                LoggerInterface newLogger = new LoggerInterface() {

                    @Override
                    public void setTag(String tag) {
                        // ignore
                    }

                    @Override
                    public void log(String content, Throwable t) {
                        logger.info("content" + content + " exception: " + t.toString());
                    }

                    @Override
                    public void log(String content) {
                        Log.i(TAG, "miui: " + content);
                    }
                };
            }
        }
    }

    /**
     * 注销push
     */
    @Override
    public void unregister(Context context) {
        logger.info(TAG + "->unregister");
        MiuiReceiver.unregisterCallback();
        MiPushClient.unregisterPush(context);
        // The callback is notified before the field is cleared, so a second unregister without a
        // new register reports nothing.
        if (mCallback != null) {
            mCallback.onUnRegister(context, PushVendor.MIUI);
        }
        mCallback = null;
    }

    /**
     * 恢复推送
     */
    @Override
    public void resume(Context context) {
        logger.info(TAG + "->resume");
        MiPushClient.resumePush(context, null);
        if (mCallback != null) {
        }
    }

    /**
     * 暂停推送
     */
    @Override
    public void pause(Context context) {
        logger.info(TAG + "->pause");
        MiPushClient.pausePush(context, null);
        if (mCallback != null) {
        }
    }

    /**
     * 获取推送供应商,PushVendor.MIUI
     */
    @Override
    public PushVendor getPushVendor() {
        return PushVendor.MIUI;
    }
}
