/*
 * Shares a web-page card to WeChat through the WeChat Open SDK. The card carries a title, a
 * description and an optional thumbnail, and goes either to a single chat or to the moments
 * timeline. The constructor creates and registers the one IWXAPI handle that every other method
 * uses, so it must run before any send. isInstalled lets callers check for the app first. Both
 * send methods build the same WXWebpageObject to WXMediaMessage to SendMessageToWX.Req chain and
 * differ only in where the link comes from and how the scene is chosen.
 */
package com.fenlario.common.utils;

import android.content.Context;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinHelper{
	public static final int WX_FRIEND = 1;
	public static final int WX_FRIEND_CIRCLE = 2;
    /**
     * Set once in the constructor and shared by every send call.
     */
    private IWXAPI api;
    public WeixinHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
	}

    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

	/**
	 * Always targets a single chat (WXSceneSession) and returns whatever the SDK's sendReq reports
	 * for handing the request over.
	 */
	public boolean sendReq(String text, String url, String title, String description, byte[] thumb_data){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://download.example/app/download.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is optional; a null array leaves the message's thumbData untouched.
		if(thumb_data != null) {
		    msg.thumbData = thumb_data;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
	    // The tag is the type followed by the current millisecond count, for example "webpage"
	    // plus that count; a null type gives the count alone.
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

    public boolean sendToWxF(String title, String description, byte[] thumb_data, int wx_type) {

        WXWebpageObject webpage = new WXWebpageObject();
        // The link comes from HttpParameters.downloadPageUrl.
        webpage.webpageUrl = HttpParameters.downloadPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb_data != null) {
            msg.thumbData = thumb_data;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only WX_FRIEND selects a single chat; WX_FRIEND_CIRCLE and any other value, such as 0,
        // fall through to the timeline.
        if (wx_type == WX_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        return api.sendReq(req);
    }
}
