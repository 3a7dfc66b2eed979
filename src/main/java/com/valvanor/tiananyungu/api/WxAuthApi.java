/*
 * Calls the WeChat OAuth endpoints with plain GETs through CCPlusAPI.getUrl, whose callback gets
 * the parsed WxToken or WxUserInfo on the main thread. The calls must come in order: the WxToken
 * from getAccessToken supplies the access token and openid that getUserInfo needs.
 */
package com.valvanor.tiananyungu.api;

import android.net.Uri;

import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.model.WxToken;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.utils.WeixinHelper;

/**
 * 微信登录授权后的两步：用授权 code 换 access_token，再用 access_token 和 openid 取用户信息。
 * 请求走 CCPlusAPI 的线程池和 HTTP 客户端；域名不含 BASE_URL，所以不带本应用的 Authorization 头。
 */
public class WxAuthApi {

    /**
     * 微信开放平台应用密钥
     */
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * 微信开放平台接口地址
     */
    public static String WX_API_URL = "https://api.weixin.qq.com/sns/";

    public static void getAccessToken(String code, Callback<WxToken> callback) {
        // Uri.Builder percent-encodes each value, so a code holding reserved characters still
        // arrives intact. The result is WX_API_URL +
        // oauth2/access_token?appid=…&secret=…&code=…&grant_type=authorization_code.
        String url = Uri.parse(WX_API_URL + "oauth2/access_token").buildUpon()
                .appendQueryParameter("appid", WeixinHelper.APP_ID)
                .appendQueryParameter("secret", APP_SECRET)
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code")
                .build().toString();
        CCPlusAPI.getInstance().getUrl(callback, url, WxToken.class);
    }

    public static void getUserInfo(String accessToken, String openid, Callback<WxUserInfo> callback) {
        // WX_API_URL is read again at each call, so a change to it applies to the next request.
        String url = Uri.parse(WX_API_URL + "userinfo").buildUpon()
                .appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("openid", openid)
                .build().toString();
        CCPlusAPI.getInstance().getUrl(callback, url, WxUserInfo.class);
    }
}
