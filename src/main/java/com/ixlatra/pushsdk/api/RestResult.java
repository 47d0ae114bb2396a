package com.ixlatra.pushsdk.api;

/**
 * Plain answer of the push and log servers: state 0 is success, message tells why otherwise.
 */
public class RestResult {
    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "RestResult{state=" + state + ", message='" + message + "'}";
    }
}
