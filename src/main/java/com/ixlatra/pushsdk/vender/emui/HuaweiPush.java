/*
 * Singleton entry point for Huawei push, used only from the main process. `register` starts
 * HMSAgent in a way that depends on the context kind and then asks for a token. The token is not
 * returned here; it arrives later in `EMHuaweiPushReceiver.onToken`, which forwards it through the
 * callback this class passes to the receiver. `unregister` clears the receiver's callback and
 * reports the unregister. `resume` and `pause` only log.
 */
package com.ixlatra.pushsdk.vender.emui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ProcessUtils;

import org.apache.log4j.Logger;

public class HuaweiPush implements IPushBase {

    private static final String TAG = "HuaweiPush";

    private Logger logger = Logger.getLogger(HuaweiPush.class);

    // 内部回调接口
    private IInternalPushCallback mCallback = null;

    /**
     * Volatile so the double-checked locking in `getInstance` never exposes a partly built
     * instance to another thread.
     */
    private static volatile HuaweiPush instance;

    private Context mContext;

    /**
     * The first null check skips the lock on later calls; the second, inside the lock, stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static HuaweiPush getInstance() {
        if (instance == null) {
            synchronized (HuaweiPush.class) {
                if (instance == null) {
                    instance = new HuaweiPush();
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
            // Stored before init, so `unregister` can still report even if init fails. When the
            // process is not the main one, nothing is stored and `unregister` reports nothing.
            this.mCallback = callback;
            this.mContext = context;
            boolean ret = false;
            // An `Application` is only initialised. An `Activity` is also connected, and its
            // result code is only logged. Any other context, such as a Service, leaves `ret`
            // false.
            if (context instanceof Application) {
                logger.info(TAG + "->context is application");
                ret = HMSAgent.init((Application) context);
            } else if (context instanceof Activity) {
                logger.info(TAG + "->context is activity");
                Activity activity = (Activity) context;
                ret = HMSAgent.init(activity);
                HMSAgent.connect(activity, new ConnectHandler() {
                    @Override
                    public void onConnect(int i) {
                        logger.info(TAG + "-> activity connect return code: " + i);
                    }
                });
            } else {
                logger.info(TAG + "->context is not application or activity");
            }
            // An early return skips both the token request and handing the callback to the
            // receiver, so no Huawei events reach the callback.
            if (!ret) {
                logger.info(TAG + "->init hmsAgent failed, just return");
                return;
            }
            logger.info(TAG + "->init hmsAgent success");
            // 获取Token，结果在EMHuaweiPushReceiver.onToken中返回
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rstCode) {
                    logger.info(TAG + "->getToken return code: " + rstCode);
                }
            });
            // A null callback leaves any callback set earlier on the receiver in place.
            if (callback != null) {
                EMHuaweiPushReceiver.registerCallback(callback);
            }

        }
    }

    @Override
    public void unregister(Context context) {
        logger.info(TAG + "->unregister");
        EMHuaweiPushReceiver.unregisterCallback();
        // Reports only if `register` ran in the main process and stored a callback.
        if (null != mCallback) {
            mCallback.onUnRegister(context, PushVendor.EMUI);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context context) {
        logger.info(TAG + "->resume");
        // The body is empty, so `resume` does nothing beyond logging; the same holds for `pause`.
        if (null != mCallback) {
        }

    }

    @Override
    public void pause(Context context) {
        logger.info(TAG + "->pause");
        if (null != mCallback) {
        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.EMUI;
    }
}
