package com.evrirex.counseloroa.communication.service;

/**
 * 服务向界面派发的一条消息（OnMessageHandleImpl.onMessage 的参数）。
 * 目前没有调用方读写它的内容。
 */
public class ServiceMessage {
}
