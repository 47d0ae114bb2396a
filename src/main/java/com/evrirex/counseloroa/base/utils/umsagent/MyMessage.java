package com.evrirex.counseloroa.base.utils.umsagent;

/**
 * The analytics server's answer: a flag (negative means a server error) and its message.
 */
public class MyMessage {
    private final int flag;
    private final String msg;

    public MyMessage(int flag, String msg) {
        this.flag = flag;
        this.msg = msg;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
