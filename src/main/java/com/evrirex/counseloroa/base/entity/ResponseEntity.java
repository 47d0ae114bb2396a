package com.evrirex.counseloroa.base.entity;

/**
 * What a parser hands back to its caller. isSucess: the request went through (transport code
 * 1000). status: the server's own verdict. object: the parsed data. errorMsg: the message to show
 * when either flag is false.
 */
public class ResponseEntity {
    private boolean isSucess;
    private boolean status;
    private String errorMsg;
    private Object object;

    public boolean isSucess() {
        return isSucess;
    }

    public void setIsSucess(boolean isSucess) {
        this.isSucess = isSucess;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
