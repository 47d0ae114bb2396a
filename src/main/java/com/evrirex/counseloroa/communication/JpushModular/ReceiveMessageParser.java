/*
 * Parses a push message's JSON extra into a MessageContentEntity with fastjson. When parsing
 * throws, the exception is printed and a freshly constructed entity is returned instead.
 */
package com.evrirex.counseloroa.communication.JpushModular;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;

/**
 * 推送消息解析
 *
 */
public class ReceiveMessageParser {

    public static MessageContentEntity parserToMessageEntity(String extra) {
        MessageContentEntity entity;
        try {
            entity = JSON.parseObject(extra, MessageContentEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON therefore reaches callers as a default entity rather than as an
            // exception.
            entity = new MessageContentEntity();
        }
        return entity;
    }
}
