/*
 * Holds the app id, debug flag, privacy controller and multi-process flag that the SDK is
 * initialized with. Values are gathered on the nested Builder and copied into a new instance by
 * build(). Afterwards only the privacy controller and the multi-process flag can be changed from
 * outside; the app id and debug flag are read-only.
 */
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdkConfig {

    private String mAppId;
    private boolean debug;
    private JADPrivateController privateController;
    private boolean supportMultiProcess;

    /**
     * Copies each builder field once, so later changes to the builder do not affect a config that
     * is already built.
     */
    private JADYunSdkConfig(Builder builder) {
        mAppId = builder.appId;
        debug = builder.debug;
        privateController = builder.privateController;
        supportMultiProcess = builder.supportMultiProcess;
    }

    private void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void setAppId(String appId) {
        this.mAppId = appId;
    }

    public JADPrivateController getPrivateController() {
        return privateController;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setPrivateController(JADPrivateController privateController) {
        this.privateController = privateController;
    }

    public String getAppId() {
        return mAppId;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        /**
         * Stays null unless setPrivateController is called; build() copies it as is, so the
         * config's controller may be null.
         */
        public JADPrivateController privateController;

        // 支持多进程广告展示，默认为false
        private boolean supportMultiProcess;

        public Builder setSupportMultiProcess2(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setAppId2(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 隐私控制设置，体现开关,sdk中使用，请慎重！！！
         *
         * @param privateController 隐私控制器
         */
        public Builder setPrivateController(JADPrivateController privateController) {
            this.privateController = privateController;
            return this;
        }

        /**
         * Each call creates a new config, so one builder can produce several.
         */
        public JADYunSdkConfig build() {
            return new JADYunSdkConfig(this);
        }

    }
}
