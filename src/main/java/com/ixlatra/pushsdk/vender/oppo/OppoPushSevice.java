/*
 * Receives messages from the coloros mcssdk PushService and forwards them to the callback that
 * OPush registers. Each processMessage overload first lets the superclass handle the message, then
 * logs it as JSON through GsonUtils when debug logging is on. Command messages stop there.
 * AppMessage and SptDataMessage are copied into a PushMsgEntity and passed to onMessage and
 * onCustomMessage respectively.
 */
package com.ixlatra.pushsdk.vender.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.GsonUtils;

import org.apache.log4j.Logger;

/**
 * oppo推送消息处理Service
 */
public class OppoPushSevice extends PushService {

    private static final String TAG = OppoPushSevice.class.getSimpleName();
    private Logger logger = Logger.getLogger(OppoPushSevice.class);
    /**
     * Static so that the callback OPush sets reaches whatever service instance the system creates.
     * Null means messages are only logged; otherwise each message is also handed to it.
     */
    private static IInternalPushCallback mCallback;

    public static void registerCallback(IInternalPushCallback callback) {
        mCallback = callback;
    }

    public static void unregisterCallback() {
        mCallback = null;
    }

    /**
    * 接收指令消息
     *
     * @param context 上下文
     * @param message 命令回执消息信息
     */
    @Override
    public void processMessage(Context context, CommandMessage message) {
    	super.processMessage(context, message);
        // The isDebugEnabled guard skips JSON serialisation entirely when debug output is off.
        if (logger.isDebugEnabled()) {
            logger.debug("processMessage ---> receive commandMessage: " + GsonUtils.GsonString(message));
        }
    }

    /**
     * 接收AppMessage消息
     *
     * @param context    上下文
     * @param messageObj 消息信息
     */
    @Override
    public void processMessage(Context context, AppMessage messageObj) {
        super.processMessage(context, messageObj);
        if (logger.isDebugEnabled()) {
            logger.debug("processMessage ---> receive AppMessage: " + GsonUtils.GsonString(messageObj));
        }
        if (mCallback != null) {
            PushMsgEntity msg = new PushMsgEntity();
            // Only the task id and content are copied from an AppMessage, and the entity goes to
            // onMessage rather than onCustomMessage.
            msg.setTaskId(messageObj.getTaskID());
            msg.setPayload(messageObj.getContent());
            msg.setPushVendor(PushVendor.OPPO);
            mCallback.onMessage(context, msg);
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
    	// Unlike the other overloads, this one passes the application context to the superclass.
    	super.processMessage(context.getApplicationContext(), message);
        if (logger.isDebugEnabled()) {
            logger.debug("processMessage---> receive SptDataMessage:" + GsonUtils.GsonString(message));
        }
        if (mCallback != null) {
            PushMsgEntity msg = new PushMsgEntity();
            // The global id becomes the message id, a field that the AppMessage path leaves unset.
            msg.setMsgId(message.getGlobalID());
            msg.setTaskId(message.getTaskID());
            msg.setDescription(message.getDescription());
            msg.setPayload(message.getContent());
            msg.setPushVendor(PushVendor.OPPO);
            mCallback.onCustomMessage(context, msg);
        }
    }
}
