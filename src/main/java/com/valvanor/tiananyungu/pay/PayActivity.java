/*
 * onCreate sends a signed pay request to the WeChat app. The activity then waits, registered on
 * EventBus, for a WXPAY PayEvent and finishes when it arrives; onDestroy unregisters. Registering
 * comes first, so a fail event that this activity posts itself also reaches onEventMainThread and
 * closes it.
 */
package com.valvanor.tiananyungu.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.model.PayEvent;
import com.valvanor.tiananyungu.utils.WeixinHelper;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付：用页面给的 prePayId 向微信发起支付，等 wxapi/WXPayEntryActivity 发回 PayEvent 后关闭。
 * 没有 prePayId、没装微信或请求发不出去时，直接发出未支付（fail）的 PayEvent。
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        String prePayId = getIntent().getStringExtra("prePayId");
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeixinHelper.APP_ID);
        api.registerApp(WeixinHelper.APP_ID);
        // Evaluation short-circuits: sendReq runs only when there is a prePayId and WeChat is
        // installed. A false from any step posts the same fail event.
        if (TextUtils.isEmpty(prePayId) || !api.isWXAppInstalled() || !api.sendReq(buildPayReq(prePayId))) {
            EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, "fail", "未安装微信或支付未能发起"));
        }
    }

    private PayReq buildPayReq(String prePayId) {
        PayReq req = new PayReq();
        req.appId = WeixinHelper.APP_ID;
        req.partnerId = Constants.wxPayPartnerId;
        req.prepayId = prePayId;
        req.packageValue = "Sign=WXPay";
        // Each request gets a fresh nonce of 32 hex characters; timeStamp is in seconds.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // TreeMap keeps the keys in name order, which sign relies on: appid, noncestr, package,
        // partnerid, prepayid, timestamp.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params, Constants.wxPayPartnerKey);
        return req;
    }

    /**
     * 微信支付签名：参数按名字排序拼成 k=v&...，末尾加 key=商户密钥，MD5 后转大写
     */
    static String sign(Map<String, String> sortedParams, String key) {
        // Trace: with appid=A, noncestr=N, package=Sign=WXPay, partnerid=P, prepayid=X,
        // timestamp=T and key K, the hashed text is
        // appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K. A map
        // that is not sorted by name would give a different string and a different signature.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return MD5Util.md5(sb.toString(), "UTF-8").toUpperCase();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEvent event) {
        // Other PayEvent types are ignored, so the screen stays open for them.
        if (PayEvent.WXPAY.equals(event.type)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
