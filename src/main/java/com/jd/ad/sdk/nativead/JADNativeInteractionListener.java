/*
 * Receives show, exposure and click callbacks for a native ad once register2 has wired its views.
 */
package com.jd.ad.sdk.nativead;

import android.view.View;

public interface JADNativeInteractionListener {

    /**
     * 广告已展示
     */
    void onAdShow();

    /**
     * 广告曝光
     */
    void onAdExpose(View view);

    /**
     * 广告点击
     */
    void onClick(View view);
}
