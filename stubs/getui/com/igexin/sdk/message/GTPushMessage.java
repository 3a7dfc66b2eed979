package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's message base (com.igexin, not served by any registry): what every push event carries.
 */
public class GTPushMessage {

    private final String pkgName;
    private final String clientId;

    GTPushMessage(String pkgName, String clientId) {
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    /** No Getui app id is registered here: null. */
    public String getAppid() {
        return null;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
