package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Baidu mobads SDK's init settings. No ad network is reached here: init only marks
 * the SDK as started.
 */
public class BDAdConfig {
    private static boolean initialized;

    private final String appsid;

    BDAdConfig(String appsid) {
        this.appsid = appsid;
    }

    public void init() {
        initialized = appsid != null;
    }

    public static class Builder {
        private String appsid;
        private boolean https;
        private boolean debug;

        public Builder setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        /**
         * The context and the https and debug settings are dropped; only the appsid reaches the
         * config.
         */
        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
