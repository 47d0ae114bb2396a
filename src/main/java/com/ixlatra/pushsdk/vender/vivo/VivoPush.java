/*
 * Wraps the vivo push client as one push channel. register, only in the main process, turns push
 * on and, once the client reports state 0 with a non-empty registration id, stores that id in
 * shared preferences and passes it to the callback. unregister asks the client to turn push off
 * and reports to the callback straight away, not from the off listener. resume and pause only log.
 * getInstance gives one shared object, so the stored callback is shared by every caller.
 */
package com.ixlatra.pushsdk.vender.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import org.apache.log4j.Logger;

/**
 * vivo push channel: register turns the vivo push client on and reports its registration id,
 * unregister turns it off.
 */
public class VivoPush implements IPushBase {
    private static final String TAG = "VivoPush";
    private Logger logger = Logger.getLogger(VivoPush.class);

    /**
     * Set by register and cleared by unregister. The turn-on listener reads it when it fires, so
     * an unregister before that answer means no onRegister is reported.
     */
    private IInternalPushCallback mCallback = null;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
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
    public void register(final Context context, boolean debug, IInternalPushCallback callback) {
        // 仅在主进程中注册
        if (ProcessUtils.isMainProcess(context)) {
            logger.info(TAG + "->register");
            mCallback = callback;
            final PushClient client = PushClient.getInstance(context);
            client.turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    String regId = client.getRegId();
                    // Any nonzero state, or an empty id, ends here without storing or reporting,
                    // so the callback never hears of a failed start.
                    if (state != 0 || TextUtils.isEmpty(regId)) {
                        logger.error(TAG + "->start vivo push failed, state:" + state);
                        return;
                    }
                    logger.info("register --> vivo pushId: " + regId);
                    SharedPreferencesUtils.setParam(context, PushVendor.VIVO_DEVICE_TOKEN_KEY, regId);
                    if (mCallback != null) {
                        mCallback.onRegister(context, regId, PushVendor.VIVO);
                    }
                }
            });
        }
    }

    @Override
    public void unregister(Context context) {
        logger.info(TAG + "->unregister");
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                logger.info(TAG + "->turn off push, state:" + state);
            }
        });
        // Called right after turnOffPush returns, not from its listener, so the report does not
        // depend on the off state the client gives.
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
