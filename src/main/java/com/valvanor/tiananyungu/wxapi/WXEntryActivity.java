/*
 * Receives the callbacks that the WeChat SDK sends to this activity and handles each response
 * according to its type. A mini-program launch result is only logged. A login response starts two
 * chained HTTP calls: the first exchanges the auth code for a token, and the second, run only when
 * the token reports no error, fetches the user info, stores it in preferences and posts it on the
 * default EventBus. Any other response is treated as a share result and posted as a ShareEvent.
 * The activity finishes after each response without waiting for the network calls.
 */
package com.valvanor.tiananyungu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valvanor.tiananyungu.api.WxAuthApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ShareEvent;
import com.valvanor.tiananyungu.model.WxToken;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.WeixinHelper;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Set in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    WeixinHelper weixinHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        weixinHelper = WeixinHelper.getInstance(this);
		weixinHelper.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent() in step with the latest delivery when the
		// existing activity is reused instead of recreated.
		setIntent(intent);
		weixinHelper.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Timber.e(req.openId + "");
		req.getType();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
        Timber.e("");
        Timber.e(resp.errCode + "");
		
		// Each branch checks the response type before casting to the matching Resp subclass. This
		// branch returns early, so a mini-program result never reaches the share handling below.
		if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
	    	WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
	    	String extraData = launchMiniProResp.extMsg;
	    	Timber.e(extraData + "" + "====" + launchMiniProResp.extMsg);
	    	finish();
	    	return;
	    }
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //微信登录回调
            SendAuth.Resp response = (SendAuth.Resp) resp;
            Timber.e(response.errCode + "");
            Timber.e(response.code + "");
            // The code from the SendAuth response is sent to getAccessToken, and finish() follows
            // at once. Token and user-info results therefore leave only through PrefUtil and
            // EventBus, not through this activity.
            WxAuthApi.getAccessToken(response.code, new Callback<WxToken>() {
                @Override public void success(WxToken token, Response response) {
                    handleAccessToken(token, response);
                }

                private void handleAccessToken(final WxToken token, Response response) {
                    // A null token ends the chain quietly, and no event is posted.
                    if(token == null) return;
                    Timber.i("token: " + token.toJson());
                    // Only errcode 0 continues to getUserInfo with access_token and openid. Any
                    // other value is logged and ends the chain.
                    if (token.errcode !=0) {
                        Timber.e("wx_getAccessToken error: " + token.errmsg);
                    } else {
                        WxAuthApi.getUserInfo(token.access_token, token.openid, new Callback<WxUserInfo>() {
                            @Override public void success(WxUserInfo userinfo, Response response) {
                                handleUserInfo(userinfo, response);
                            }

                            private void handleUserInfo(WxUserInfo userinfo, Response response) {
                                if(userinfo == null) return;
                                Timber.i("userinfo: " + userinfo.toJson());
                                // The user info is saved under "wx_userinfo" before posting, so a
                                // subscriber that reads preferences when the event arrives finds
                                // the new value.
                                PrefUtil.putValue("wx_userinfo", userinfo);
                                EventBus.getDefault().post(userinfo);
                            }

                            @Override public void failure(HttpError error) {
                                error.printStackTrace();
                            }
                        });
                    }
                }


                // A failed token request is only printed, so subscribers receive no event for it.
                @Override public void failure(HttpError error) {
                    error.printStackTrace();
                }
            });
            finish();
            return;
        }else {
            //分享
            String rb = "";
            // Maps errCode to a ShareEvent. Only ERR_OK gives success=true. Denied, cancelled and
            // every other code give false, and cancellation carries its own message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    rb = "";
                    Timber.e(rb);
                    EventBus.getDefault().post(new ShareEvent("weixin", false, rb));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    rb = "微信分享已取消";
                    EventBus.getDefault().post(new ShareEvent("weixin", false, rb));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    rb = "微信分享成功";
                    EventBus.getDefault().post(new ShareEvent("weixin", true, rb));
                    break;
                default:
                    rb = "";
                    Timber.e(rb);
                    EventBus.getDefault().post(new ShareEvent("weixin", false, rb));
                    break;
            }
            String msg = "";
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showTextWithDuration(msg, Toast.LENGTH_LONG);
            }
            finish();
        }
	}

}
