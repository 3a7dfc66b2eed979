package com.open.ad.polyunion.bean;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The ad networks the aggregator can use. A network counts as installed when its SDK's entry class
 * is in the app; each remembers whether it has been started.
 */
public enum AdSource {
    CLOOOUD("cloooud", "com.open.ad.cloooud.api.CAdView"),
    JD("jd", "com.jd.ad.sdk.bl.initsdk.JADYunSdk"),
    BAIDU("baidu", "com.baidu.mobads.sdk.api.BDAdConfig"),
    TANX("tanx", "com.alimm.tanx.ui.TanxSdk"),
    GDT("gdt", "com.qq.e.comm.managers.GDTAdSdk"),
    KUAISHOU("kuaishou", "com.kwad.sdk.api.KsAdSDK"),
    QM("qm", "com.qumeng.advlib.api.AiClkAdManager"),
    TOUTIAO("toutiao", "com.bytedance.sdk.openadsdk.TTAdSdk"),
    IFLY("ifly", "com.shu.priory.IFLYAdSDK");

    private final String name;
    private final String sdkClass;
    private volatile boolean initialized;

    AdSource(String name, String sdkClass) {
        this.name = name;
        this.sdkClass = sdkClass;
    }

    public String getName() {
        return name;
    }

    public boolean isAdSourceInstalled() {
        try {
            Class.forName(sdkClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
