/*
 * Groups the chat module's event types as static subclasses of one ChatEvent base, so a receiver
 * can tell events apart by class alone. Some are empty signals, such as the refresh, send, notice
 * and host-failure events. Others carry values fixed by their constructor: a connection flag, a
 * loading code with a message, an error code or a ChatMessageEntity. Only the item-click,
 * long-click and robot events expose their message as a public field as well as through a getter.
 * The rest set their fields only in constructors and have no setters.
 */
package com.evrirex.counseloroa.communication.event;

import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

public class ChatEvent {

    public static class OnNetWorkConnectStatus extends ChatEvent {
        private boolean isOK;


        /**
         * Returns isOK, the flag passed to the constructor; the method and the field have
         * different names but hold the same value.
         */
        public boolean isNetConnect() {
            return isOK;
        }

        public OnNetWorkConnectStatus(boolean isOK) {
            this.isOK = isOK;
        }
    }

    public static class OnServiceConnectLoading extends ChatEvent {
        /**
         * An int rather than a boolean, so the getter isLoading returns a code that can take more
         * than two values.
         */
        private int isLoading;
        private String msg;

        public OnServiceConnectLoading(int isLoading, String msg) {
            this.isLoading = isLoading;
            this.msg = msg;
        }

        public int isLoading() {
            return isLoading;
        }

        public String getMsg() {
            return msg;
        }


    }

    public static class RefreshChatRoomListDataEvent extends ChatEvent {

    }

    public static class RefreshChatListDataEvent extends ChatEvent {

    }

    public static class SendNewMsgEvent extends ChatEvent {

    }

    /**
     * Carries an ErrorMsgType code as type. The default of 0 is always overwritten.
     */
    public static class ReConnect extends ChatEvent {
        private int type = 0;

        public ReConnect(int errorType) {
            this.type = errorType;
        }

        public int getType() {
            return type;
        }
    }

    public static class ReSend extends ChatEvent {
        private ChatMessageEntity chatMessageEntity;
        /**
         * The default 0 is always replaced by the constructor's value, which is the only way to
         * set it.
         */
        private int type = 0;


        public ReSend(ChatMessageEntity chatMessageEntity, int type) {
            this.chatMessageEntity = chatMessageEntity;
            this.type = type;
        }

        public ChatMessageEntity getChatMessageEntity() {
            return chatMessageEntity;
        }

        public int getType() {
            return type;
        }
    }

    public static class NoticeRoom extends ChatEvent {

    }

    public static class RefreshSendMsgItem extends ChatEvent {
        private ChatMessageEntity chatMessageEntity;

        public RefreshSendMsgItem(ChatMessageEntity chatMessageEntity) {
            this.chatMessageEntity = chatMessageEntity;
        }

        public ChatMessageEntity getChatMessageEntity() {
            return chatMessageEntity;
        }
    }



    public static class NoticeHostFailedEvent extends ChatEvent {

    }

    public static class ChatItemClickEvent extends ChatEvent {
        /**
         * Public, so any code holding the event can replace the message, and the getter then
         * returns the new value.
         */
        public ChatMessageEntity chatMessageEntity;

        public ChatItemClickEvent(ChatMessageEntity chatMessageEntity) {
            this.chatMessageEntity = chatMessageEntity;
        }

        public ChatMessageEntity getChatMessageEntity() {
            return chatMessageEntity;
        }
    }

    public static class ChatItemLongClickEvent extends ChatEvent {
        public ChatMessageEntity chatMessageEntity;

        public ChatItemLongClickEvent(ChatMessageEntity chatMessageEntity) {
            this.chatMessageEntity = chatMessageEntity;
        }

        public ChatMessageEntity getChatMessageEntity() {
            return chatMessageEntity;
        }
    }




    public static class ChatItemRobotMsg extends ChatEvent {
        public ChatMessageEntity chatMessageEntity;

        public ChatItemRobotMsg(ChatMessageEntity chatMessageEntity) {
            this.chatMessageEntity = chatMessageEntity;
        }

        public ChatMessageEntity getChatMessageEntity() {
            return chatMessageEntity;
        }
    }
}
