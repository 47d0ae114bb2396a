package com.ixlatra.pushsdk.vender.vivo;

import android.content.Context;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ProcessUtils;

import org.apache.log4j.Logger;

/**
 * vivo push channel. This build carries no vivo push client, so register gives no push id; the
 * callback is kept so that unregister reports like the other channels.
 */
public class VivoPush implements IPushBase {
    private static final String TAG = "VivoPush";
    private Logger logger = Logger.getLogger(VivoPush.class);

    private IInternalPushCallback mCallback = null;
    private static volatile VivoPush instance;

    public static VivoPush getInstance() {
        if (instance == null) {
            synchronized (VivoPush.class) {
                if (instance == null) {
                    instance = new VivoPush();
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
            mCallback = callback;
            logger.error(TAG + "->no vivo push client in this build, no push id will be reported");
        }
    }

    @Override
    public void unregister(Context context) {
        logger.info(TAG + "->unregister");
        if (mCallback != null) {
            mCallback.onUnRegister(context, PushVendor.VIVO);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context context) {
        logger.info(TAG + "->resume");
    }

    @Override
    public void pause(Context context) {
        logger.info(TAG + "->pause");
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.VIVO;
    }
}
