package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NavUtils;

import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.MessageModel;
import com.valvanor.tiananyungu.model.PageMessageEvent;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.IntroActivity;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.NormalWebActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.account.BindAccountActivity;
import com.valvanor.tiananyungu.ui.account.FindPwdActivity;
import com.valvanor.tiananyungu.ui.account.LoginActivity;
import com.valvanor.tiananyungu.ui.account.RegisterActivity;
import com.valvanor.tiananyungu.ui.activitx.ParkBusinessActivity;
import com.valvanor.tiananyungu.ui.company.CompManagerActivity;
import com.valvanor.tiananyungu.ui.company.CreateEcCompActivity;
import com.valvanor.tiananyungu.ui.company.Invite2CompActivity;
import com.valvanor.tiananyungu.ui.company.JoinECActivity;
import com.valvanor.tiananyungu.ui.facecheck.FaceCheckActivity;
import com.valvanor.tiananyungu.ui.image.BigImageActivity;
import com.valvanor.tiananyungu.ui.message.CommonMsgActivity;
import com.valvanor.tiananyungu.ui.message.EcMsgActivity;
import com.valvanor.tiananyungu.ui.mine.AboutCcActivity;
import com.valvanor.tiananyungu.ui.mine.BillActivity;
import com.valvanor.tiananyungu.ui.mine.CcpQrActivity;
import com.valvanor.tiananyungu.ui.mine.ContactsAcitivity;
import com.valvanor.tiananyungu.ui.mine.FoundNewActivity;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.mine.MessageControl;
import com.valvanor.tiananyungu.ui.mine.MySmartiActivity;
import com.valvanor.tiananyungu.ui.mine.OfficeActivity;
import com.valvanor.tiananyungu.ui.park.LocationActivity;
import com.valvanor.tiananyungu.ui.qrcode.CaptureActivity;
import com.valvanor.tiananyungu.ui.topic.FreshReleaseActivity;
import com.valvanor.tiananyungu.ui.score.ScoreActivity;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Centralized navigation / activity launching helper.
 * All methods are static.
 */
public class ToActivity {

    // ─── Progress Dialog ─────────────────────────────────────────────────────

    protected static DialogUtil mDialog;

    // ─── Basic Activity Launches ──────────────────────────────────────────────

    /**
     * Opens {@link MainActivity}, clearing any activities above it in the task.
     */
    public static void openMainActivity(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity stacked above an existing MainActivity
        // in the task, so pressing back from the main screen does not return to them.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Opens {@link MainFirstActivity}, clearing any activities above it in the task.
     */
    public static void openMainFirstActivity(Context context) {
        Intent i = new Intent(context, MainFirstActivity.class);
        // Same clear-top launch as openMainActivity, but for MainFirstActivity, the other main
        // screen that the service routing below also falls back to.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Starts the parent Activity (declared in AndroidManifest via
     * {@code android:parentActivityName}) and finishes the current activity.
     */
    public static void navigateToParent(Activity activity) {
        // NavUtils returns null when the activity declares no parent, so callers need a declared
        // parent or the addFlags call below throws a NullPointerException.
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        // finish() after startActivity removes the current screen, so back from the parent does
        // not return here.
        activity.finish();
    }

    /**
     * Navigates to the parent Activity and carries a string extra to it.
     */
    public static void navigateToParentWithData(Activity activity, String data) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This variant never calls finish(). The current activity goes away only when CLEAR_TOP
        // finds the parent below it in the task. The parent reads the string under
        // "serializable_data".
        upIntent.putExtra("serializable_data", data);
        activity.startActivity(upIntent);
    }

    // ─── Web Page Navigation ──────────────────────────────────────────────────

    /**
     * Opens a park web page using {@link NormalWebActivity}.
     * The selected park's id is appended as {@code parkId} when available.
     */
    public static void openParkWebPage(Context context, String name, String url) {
        // A null title or URL starts nothing and gives the user no feedback.
        if (name == null || url == null) return;
        ParkList.ParkEntity park = PrefUtil.getSelectedPark();
        if (park != null && park.id != null) {
            url = url.contains("?") ? url + "&parkId=" + park.id : url + "?parkId=" + park.id;
        }

        Intent i = new Intent(context, NormalWebActivity.class);
        i.putExtra("url_title", name);
        i.putExtra("navi_up", false);
        // Unlike openNormalWebPage, the token is added whatever the host, and a relative URL gets
        // no base address in front of it.
        String urls = StringUtil.addToken(url);
        i.putExtra("url_url", urls);
        context.startActivity(i);
    }

