/*
 * Wraps the WeChat Open SDK for login, sharing and launching mini programs. Each getInstance call
 * builds a new helper that creates an IWXAPI for APP_ID and registers it. Incoming WeChat intents
 * reach the SDK through handleIntent. The share methods wrap a web page in a WXMediaMessage and
 * attach a thumbnail, which sendToWxF compresses through bmpToByteArray when none is given. They
 * tag the request with a timestamped transaction and pick the chat or timeline scene. isInstalled
 * checks installation through the SDK, while isWeixinAvilible scans the installed packages.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.List;

import timber.log.Timber;

public class WeixinHelper {

    /**
     * 微信开放平台应用ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 微信分享目标
     */
    public static final int WX_FRIEND = 1;          // 微信好友
    public static final int WX_FRIEND_CIRCLE = 2;   // 微信朋友圈
    public static final int WX_OTHER = 3;           // 微信其他

    /**
     * api对象 与 上下文环境对象
     */
    private IWXAPI api;
    /**
     * Used for resource lookups in sendToWxF and for the install check in
     * sendWXLaunchSubscription.
     */
    private Context mContext;

    /**
     * Not a singleton: every call constructs and registers a fresh IWXAPI.
     */
    public static WeixinHelper getInstance(Context context) {
        return new WeixinHelper(context);
    }

    private WeixinHelper(Context context) {
        mContext = context;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context,APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Forwards an intent received from WeChat to the SDK, which calls back into handler for
        // recognised requests and responses.
        api.handleIntent(intent, handler);
    }

    /**
     * 判断是否已安装微信
     * @return boolean 是否已安装微信
     */
    public boolean isInstalled() {
        return (api != null) && api.isWXAppInstalled();
    }

    /**
     * 发起授权
     */
    public void sendAuth() {
        if (isInstalled()) {// 检测是否安装微信
            // When WeChat is missing, no request is sent and only a toast is shown.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo"; // 只能填snsapi_userinfo，snsapi_login
            // state comes back unchanged in the auth response, which lets the receiver match the
            // response to this request.
            req.state = "ccplus_" + Constants.appIdVersionTag;
            api.sendReq(req);
        } else {
            ToastUtil.showText("请先安装微信");
        }
    }


    /**
     * 描述：分享下载页H5内容到微信好友
     *
     * @param webpageUrl   未使用，固定分享下载页地址
     * @param extra        未使用
     * @param title        标题
     * @param description  描述
     * @param thumb        缩略图
     * @return 发送结果
     */
    public boolean sendReq(String webpageUrl, String extra, String title,
                                  String description,byte[] thumb) {

        // 初始化一个WXWebpageObject，填写URL
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = HttpParameters.downloadPageUrl;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (null != thumb) {
            // Without a thumbnail the message is sent with no image. Unlike sendToWxF, no default
            // logo is added.
            msg.thumbData = thumb;
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 发送到 微信好友
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口，发送数据到微信
        return api.sendReq(req);

    }

    /**
     * 生成用于唯一标识请求的transaction
     *
     * @param type 前缀
     */
    private String buildTransaction(final String type) {
        // The result is the prefix followed by the digits of currentTimeMillis, for example
        // "webpage" plus those digits. A null type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean sendWXLaunchMiniProgram(String miniUserName, String miniPathUrl) {

        // A null user name returns false without calling the SDK.
        if (miniUserName == null) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniUserName; // 小程序原始id
        // The path arrives URL-encoded and is decoded with the one-argument URLDecoder.decode,
        // which uses the platform default charset.
        req.path = URLDecoder.decode(miniPathUrl);                  //拉起小程序页面的可带参路径，不填默认拉起小 程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // Returns whatever the SDK reports for sending the request. The release build is always
        // targeted here.
        return api.sendReq(req);
    }

    public void sendWXLaunchSubscription(String miniUserName, String miniPathUrl) {
        LogCatUtil.logMessage("userName=" + miniUserName);
        LogCatUtil.logMessage("path=" + miniPathUrl);
        if (miniUserName == null) {
            return;
        }

        if (isWeixinAvilible(mContext)) {
            // Builds a separate IWXAPI from a literal app id rather than using the registered api
            // field. The target account is the literal toUserName, so miniUserName and miniPathUrl
            // are only logged and null-checked.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "微信开放平台AppId"); //微信开放平台AppId
// 填写微信开放平台申请到的AppId

            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = "要跳转的公众号原始ID";         //公众号原始ID
            req.extMsg = "";
            req.profileType = JumpToBizProfile.JUMP_TO_NORMAL_BIZ_PROFILE;       //普通公众号
            api.sendReq(req);
        } else {
            ToastUtil.showText("检测到手机未安装微信，请先下载微信");
        }
    }

    /**
     * 描述：分享网址H5内容到微信好友
     *
     * @param webpageUrl   H5网络路径URL
     * @param title        标题
     * @param description  描述
     * @param thumb        缩略图
     * @param scene        分享目的
     * @return 发送结果
     */
    public boolean sendToWxF(String title, String description,
                                  String webpageUrl,byte[] thumb, int scene) {

        // 初始化一个WXWebpageObject，填写URL
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (null != thumb) {
            msg.thumbData = thumb;
        }else {
            // When no thumbnail is supplied, R.drawable.ic_share2_logo is decoded and compressed,
            // and the true flag recycles that temporary bitmap afterwards.
            msg.thumbData=bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share2_logo), true);
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        // Once the message is attached, the scene is chosen: only scene 1 selects the timeline,
        // and any other value goes to a single chat.
        req.message = msg;

        // 根据分享目的发送到对应位置
        if (scene == 1) {
            // 发送到 微信朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            // 默认发送到 微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // 调用api接口，发送数据到微信
        return api.sendReq(req);
    }

    /**
     * 压缩缩略图
     * @param bmp       待处理的Bitmap
     * @param needRecycler  是否需要回收
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycler) {
        //图片允许最大空间 单位：KB
        double maxSize = 30;
        //将bitmap放至数组中，意在获得bitmap的大小
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Starts at quality 100. While the JPEG exceeds 30 × 1024 = 30,720 bytes, it recompresses
        // with quality 10 lower each round. There are at most ten retries, and the quality-0
        // output is returned even if it is still larger. For example, 90 KB at 100, then 45 KB at
        // 90, then 28 KB at 80 stops at quality 80.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int options = 100;
        Timber.i(String.format("压缩图片至原来的百分之%d大小", options));
        //循环判断如果压缩后图片是否大于30kb,大于继续压缩
        while (output.toByteArray().length > maxSize * 1024 && options > 0) {
            //重置baos即让下一次的写入覆盖之前的内容
            output.reset();
            //图片质量每次减少10
            options -= 10;
            Timber.i(String.format("压缩图片至原来的百分之%d大小", options));
            //压缩指定质量的图，并将其写入到字节数组输出流中
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
        }
        //好了，到此为止，一张压缩过后的缩略图诞生了（质量降至0时仍可能大于30K）
        byte[] result = output.toByteArray();
        // Recycling leaves bmp unusable, so a caller passing true must not draw or reuse that
        // bitmap afterwards.
        if (needRecycler) {
            bmp.recycle();
        }
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
            // into result above.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final int THUMB_SIZE = 150;

    /**
     * 检测是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat package name. Unlike isInstalled, it needs
        // no IWXAPI instance.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


}
