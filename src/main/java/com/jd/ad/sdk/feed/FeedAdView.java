/*
 * Holds the state of one feed ad: a weak reference to the context, the slot and the request id and
 * sen copied from it, the image URLs, the shown view and a callback. The fields adView,
 * attachListener and callback are public and are not set in this class. Click, feedback and error
 * events go through the callback, which is cast to JADFeed.FeedListenerImpl to reach its feed
 * object. destroy detaches the listener, clears the exposure and touch records for posId and drops
 * the view and callback, after which the callback-based event methods do nothing.
 */
package com.jd.ad.sdk.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jd.ad.sdk.dl.common.CommonConstants;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.fdt.utils.JsonUtils;
import com.jd.ad.sdk.fdt.utils.ResourceUtils;
import com.jd.ad.sdk.logger.Logger;
import com.jd.ad.sdk.mdt.servicemediator.JADMediator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述: 信息流广告形式的Wrapper类
 *
 */
public class FeedAdView {

    // app Context
    public WeakReference<Context> contextRef;

    //广告的图片url
    public List<String> imageUrls = new ArrayList<>();
    // 广告位Id
    public String posId = "";

    // 请求流水号
    public String requestId = "";

    public int sen = 0;

    public String extraOne = "";

    public String extraTwo = "";

    public FeedCallback callback;

    public View.OnAttachStateChangeListener attachListener;

    public final JADSlot slot;

    public View adView;

    public final Context getContext() {
        // Returns null if the constructor got a null context or if the context has since been
        // garbage collected.
        return contextRef != null ? contextRef.get() : null;
    }

    public FeedAdView(Context context, JADSlot slot, String posId, List<String> imageUrls, String extraOne, String extraTwo) {
        // A null context is only logged, not rejected, so contextRef stays null.
        if (context == null) {
            Logger.w("Context can not be null !!!");
        } else {
            this.contextRef = new WeakReference<>(context);
        }
        this.slot = slot;
        // Without a slot, requestId keeps "" and sen keeps 0.
        if (this.slot != null) {
            this.requestId = this.slot.getRequestId();
            this.sen = this.slot.getSen();
        }
        this.posId = posId;
        // The list is stored as given and may be null, which getFirstImageUrl allows for.
        this.imageUrls = imageUrls;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
    }

    public final boolean isGroupImageTemplate() {
        return slot.getTemplateId() == CommonConstants.AdTmp.TEMPLATE_GROUP_IMAGE.getTemplateId();
    }

    public final String getFirstImageUrl() {
        String imageUrl = "";
        // Gives "" for a null or empty list, otherwise the first entry.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            imageUrl = imageUrls.get(0);
        }
        return imageUrl;
    }

    /**
     * ImageView容错捕获
     *
     * @param idName 名称
     * @return ImageView
     */
    public final ImageView findImageView(String idName) {
        // Returns null when no view is set, or when the id lookup or the ImageView cast throws,
        // which is logged.
        if (adView != null) {
            try {
                int id = ResourceUtils.getResourceId(adView.getContext(), idName, "id");
                return (ImageView) adView.findViewById(id);
            } catch (Exception e) {
                Logger.w("Exception while get image: " + e);
            }
        }
        return null;
    }

    public String buildErrorJson(String error) {
        JSONObject adObj = new JSONObject();
        // pid falls back to "" without a slot and adt is always 2, so error "timeout" with slot id
        // "s1" gives an object with pid "s1", adt 2 and error "timeout".
        JsonUtils.put(adObj, "pid", slot != null ? slot.getSlotID() : "");
        JsonUtils.put(adObj, "adt", 2);
        JsonUtils.put(adObj, "error", error);
        return adObj.toString();
    }

    /**
     * 销毁信息流模板广告视图，防止内存泄漏
     */
    public void destroy() {
        try {
            if (adView != null) {
                    // The listener is removed before the view reference is dropped, so it no
                    // longer fires for this ad.
                    if (attachListener != null) {
                        adView.removeOnAttachStateChangeListener(attachListener);
                        attachListener = null;
                    }

                // Exposure and touch records are cleared only when a view was set.
                JADMediator.getInstance().getExposureService().clearExposure(posId);
                JADMediator.getInstance().getTouchService().clearTouch(posId);
                adView = null;
            }
            // The callback is cleared even when no view was set.
            callback = null;
        } catch (Exception e) {
            Logger.w("Exception while destroy: " + e.getMessage());
        }
    }

    /**
     * 事件监听回调：反馈窗口触发事件-不喜欢该广告
     *
     * @param view    视图
     * @param isLock  是否锁住反馈窗口
     * @param message 消息
     * @param source  来源
     */
    public void onFeedback(View view, boolean isLock, String message, int source) {
        if (callback != null) {
            FeedCallback callback = this.callback;
            // The callback must be a JADFeed.FeedListenerImpl, or this cast throws
            // ClassCastException.
            JADFeed.FeedListenerImpl feedListener = (JADFeed.FeedListenerImpl) callback;
            // A locked feedback is reported and then the feed is told it closed, while an unlocked
            // one is only reported.
            if (isLock) {
                feedListener.feed.reportLockedFeedback(message, source);
                feedListener.feed.notifyClosed();
            } else {
                feedListener.feed.reportFeedback(message, source);
            }
        }
    }

    /**
     * 事件监听回调：反馈窗口触发事件-异常错误回调
     *
     * @param code 错误码
     * @param msg  异常状态描述
     */
    public void onFeedError(int code, String msg) {
        if (callback != null) {
            JADFeed.FeedListenerImpl feedListener = (JADFeed.FeedListenerImpl) this.callback;
            feedListener.feed.notifyError(code, msg);
        }
    }

    /**
     * 事件监听回调：广告主体点击事件
     *
     * @param view 视图
     * @param type 广告条目类型
     */
    public void onItemClicked(View view, int type) {
        // The click is recorded for posId even when the callback is null, for example after
        // destroy.
        JADMediator.getInstance().getExposureService().recordClick(posId);
        if (callback != null) {
            FeedCallback callback = this.callback;
            JADFeed.FeedListenerImpl feedListener = (JADFeed.FeedListenerImpl) callback;
            feedListener.feed.reportClick(type);
            feedListener.feed.notifyClicked();
        }
    }

    // 回调标记接口，实现类为 JADFeed.FeedListenerImpl
    public interface FeedCallback {
    }
}
