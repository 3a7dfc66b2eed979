package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (not served by any registry).
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
