package com.evrirex.counseloroa.communication.impl;

import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

public interface XesConnectInterface {
    void getHostFail();

    void getSentMessage(ChatMessageEntity info);

    /**
     * Only an event code for RoomBll.dealMessage is delivered here, not the messages themselves.
     */
    void getMessage(int code);

    /**
     * 群聊
     */
    void getGroupMessage(int code);

    /**
     * 失败消息
     */
    void getSendFailedMessage(ChatMessageEntity info);


}
