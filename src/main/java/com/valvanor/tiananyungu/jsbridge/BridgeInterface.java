/*
 * Lets bridge handlers reach the hosting screen. WebViewJavaScriptBridgeBase takes it from the
 * activity when the activity implements it; otherwise every handler gets null.
 */
package com.valvanor.tiananyungu.jsbridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * 承载 H5 页面的界面（WebActivity、WebFragment）：JS 桥的处理器通过它启动界面并取回结果
 */
public interface BridgeInterface {

    Activity getActivity();

    /**
     * 启动界面，结果交回给 handler 的 onActivityResult
     */
    void startActivityForResult(RequestHandler handler, Intent intent, int requestCode);

    /**
     * 登记等待结果（界面结果、支付、分享）的处理器
     */
    void setActivityResultCallback(RequestHandler handler);

    ExecutorService getThreadPool();
}
