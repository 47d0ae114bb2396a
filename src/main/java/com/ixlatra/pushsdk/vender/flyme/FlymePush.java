/*
 * Singleton entry point for Meizu Flyme push, used only from the main process. `register` passes
 * the callback to `FlymeReceiver`, then reads `FLYME_APPID` and `FLYME_APPKEY` from manifest
 * meta-data. It drops the "FLY" prefix from the id and registers with `PushManager`; results come
 * back through `FlymeReceiver`. `pause` unregisters and `resume` registers again using the stored
 * id and key. `unregister` clears the receiver callback, unregisters and reports the unregister.
 */
package com.ixlatra.pushsdk.vender.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ManifestUtils;
import com.ixlatra.pushsdk.utils.ProcessUtils;

import org.apache.log4j.Logger;

public class FlymePush implements IPushBase {
    private static final String TAG = "FlymePush";

    private Logger logger = Logger.getLogger(FlymePush.class);

    // 内部回调接口
    private IInternalPushCallback mCallback = null;

    private static volatile FlymePush instance;

    private Context mContext;

    /**
     * Both fields stay null until `register` reads a valid id; `resume`, `pause` and `unregister`
     * pass whatever is stored.
     */
    private String appId = null;
    private String appKey = null;

    public static FlymePush getInstance() {
        if (instance == null) {
            synchronized (FlymePush.class) {
                if (instance == null) {
                    instance = new FlymePush();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(Context context, boolean debug, IInternalPushCallback callback) {
        // 仅在主进程中注册
        if (ProcessUtils.isMainProcess(context)) {
            logger.info(TAG + "->register");
            this.mCallback = callback;
            this.mContext = context;

            if (callback != null) {
                // The receiver gets the callback before `PushManager.register`, so the
                // registration result has somewhere to go.
                FlymeReceiver.registerPushCallback(callback);
            }

            String id = ManifestUtils.readMetaDataFromApplication(context, "FLYME_APPID");
            String key = ManifestUtils.readMetaDataFromApplication(context, "FLYME_APPKEY");
            // For example, "FLY123456" becomes "123456", while "123456" without the prefix is
            // rejected and nothing is registered. The key is passed on as read and may be null.
            if (id != null && id.startsWith("FLY")) {
                // 魅族推送需要去掉前缀
                appId = id.substring(3);
                appKey = key;
                PushManager.register(context, appId, appKey);
            } else {
                logger.error("invalide appid, must not null and contain FLY!");
            }
        }
    }
    
    @Override
    public void unregister(Context context) {
        logger.info(TAG + "->unregister");
        // 清除mPushCallback
        FlymeReceiver.unregisterCallback();
        // `unregister` removes the receiver callback before this call, so an unregister result it
        // triggers is not forwarded. The direct `onUnRegister` below reports it instead.
        PushManager.unRegister(context, appId, appKey);
        if (null != mCallback) {
            mCallback.onUnRegister(context, PushVendor.FLYME);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context context) {
        logger.info(TAG + "->resume");
        // Each `resume` registers again, and each `pause` unregisters.
        PushManager.register(context, appId, appKey);
        if (null != mCallback) {
        }
    }

    @Override
    public void pause(Context context) {
        logger.info(TAG + "->pause");
        PushManager.unRegister(context, appId, appKey);
        if (null != mCallback) {
        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.FLYME;
    }
}
