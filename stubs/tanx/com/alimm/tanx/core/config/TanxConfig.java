package com.alimm.tanx.core.config;

import com.alimm.tanx.core.image.ITanxImageLoader;

/**
 * Stand-in for the Tanx (Alimama) ad SDK's init settings: holds what the builder is given.
 */
public class TanxConfig {
    public String appName;
    public String appId;
    public String appKey;
    public String imei;
    boolean idAllSwitch;
    boolean netDebug;
    boolean debug;
    ITanxImageLoader imageLoader;
    SettingConfig dark;

    public static class Builder {
        private final TanxConfig config = new TanxConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder idAllSwitch(boolean on) {
            config.idAllSwitch = on;
            return this;
        }

        public Builder netDebug(boolean on) {
            config.netDebug = on;
            return this;
        }

        public Builder debug(boolean on) {
            config.debug = on;
            return this;
        }

        public Builder imageLoader(ITanxImageLoader loader) {
            config.imageLoader = loader;
            return this;
        }

        public Builder dark(SettingConfig setting) {
            config.dark = setting;
            return this;
        }

        public Builder imei(String imei) {
            config.imei = imei;
            return this;
        }

        public TanxConfig build() {
            return config;
        }
    }
}