    /**
     * Opens a web page using {@link NormalWebActivity}.
     * The URL is normalized with the current app base URL as needed.
     */
    public static void openNormalWebPage(Context context, String name, String url) {
        if (name == null || url == null) return;
        Intent i = new Intent(context, NormalWebActivity.class);
        i.putExtra("url_title", name);
        // Any URL not starting with "http" (https included) counts as a path. For example,
        // "/h5/a.html" becomes the stored service URL, or BASE_URL when none is stored, followed
        // directly by "/h5/a.html". No slash is added between the two parts.
        if (!url.startsWith("http")) {
            url = PrefUtil.getString("get_service_url", CCPlusAPI.getInstance().BASE_URL) + url;
        }
        // Passing false leaves yuanqu.cc hosts out. Here only the base or service hosts, or an
        // explicit needToken=1 query, get the token.
        if (!shouldAttachToken(url, false)) {
            i.putExtra("url_url", url);
        } else {
            String urls = StringUtil.addToken(url);
            i.putExtra("url_url", urls);
        }
        context.startActivity(i);
    }

    /**
     * Opens a web page using {@link WebActivity}.
     * The URL is normalized with the current app base URL as needed.
     * No "needMobile" guard.
     */
    public static void openWebPage(Context context, String name, String url) {
        // With needMobile false, openWebPageRequiringMobile skips the binding dialog and goes
        // straight to openWebViewPage, so the page opens at once in WebActivity.
        openWebPageRequiringMobile(context, name, url, false);
    }

    /**
     * Opens an activity-detail page in {@link WebActivity}.
     * {@code id} is the activity identifier appended to the detail path.
     */
    public static void openActivityDetail(Context context, String id) {
        // The id is concatenated as it is, without encoding. A null id puts the text "null" at the
        // end of the detail path.
        String url = CCPlusAPI.BASE_URL + CCPlusAPI.activityDetailPath + id;
        openWebPage(context, "活动详情", url);
    }

    /**
     * Works like openActivityDetail but builds the URL from activityDetailZxPath and shows its own
     * title. It also goes through openWebPage, so token handling follows shouldAttachToken.
     */
    public static void openInfoDetail(Context context, String id) {
        String url = CCPlusAPI.BASE_URL + CCPlusAPI.activityDetailZxPath + id;
        openWebPage(context, "资讯详情", url);
    }

