package com.alimm.tanx.core.config;

/**
 * Stand-in for the Tanx (Alimama) ad SDK's display settings (day or night style).
 */
public class SettingConfig {
    boolean night;

    public SettingConfig setNightConfig() {
        night = true;
        return this;
    }
}
