/*
 * Response of the ad switch check. flag stays false when it is not set, so ads are shown unless
 * the user is on the whitelist.
 */
package com.valvanor.tiananyungu.model;

/**
 * 广告开关（/system/whiteList/check?type=ad）：data.flag 为 true 表示该用户在白名单里，不展示广告。
 */
public class AdSwitchConfig extends BaseResult {

    public DataBean data;

    public static class DataBean {

        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
