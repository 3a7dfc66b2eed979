package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou (Kwad) SDK's init settings: holds what the builder is given.
 */
public class SdkConfig {
    String appId;
    boolean debug;
    boolean showNotification;
    KsCustomController customController;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