    /**
     * Opens a web page using {@link WebActivity}.
     * The URL is normalized with the current app base URL as needed.
     * If {@code needMobile} is true and no mobile number is bound, a dialog
     * prompts the user to bind their account before proceeding.
     */
    public static void openWebPageRequiringMobile(Context context, String name, String url, boolean needMobile) {
        // When needMobile is false, or a mobile number is already bound, control falls through to
        // openWebViewPage with no dialog.
        if (needMobile) {
            Timber.i("needMoblie");
            if (PrefUtil.isMobileMissing()) {
                Timber.i("noMobile");
                // The dialog does not block. The method returns right after show(), and the page
                // opens only if the negative button is pressed. The positive button opens
                // BindAccountActivity instead, and the page is not opened on that path.
                new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("发现您还没有绑定手机号，绑定手机号才能获得更好的服务，是否去进行绑定？(也可以在个人资料内进行绑定)")
                        .setNegativeButton("暂不绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openWebViewPage(context, name, url);
                            }
                        }).setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openBindAccount(context);
                    }
                }).create().show();
                // Returning here stops the page from opening before the user has answered the
                // dialog.
                return;
            }
        }
        openWebViewPage(context, name, url);
    }

    /**
     * Opens a web page with a {@link Bundle} extra.
     * If {@code needMobile} is true and no mobile number is bound, a dialog
     * prompts the user to bind their account before proceeding.
     */
    public static void openWebPageWithBundle(Context context, String name, String url, Bundle bundle, boolean needMobile) {
        if (needMobile) {
            Timber.i("needMoblie");
            if (PrefUtil.isMobileMissing()) {
                Timber.i("noMobile");
                // Same dialog as in openWebPageRequiringMobile. Its negative button opens the URL
                // through openWebViewPage, which takes neither the bundle nor a parkId.
                new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("发现您还没有绑定手机号，绑定手机号才能获得更好的服务，是否去进行绑定？(也可以在个人资料内进行绑定)")
                        .setNegativeButton("暂不绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openWebViewPage(context, name, url);
                            }
                        }).setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openBindAccount(context);
                    }
                }).create().show();
                return;
            }
        }
        // Reached only when no dialog was shown. This path appends the parkId, always adds the
        // token and passes the bundle along.
        openParkWebPageWithBundle(context, name, url, bundle);

    }

    // ─── Private Internal Web-Page Launch Helpers ─────────────────────────────

    /**
     * Core implementation: opens a web page in {@link WebActivity} without any mobile-binding guard.
     */
    private static void openWebViewPage(Context context, String name, String url) {
        // A null title or URL returns silently. This is also what happens when a service entry
        // without a urlMb falls through to openWebPage.
        if (name == null || url == null) return;
        PrefUtil.getSelectedPark();
        String urls;
        Log.d("AAA", url);
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra("url_title", name);
        // Same path rule as openNormalWebPage: anything not starting with "http" gets the stored
        // service address or BASE_URL in front of it.
        if (!url.startsWith("http")) {
            url = PrefUtil.getString("get_service_url", CCPlusAPI.getInstance().BASE_URL) + url;
        }
        if (!shouldAttachToken(url, true)) {
            i.putExtra("url_url", url);
        } else {
            urls = StringUtil.addToken(url);
            i.putExtra("url_url", urls);
        }


        context.startActivity(i);
    }

    /**
     * Decides whether a URL gets the login token, trying three rules in order. First, the host
     * matches BASE_URL's host or the stored service URL's host, ignoring case. Next, when
     * includeYuanqu is set, the host is yuanqu.cc or one of its subdomains. Last, the query
     * carries needToken=1. A URL with no host, such as a bare path, can qualify only through the
     * needToken rule.
     */
    private static boolean shouldAttachToken(String url, boolean includeYuanqu) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null) {
            if (isSameHost(host, CCPlusAPI.getInstance().BASE_URL)
                    || isSameHost(host, PrefUtil.getString("get_service_url", CCPlusAPI.getInstance().BASE_URL))) {
                return true;
            }
            // Locale.ROOT makes the lowercase form the same on every device, whatever the user's
            // language setting.
            String lowerHost = host.toLowerCase(Locale.ROOT);
            // The leading dot in the suffix check matches whole labels only. "m.yuanqu.cc"
            // qualifies, while "myyuanqu.cc" does not.
            if (includeYuanqu && (lowerHost.equals("yuanqu.cc") || lowerHost.endsWith(".yuanqu.cc"))) {
                return true;
            }
        }
        // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x", so the isHierarchical check turns those into false. Only the exact value "1"
        // counts: "true" or "01" do not.
        return uri.isHierarchical() && "1".equals(uri.getQueryParameter("needToken"));
    }

    public static boolean isSameHost(String host, String base) {
        if (base == null) return false;
        String baseHost = Uri.parse(base).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * Whether the page at url comes from the app's own servers: BASE, the service address, EC or yuanqu.cc.
     */
    public static boolean isOwnPage(String url) {
        // A null URL, or one without a host such as a relative path, yields a null host and
        // therefore false.
        String host = url == null ? null : Uri.parse(url).getHost();
        // Broader than shouldAttachToken: it also accepts the ecBaseUrl host, and it accepts
        // yuanqu.cc and its subdomains without any flag.
        return host != null && (isSameHost(host, CCPlusAPI.BASE_URL)
                || isSameHost(host, PrefUtil.getString("get_service_url", CCPlusAPI.BASE_URL))
                || isSameHost(host, CCPlusAPI.ecBaseUrl)
                || host.equalsIgnoreCase("yuanqu.cc") || host.toLowerCase(Locale.ROOT).endsWith(".yuanqu.cc"));
    }


    // ─── Service Page ──────────────────────────────────────────────────────────────────────────────

    private static void openParkWebPageWithBundle(Context context, String name, String url, Bundle bundle) {
        // Like the other openers, this ends quietly on a null title or URL, before the selected
        // park is read.
        if (name == null || url == null) return;
        ParkList.ParkEntity park = PrefUtil.getSelectedPark();
        // The parkId is joined with '?' or '&' the same way as in openParkWebPage, but here
        // nothing is checked about the selected park first.
        if (!url.contains("?")) url = url + "?parkId=" + park.id;
        else url = url + "&parkId=" + park.id;
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra("url_title", name);
        // The token is always added here, and the caller's bundle reaches WebActivity under the
        // key "extra".
        String urls = StringUtil.addToken(url);
        i.putExtra("url_url", urls);
        i.putExtra("extra", bundle);
        context.startActivity(i);

    }


    // ─── Intro Screen ─────────────────────────────────────────────────────────

    /**
     * Opens the app introduction screen.
     */
    public static void openIntroActivity(Context context) {
        Intent i = new Intent(context, IntroActivity.class);
        context.startActivity(i);
    }

    // ─── Enterprise / Company Activities ───────────────────────────────────────

    /**
     * Opens the enterprise join flow.
     */
    public static void openJoinEnterprise(Context context) {
        Intent i = new Intent(context, JoinECActivity.class);
        context.startActivity(i);
    }

    /**
     * Opens the enterprise creation flow.
     */
    public static void openCreateEnterprise(Context context) {
        Intent i = new Intent(context, CreateEcCompActivity.class);
        context.startActivity(i);
    }

    // ─── Account Activities ───────────────────────────────────────────────────

    /**
     * Opens the new-user registration screen.
     */
    public static void openRegister(Activity activity) {
        Intent i = new Intent(activity, RegisterActivity.class);
        activity.startActivity(i);
    }

    /**
     * Opens the login screen.
     */
    public static void openLogin(Activity activity) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
    }

    /**
     * Opens the password recovery screen.
     */
    public static void openFindPassword(Activity activity) {
        Intent i = new Intent(activity, FindPwdActivity.class);
        activity.startActivity(i);
    }

    // ─── Message Activities ────────────────────────────────────────────────────

    /**
     * Opens the inbox screen for enterprise messages.
     */
    public static void openEnterpriseMessages(Activity activity) {
        Intent i = new Intent(activity, EcMsgActivity.class);
        activity.startActivity(i);
    }

    /**
     * Opens the "invite to company" screen, passing {@code data} as an extra.
     */
    public static void openInviteToCompany(Activity activity, String data) {
        Intent intent = new Intent(activity, Invite2CompActivity.class);
        intent.putExtra("serializable_data", data);
        activity.startActivity(intent);
    }

    /**
     * Opens the message control screen for the given type.
     */
    public static void openMessageControl(String name, Activity activity) {
        // The parameters come in the order (name, activity), the reverse of the other helpers. The
        // name is passed as the "type" extra.
        Intent intent = new Intent(activity, MessageControl.class);
        intent.putExtra("type", name);
        activity.startActivity(intent);
    }

    // ─── Profile / Settings Activities ────────────────────────────────────────

    /**
     * Opens {@link MySmartiActivity}.
     */
    public static void openSmartiActivity(Activity activity) {
        Intent intent = new Intent(activity, MySmartiActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the about screen.
     */
    public static void openAboutCc(Activity activity) {
        Intent i = new Intent(activity, AboutCcActivity.class);
        activity.startActivity(i);
    }


    // ─── Common Utility Navigation ────────────────────────────────────────────

    /**
     * Opens the feedback / suggestion web page.
     */
    /**
     * The "+" menu's scan: CaptureActivity answers MainActivity's REQUEST_CODE_SCAN with the text.
     */
    public static void openScanActivity(Activity activity) {
        // The result is delivered to the activity passed in, so that activity's own
        // onActivityResult has to handle MainActivity.REQUEST_CODE_SCAN.
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), MainActivity.REQUEST_CODE_SCAN);
    }

    /**
     * The "+" menu's new post: a plain fresh-things release.
     */
    public static void openAddActivity(Activity activity) {
        FreshReleaseActivity.start(activity, PublishTopicModel.Type.normal, null);
    }

    public static void openFeedback(Context context) {
        String url = String.format(CCPlusAPI.BASE_URL + CCPlusAPI.FEEDBACK);
        openWebPage(context, "意见反馈", url);
    }

    /**
     * Opens a fixed clock-in page under BASE_URL directly in WebActivity. Unlike openWebPage, the
     * token is always added and no host check runs.
     */
    public static void openClockInSign(Context context) {

        String url = CCPlusAPI.BASE_URL + "/clockinH5/pages/signPage.html";

        Intent i = new Intent(context, WebActivity.class);
        i.putExtra("url_title", "打卡签到");
        url = StringUtil.addToken(url);
        i.putExtra("url_url", url);
        context.startActivity(i);
    }

    /**
     * Opens the location / park-selection screen.
     */
    public static void openLocation(Activity activity) {
        Intent intent = new Intent(activity, LocationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the full-screen image viewer for a given URI.
     */
    public static void openBigImage(Context context, Uri uri) {
        // The context has to be an Activity. After the viewer starts, the context is cast to
        // Activity to set the fade animations, and any other context throws ClassCastException
        // after the viewer has already been started.
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens the full-screen image viewer for a Base64-encoded image string.
     */
    public static void openBigImageFromBase64(Context context, String base64) {
        // Same Activity requirement as openBigImage. Here the image travels as a string extra
        // under "base64" instead of as the Intent data.
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("base64", base64);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens the full-screen image viewer with explicit GIF-support flag.
     */
    public static void openBigImageWithGif(Context context, Uri uri, boolean ifShowGif) {
        // Same Activity requirement as openBigImage. The boolean goes under "ifshowGif" next to
        // the image URI.
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.setData(uri);
        intent.putExtra("ifshowGif", ifShowGif);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens the common message detail screen for {@code msg}.
     */
    public static void openCommonMessage(Context context, MessageModel.DataBean msg) {
        Intent intent = new Intent(context, CommonMsgActivity.class);
        intent.putExtra("serializable_key", msg);
        context.startActivity(intent);
    }


    /**
     * Opens the account-binding screen (bind mobile number).
     */
    public static void openBindAccount(Context context) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra("serializable_data", 3);
        context.startActivity(intent);
    }

    /**
     * Opens the enterprise / company management screen.
     */
    public static void openCompanyManager(Context context) {
        Intent intent = new Intent(context, CompManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Routes a service item to the correct activity based on its {@code urlMb}.
     * Items with a permission are checked first. Supports {@code ccplus://}
     * deep-link schemes for native screens and falls back to
     * {@link #openWebPage} for all other URLs.
     */

    public static void openServiceEntry(final Context context, final ServiceDataNew.DataData data) {
        Timber.i("服务链接=" + data.urlMb);
        // A non-empty permission makes routing wait for the asynchronous checkPermission callback,
        // so this method returns before any screen opens. The callback uses the final context and
        // data captured here, together with data.id.
        if (data.permission != null && !"".equals(data.permission)) {
            UserPermissionGroupUtils.getInstance().checkPermission(data.permission, data.id, new UserPermissionGroupUtils.CallCheckPermission() {
                @Override
                public void onResult(boolean hasPermiss) {
                    if (hasPermiss) {
                        // When access is granted, the entry goes through routeServiceUrl, which
                        // matches the same markers as the else branch below.
                        routeServiceUrl(context, data);
                    } else {
                        // 细粒度权限验证:
                        if (PrefUtil.isTourisHome()) {
                            DialogUtil.showLoginRequiredDialog(context);
                        } else {
                            DialogUtil.showNoPermissionDialog(context);
                        }
                    }
                }
            });
        } else {
            // Every check uses contains, so a marker matches anywhere in urlMb, even inside the
            // query of an http link, and the first match in this order wins. This chain repeats
            // routeServiceUrl marker by marker, so a new marker has to be added to both.
            if (data.urlMb != null && data.urlMb.contains("ccplus://parkBusiness")) {
                Intent intent = new Intent();
                intent.setClass(context, ParkBusinessActivity.class);
                context.startActivity(intent);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://messageTypeList")) {
                MessageModel.DataBean msg = new MessageModel.DataBean();
                msg.typeName = data.name;
                String type = getUrlParam("noticeType", data.urlMb);
                msg.noticeType = type;
                openCommonMessage(context, msg);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://contact")) {
                Intent intent = new Intent();
                intent.setClass(context, ContactsAcitivity.class);
                context.startActivity(intent);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://FindNew")) {
                Intent intent = new Intent();
                intent.setClass(context, FoundNewActivity.class);
                intent.putExtra("serializable_key", false);
                context.startActivity(intent);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://switchPark")) {
                Intent intent = new Intent();
                intent.setClass(context, LocationActivity.class);
                context.startActivity(intent);
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://wxminiprogram")) {
                WeixinHelper helper = WeixinHelper.getInstance(context);
                // The username and path are read with getUrlParamRaw, the parse with the flag set
                // to false. If WeixinHelper reports failure a toast appears, and routing stops
                // either way.
                if (!helper.sendWXLaunchMiniProgram(getUrlParamRaw("username", data.urlMb), getUrlParamRaw("path", data.urlMb))) {
                    ToastUtil.showText("跳转微信小程序失败!请联系管理员");
                }
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://MyPoints")) {
                Intent intent = new Intent();
                intent.setClass(context, ScoreActivity.class);
                context.startActivity(intent);
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://FaceEntry")) {
                Intent intent = new Intent(context, FaceCheckActivity.class);
                context.startActivity(intent);
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://ecoffice")) {
                Intent intent = new Intent();
                intent.setClass(context, OfficeActivity.class);
                context.startActivity(intent);
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://complaintSuggestion")) {
                openFeedback(context);
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://jionURL")) {
                Intent intent = new Intent();
                intent.setClass(context, CcpQrActivity.class);
                context.startActivity(intent);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://myNewsList")) {
                Intent intent = new Intent();
                intent.putExtra("serializable_key", false);
                intent.setClass(context, MessageActivity.class);
                context.startActivity(intent);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://myOrderList")) {
                Intent intent = new Intent();
                intent.setClass(context, BillActivity.class);
                intent.putExtra("serializable_name", R.string.order);
                intent.putExtra("serializable_key", false);
                context.startActivity(intent);
                return;
            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://openScanPaypal")) {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // The scanner is started from whichever main activity instance exists, so the
                // result, under request code 182, reaches that activity rather than the context
                // passed in. When neither instance exists, nothing starts.
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().startActivityForResult(intent, 182);
                } else if (MainFirstActivity.getInstance() != null) {
                    MainFirstActivity.getInstance().startActivityForResult(intent, 182);
                }
                return;

            }

            if (data.urlMb != null && data.urlMb.contains("ccplus://activityList")) {
                // Posts PageMessageEvent(0) to EventBus subscribers, then switches MainActivity to
                // its found tab when an instance exists. When only MainFirstActivity is running,
                // just the event is posted.
                PageMessageEvent event = new PageMessageEvent(0);
                EventBus.getDefault().post(event);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().changeTab(MainActivity.getInstance().mFoundTab, true);
                }
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://messageList")) {
                Intent intent = new Intent();
                intent.setClass(context, MessageActivity.class);
                intent.putExtra("serializable_key", false);
                // Here "serializable_name" holds the int resource id R.string.tab_message.
                // routeServiceUrl puts the String "消息" under the same key, so the receiver gets a
                // different type depending on which path was taken.
                intent.putExtra("serializable_name", R.string.tab_message);
                context.startActivity(intent);
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://activityDetail")) {
                return;
            }
            if (data.urlMb != null && data.urlMb.contains("ccplus://openScanOpendoor")) {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // Same launch as openScanPaypal, plus the Constants.REQUEST_CAMERA extra set to
                // false. When MainActivity is absent, the else branch goes to MainFirstActivity.
                intent.putExtra(Constants.REQUEST_CAMERA, false);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().startActivityForResult(intent, 182);
                } else {
                    MainFirstActivity.getInstance().startActivityForResult(intent, 182);
                }
                return;

            }


            // Unmatched entries open in WebActivity: http links as they are, relative paths with
            // the service address in front. A null urlMb opens nothing, because openWebViewPage
            // returns on a null URL.
            openWebPage(context, data.name, data.urlMb);
        }

    }

    public static void routeServiceUrl(final Context context, final ServiceDataNew.DataData data) {

        if (data.urlMb != null && data.urlMb.contains("ccplus://parkBusiness")) {
            Intent intent = new Intent();
            intent.setClass(context, ParkBusinessActivity.class);
            context.startActivity(intent);
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://messageTypeList")) {
            MessageModel.DataBean msg = new MessageModel.DataBean();
            msg.typeName = data.name;
            String type = getUrlParam("noticeType", data.urlMb);
            msg.noticeType = type;
            openCommonMessage(context, msg);
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://contact")) {
            Intent intent = new Intent();
            intent.setClass(context, ContactsAcitivity.class);
            context.startActivity(intent);
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://FindNew")) {
            Intent intent = new Intent();
            intent.setClass(context, FoundNewActivity.class);
            intent.putExtra("serializable_key", false);
            context.startActivity(intent);
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://switchPark")) {
            Intent intent = new Intent();
            intent.setClass(context, LocationActivity.class);
            context.startActivity(intent);
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://wxminiprogram")) {
            WeixinHelper helper = WeixinHelper.getInstance(context);
            if (!helper.sendWXLaunchMiniProgram(getUrlParamRaw("username", data.urlMb), getUrlParamRaw("path", data.urlMb))) {
                ToastUtil.showText("跳转微信小程序失败!请联系管理员");
            }
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://MyPoints")) {
            Intent intent = new Intent();
            intent.setClass(context, ScoreActivity.class);
            context.startActivity(intent);
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://FaceEntry")) {
            Intent intent = new Intent(context, FaceCheckActivity.class);
            context.startActivity(intent);
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://ecoffice")) {
            Intent intent = new Intent();
            intent.setClass(context, OfficeActivity.class);
            context.startActivity(intent);
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://complaintSuggestion")) {
            openFeedback(context);
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://jionURL")) {
            Intent intent = new Intent();
            intent.setClass(context, CcpQrActivity.class);
            context.startActivity(intent);
            return;
        }
        // In this chain "myNewsList" also gets the String "消息" as "serializable_name", an extra
        // that the inline chain in openServiceEntry leaves out.
        if (data.urlMb != null && data.urlMb.contains("ccplus://myNewsList")) {
            Intent intent = new Intent();
            intent.setClass(context, MessageActivity.class);
            intent.putExtra("serializable_key", false);
            intent.putExtra("serializable_name", "消息");
            context.startActivity(intent);
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://myOrderList")) {
            Intent intent = new Intent();
            intent.setClass(context, BillActivity.class);
            intent.putExtra("serializable_name", R.string.order);
            intent.putExtra("serializable_key", false);
            context.startActivity(intent);
            return;
        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://openScanPaypal")) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureActivity.class);
            if (MainActivity.getInstance() != null) {
                // Here the else branch calls MainFirstActivity.getInstance() whenever MainActivity
                // is absent, without checking it first as openServiceEntry does.
                MainActivity.getInstance().startActivityForResult(intent, 182);
            } else {
                MainFirstActivity.getInstance().startActivityForResult(intent, 182);
            }
            return;

        }

        if (data.urlMb != null && data.urlMb.contains("ccplus://activityList")) {
            PageMessageEvent event = new PageMessageEvent(0);
            EventBus.getDefault().post(event);
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().changeTab(MainActivity.getInstance().mFoundTab, true);
            }
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://messageList")) {
            Intent intent = new Intent();
            intent.setClass(context, MessageActivity.class);
            intent.putExtra("serializable_key", false);
            intent.putExtra("serializable_name", "消息");
            context.startActivity(intent);
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://activityDetail")) {
            return;
        }
        if (data.urlMb != null && data.urlMb.contains("ccplus://openScanOpendoor")) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureActivity.class);
            intent.putExtra(Constants.REQUEST_CAMERA, false);
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().startActivityForResult(intent, 182);
            } else {
                MainFirstActivity.getInstance().startActivityForResult(intent, 182);
            }
            return;

        }


        // Same fallback as in openServiceEntry: the name and urlMb go to openWebPage, and a null
        // urlMb ends in openWebViewPage's null check.
        openWebPage(context, data.name, data.urlMb);


    }


    // ─── URL Parameter Parsing Helpers ───────────────────────────────────────

    /**
     * Returns the value of query parameter {@code name} from {@code url}
     * (the last match wins), or the text between the first and second '='
     * if the parameter is not found.
     */
    public static String getUrlParam(String name, String url) {
        // A null URL gives "" rather than null. The name has to be non-null whenever the query has
        // parameters, because name.equals is called on it for every key.
        if (url == null) return "";
        String result = null;
        // The true flag is the only difference from getUrlParamRaw, which passes false to the same
        // parser.
        Map<String, String> params = CRequest.parseQueryParams(url, true);
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (name.equals(key)) {
                result = value;
            }
        }
        // Fallback example: name "x" on "a?y=1&z=2" splits into "a?y", "1&z" and "2", giving
        // "1&z". A URL without '=' gives "". The -1 limit keeps trailing empty parts, so "a="
        // yields "" instead of an index error.
        if (result == null) {
            // Fallback: the part between the first and second '=', or empty if there is none
            result = url.contains("=") ? url.split("=", -1)[1] : "";
        }
        return result;
    }

    /**
     * Same as {@link #getUrlParam}, but the query is parsed with the flag set to false.
     */
    public static String getUrlParamRaw(String name, String url) {
        if (url == null) return "";
        String result = null;
        // getUrlParamRaw is what the WeChat mini-program routing uses to read the username and
        // path. A null URL still gives "", and the fallback when the name is missing works the
        // same as in getUrlParam.
        Map<String, String> params = CRequest.parseQueryParams(url, false);
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (name.equals(key)) {
                result = value;
            }
        }
        if (result == null) {
            // Fallback: the part between the first and second '=', or empty if there is none
            result = url.contains("=") ? url.split("=", -1)[1] : "";
        }
        return result;
    }

    // ─── WeChat Mini-Program Helper ───────────────────────────────────────────

    /**
     * Parses a WeChat mini-program deep-link URL and returns a {@link Pair} of
     * {@code (userName, path)}.
     * Tries manual substring extraction first, then falls back to query-param parsing.
     */
    public static Pair<String, String> parseMiniProgramUrl(String url) {
        // A null URL gives a pair of two empty strings instead of throwing.
        if (url == null) return new Pair<>("", "");
        String userName;
        String path;
        try {
            // Example: "x?userName=gh_1&path=pages/a?id=2" gives the userName "gh_1" and the path
            // "pages/a?id=2". The path is everything after "&path=", including any later
            // parameters.
            int startUserName = url.indexOf("?userName=");
            int startPath = url.indexOf("&path=");
            // When "&path=" is absent, startPath is -1 and substring throws, so control moves to
            // the catch block. That block looks up "username" in lower case and "path" through
            // getUrlParam.
            userName = url.substring(startUserName + "?userName=".length(), startPath);
            path = url.substring(startPath + "&path=".length());
        } catch (Exception e) {
            e.printStackTrace();
            userName = ToActivity.getUrlParam("username", url);
            path = ToActivity.getUrlParam("path", url);
        }
        LogCatUtil.logMessage("userName===" + userName + "===path=" + path);
        return new Pair<>(userName, path);
    }

    // ─── Progress Dialog Management ──────────────────────────────────────────

    /**
     * Shows a progress dialog, creating it on first use.
     *
     * @param message       text to display
     * @param outsideCancel flag forwarded to the dialog
     * @param context       context used to create the dialog
     */
    public static void showProgress(String message, boolean outsideCancel, Context context) {
        // The dialog is built only on the first call, with that call's context. Later calls reuse
        // it, even from another context, until dismissProgress clears the field. A second
        // showProgress before any dismiss just updates the same dialog.
        if (mDialog == null) {
            mDialog = new DialogUtil(context);
        }
        mDialog.showProgressDialogMessage(message, outsideCancel);
    }

    /**
     * Dismisses the progress dialog and releases the reference.
     */
    public static void dismissProgress() {
        if (mDialog != null) {
            // Clearing the field lets the next showProgress build a new dialog for its own
            // context. Calling dismissProgress when no dialog exists does nothing.
            mDialog.dismissProgressDialog();
            mDialog = null;
        }
    }

    // ─── No-op Stubs ──────────────────────────────────────────────────────────

    public static void doNothingForActivityOne(Activity activity) {
    }


    /**
     * Like the other doNothing methods below, the body is empty, so a call has no effect on the
     * activity or context passed in.
     */
    public static void doNothingForActivityTwo(Activity activity) {
    }

    public static void doNothingForActivityThree(Activity activity) {
    }



    public static void doNothingWithText(Context context, String text) {
    }

    public static void doNothingForContextOne(Context context) {
    }


    public static void doNothingForContextTwo(Context context) {
    }
}
