package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's command receipt (com.igexin, not served by any registry).
 */
public class GTCmdMessage extends GTPushMessage {

    private final int action;

    public GTCmdMessage(String pkgName, String clientId, int action) {
        super(pkgName, clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
