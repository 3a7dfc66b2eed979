/*
 * Stores each builder setting in a package-private field of one config object, and build() returns
 * that same object, so setter calls made after build() still change it.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) SDK's init settings: holds what the builder is given.
 */
public class TTAdConfig {
    String appId;
    String appName;
    boolean debug;
    boolean useMediation;
    boolean allowShowNotify;
    boolean supportMultiProcess;
    int titleBarTheme;
    int[] directDownloadNetworkType;
    String data;
    TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
