/*
 * Lets the host app decide which privacy-related data and abilities the SDK may use. Subclasses
 * must supply the OAID and may override the other defaults.
 */
package com.jd.ad.sdk.bl.initsdk;

import com.jd.ad.sdk.dl.baseinfo.JADLocation;

/**
 * Ps:重要提示：强列建议您使用默认值、如果使用非默认值、请慎重使用！！！！
 * 隐私数据控制器 ，接入方可以自己定义哪些数据是否给sdk中使用
 */
public abstract class JADPrivateController {

    /**
     * @return 是否允许SDK联网
     */
    public boolean isCanUseNetwork() {
        return true;
    }

    /**
     * 告知SDK用户是否进行了开放定位权限,
     *
     * @return true 用户进行了Location开放授权
     */
    public boolean isCanUseLocation() {
        return true;
    }

    public JADLocation getLocation() {
        // By default every coordinate of the location is -1.0.
        return new JADLocation(-1.0, -1.0, -1.0);
    }

    /**
     * 由接入方提供的设备标识:OAID
     */
    public abstract String getOaid();

    public String getImei() {
        return "";
    }

    public String getIp() {
        return "0.0.0.0";
    }

    /**
     * 是否允许sdk主动使用手机硬件参数，如：imei
     * @return true可以允许，false禁止
     */
    @Deprecated
    public boolean isCanUsePhoneState() {
        // Deprecated; by default phone state is reported as not usable.
        return false;
    }
}
