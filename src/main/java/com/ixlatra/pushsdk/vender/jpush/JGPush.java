/*
 * Adapts the JPush library to IPushBase as one lazily created, process-wide instance. register
 * acts only on the main process: it hands the callback to JPushReceiver, applies the debug flag,
 * initializes JPush, then reads the registration id at once, saves it under key_jpush_token and
 * reports it. Ids delivered later by broadcast are handled by JPushReceiver. pause and resume stop
 * or resume push only when its state differs. unregister clears the receiver's callback, stops
 * push and reports onUnRegister.
 */
package com.ixlatra.pushsdk.vender.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

import org.apache.log4j.Logger;

public class JGPush implements IPushBase {
    private static final String TAG = "JGPush";
    private Logger logger = Logger.getLogger(JGPush.class);
    
    private IInternalPushCallback mCallback = null;
    private Context mContext;
    private static volatile JGPush instance;

    /**
     * Same double-checked locking as the other vendor; the volatile field makes the finished
     * instance visible to threads that skip the lock.
     */
    public static JGPush getInstance() {
        if (null == instance) {
            synchronized (JGPush.class) {
                if (null == instance) {
                    instance = new JGPush();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(Context ctx, boolean debugEnabled, final IInternalPushCallback callback) {
        if (ProcessUtils.isMainProcess(ctx)) {
            logger.info("JGPush->register");
            mCallback = callback;
            mContext = ctx;
            if (mCallback != null) {
                JPushReceiver.registerCallback(mCallback);
            }
            // Debug mode is set before init so it applies from initialization onward.
            JPushInterface.setDebugMode(debugEnabled);
            JPushInterface.init(ctx);
            String token = JPushInterface.getRegistrationID(ctx);
            // The token is stored even when null, but onRegister below fires only for a non-null
            // token.
            SharedPreferencesUtils.setParam(ctx, "key_jpush_token", token);
            if (mCallback != null && token != null) {
                mCallback.onRegister(ctx, token, PushVendor.JPUSH);
            }

        }
    }

    @Override
    public void unregister(Context ctx) {
        logger.info("JGPush->unregister");
        // Cleared first, so the receiver stops forwarding events even when stopPush is skipped
        // because push was already stopped.
        JPushReceiver.unregisterCallback();
        // Stopping only when not already stopped avoids a redundant stopPush call.
        if (!JPushInterface.isPushStopped(ctx)) {
            JPushInterface.stopPush(ctx);
        }
        if (mCallback != null) {
            mCallback.onUnRegister(ctx, PushVendor.JPUSH);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context ctx) {
        logger.info("JGPush->resume");
        if (JPushInterface.isPushStopped(ctx)) {
            JPushInterface.resumePush(ctx);
        }
        if (mCallback != null) {
        }
    }

    @Override
    public void pause(Context ctx) {
        logger.info("JGPush->pause");
        if (!JPushInterface.isPushStopped(ctx)) {
            JPushInterface.stopPush(ctx);
        }
        if (mCallback != null) {
        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.JPUSH;
    }
}
