package com.qumeng.advlib.api;

import com.qumeng.advlib.core.QMConfig;

/**
 * Stand-in for the Qumeng ad SDK's manager. No ad network is reached here: it keeps the config and
 * the personal-recommendation switch.
 */
public final class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    private QMConfig config;
    private boolean personalRecommend = true;

    private AiClkAdManager() {
    }

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public void init(QMConfig qmConfig) {
        config = qmConfig;
    }

    public void setPersonalRecommend(boolean enabled) {
        personalRecommend = enabled;
    }
}
