/*
 * Wraps the Getui push library behind IPushBase as one lazily created, process-wide instance.
 * register acts only on the app's main process: it stores the context and callback, hands the
 * callback to GeTuiMessageIntentService so that service can report client ids and messages, then
 * initializes PushManager and points it at that service. resume and pause switch push on or off
 * only when the current state differs. unregister stops the service, reports onUnRegister and
 * drops the callback.
 */
package com.ixlatra.pushsdk.vender.getui;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ProcessUtils;

import org.apache.log4j.Logger;

public class GeTui implements IPushBase {
    public static final String TAG = "GeTui";
    private Logger logger = Logger.getLogger(GeTui.class);

    private IInternalPushCallback mCallback = null;
    private Context mContext;
    private static volatile GeTui instance;

    /**
     * Double-checked locking: the volatile field ensures a thread that skips the lock still sees a
     * fully constructed instance.
     */
    public static GeTui getInstance() {
        if (null == instance) {
            synchronized (GeTui.class) {
                if (null == instance) {
                    instance = new GeTui();
                }
            }
        }
        return instance;
    }

    private GeTui() {
    }

    public IInternalPushCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IInternalPushCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void register(Context ctx, boolean debugEnabled, final IInternalPushCallback callback) {
        // Calls from any other process are ignored, so there the fields and the service callback
        // stay unset.
        if (ProcessUtils.isMainProcess(ctx)) {
            logger.info("GeTui->register");
            logger.info("start getui in thread: " + Thread.currentThread().getName());
            mContext = ctx;
            mCallback = callback;
            // The callback is given to the service before initialize, so it is in place before the
            // library is started.
            if (mCallback != null) {
                GeTuiMessageIntentService.registerCallback(mCallback);
            }
            PushManager.getInstance().initialize(ctx, null);
            PushManager.getInstance().registerPushIntentService(ctx, GeTuiMessageIntentService.class);
        }
    }

    @Override
    public void unregister(Context ctx) {
        logger.info("GeTui->unregister");
        // Unlike register, this runs in any process; if register never ran here, mCallback is null
        // and onUnRegister is skipped.
        PushManager.getInstance().stopService(ctx);
        if (mCallback != null) {
            mCallback.onUnRegister(ctx, PushVendor.GETUI);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context ctx) {
        logger.info("GeTui->resume");
        // Checking the state first means repeated resume calls do not issue turnOnPush again.
        if (!PushManager.getInstance().isPushTurnedOn(ctx)) {
            PushManager.getInstance().turnOnPush(ctx);
        }
        if (mCallback != null) {

        }

    }

    @Override
    public void pause(Context ctx) {
        logger.info("GeTui->pause");
        if (PushManager.getInstance().isPushTurnedOn(ctx)) {
            PushManager.getInstance().turnOffPush(ctx);
        }
        if (mCallback != null) {
        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.GETUI;
    }
}
