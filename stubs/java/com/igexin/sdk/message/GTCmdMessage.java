// Stand-in for the Getui push SDK's GTCmdMessage: the result of a command, named by its action.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
