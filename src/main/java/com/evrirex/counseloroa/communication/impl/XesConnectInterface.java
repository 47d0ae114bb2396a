package com.evrirex.counseloroa.communication.impl;

import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

public interface XesConnectInterface {
    void getHostFail();

    void getSentMessage(ChatMessageEntity info);

    /**
     * Only a count is delivered here, not the messages themselves.
     */
    void getMessage(int num);

    /**
     * 群聊
     */
    void getGroupMessage(int dissolve);

    /**
     * 失败消息
     */
    void getSendFailedMessage(ChatMessageEntity info);


}
