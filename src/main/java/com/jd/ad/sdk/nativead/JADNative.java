/*
 * Represents one native ad request for a slot. The constructor registers a fresh request id with
 * the ad service and records the slot. loadAd checks the slot, asks the ad service for an ad, and
 * delivers the result to the caller's JADNativeLoadListener through a Runnable posted to the UI
 * thread. After loading, getMaterialData and getExtra read and cache the data stored under that
 * request id. register2 uses a NativeAdHelper to wire the caller's views for clicks, skip
 * countdowns, exposure tracking and shake or swipe gestures. destroy releases the helper and
 * clears both the local and the stored materials.
 */
package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.jd.ad.sdk.bl.adload.IJADBase;
import com.jd.ad.sdk.bl.adload.JADAdLoadListener;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.error.JADError;
import com.jd.ad.sdk.dl.event.JADVideoReporter;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.fdt.utils.HandlerUtils;
import com.jd.ad.sdk.fdt.utils.JsonUtils;
import com.jd.ad.sdk.fdt.utils.UUIDUtils;
import com.jd.ad.sdk.nativecore.FallbackClickListener;
import com.jd.ad.sdk.nativecore.NativeAdHelper;
import com.jd.ad.sdk.nativecore.NativeClickListener;
import com.jd.ad.sdk.nativecore.NativeExposureCallback;
import com.jd.ad.sdk.nativecore.NativeTouchListener;
import com.jd.ad.sdk.nativecore.NativeVideoReporter;
import com.jd.ad.sdk.nativecore.ShakeSensor;
import com.jd.ad.sdk.nativecore.SkipClickListener;
import com.jd.ad.sdk.nativecore.SkipCountdown;
import com.jd.ad.sdk.nativecore.SkipViewAttachListener;
import com.jd.ad.sdk.nativecore.SplashCallback;
import com.jd.ad.sdk.logger.Logger;
import com.jd.ad.sdk.mdt.servicemediator.JADMediator;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class JADNative implements IJADBase {
    private final JADSlot slot;
    private JADNativeLoadListener loadListener;
    private NativeAdHelper nativeHelper;
    private WeakReference<Activity> activityRef;

    /**
     * Replaced in the constructor by a UUID. This id is the key for requestAd, getMaterialData,
     * getExtra, clearMaterials and removeRequest.
     */
    private String requestId = "";
    /**
     * Cached material list. It is fetched again while null or empty, and reset to null after each
     * successful load and on destroy.
     */
    private List<JADMaterialData> materialDataList;
    private JADVideoReporter videoReporter;
    private IJADExtra extra;

    /**
     * The request id is registered with the ad service before the slot is recorded, so lookups by
     * this id are possible from construction on.
     */
    public JADNative(final JADSlot slotIn) {
        requestId = UUIDUtils.uuid();
        JADMediator.getInstance().getAdService().addRequest(requestId);

        JADMediator.getInstance().getInitService().recordSlot(slotIn);
        this.slot = slotIn;

        nativeHelper = new NativeAdHelper();
    }

    /**
     * The listener is not called directly here: HandlerUtils.runOnUiThread runs a Runnable that
     * forwards to notifySuccess and then to invokeSuccess.
     */
    private void postSuccess(final JADNativeLoadListener listener) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifySuccess(JADNative.this, listener);
            }
        });
    }

    private void postError(final JADNativeLoadListener listener, final int code, final String msg) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyError(JADNative.this, listener, code, msg);
            }
        });
    }

    /**
     * callback on main Thread
     */
    private void invokeSuccess(JADNativeLoadListener l) {
        if (l != null) {
            l.onAdLoaded();
        }
    }

    /**
     * callback on main Thread
     */
    private void invokeError(JADNativeLoadListener l, int code, String msg) {
        // TextUtils.isEmpty treats both null and "" as empty, and either is replaced with the
        // default error's message before the listener sees it.
        if (TextUtils.isEmpty(msg)) {
            msg = JADError.DEFAULT_ERROR.getMessage();
        }

        if (l != null) {
            l.onAdLoadFailed(code, msg);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * 物料数据
     */
    public List<JADMaterialData> getMaterialData() {
        // A null or empty list triggers a new lookup by requestId, so an empty result is retried
        // on the next call rather than kept.
        if (materialDataList == null || materialDataList.size() == 0) {
            materialDataList = JADMediator.getInstance().getAdService().getMaterialList(requestId);
        }
        return materialDataList;
    }

    public IJADExtra getExtra() {
        // Unlike the material list, a non-null extra is kept until a successful load resets it.
        if (extra == null) {
            extra = JADMediator.getInstance().getAdService().getExtraInfo(requestId);
        }
        return extra;
    }

    public JADSlot getSlot() {
        return slot;
    }

    public int getMediaSpecSetType() {
        return slot.getMediaSpecSetType();
    }

    public JADVideoReporter getVideoReporter() {
        // Created on first use and bound to this slot. destroy drops it, so a later call builds a
        // new reporter.
        if (videoReporter == null) {
            videoReporter = new NativeVideoReporter(slot);
        }
        return videoReporter;
    }

    /**
     * 设置广告互动回调
     *
     * @param activity            当前 Activity
     * @param container           广告容器
     * @param clickViews          广告点击监听的Views
     * @param skipView            跳过按钮 Views
     * @param interactionListener 广告互动回调
     */
    public void register2(
            Activity activity,
            ViewGroup container,
            List<View> clickViews,
            List<View> skipView,
            JADNativeInteractionListener interactionListener) {

        // Only a weak reference is kept, so the ad does not hold the Activity in memory, and
        // getActivity returns null once it has been collected.
        activityRef = new WeakReference<>(activity);
        // destroy sets the helper to null, so registering after destroy builds a new one.
        if (nativeHelper == null) {
            nativeHelper = new NativeAdHelper();
        }
        NativeAdHelper helper = nativeHelper;
        helper.application = JADMediator.getInstance().getFoundationService().getApplication();
        // -1 marks a missing Activity. The shake setup below then skips re-registering lifecycle
        // callbacks.
        helper.activityHash = getActivity() != null ? getActivity().hashCode() : -1;
        helper.nativeAd = this;
        helper.container = container;
        helper.clickViews = clickViews;
        helper.interactionListener = interactionListener;
        // Without an interaction listener, none of the click, exposure, skip or gesture wiring
        // below runs; only the click and touch policies at the end are loaded.
        if (interactionListener != null) {
            helper.bindClickView(container);
            // 绑定有效曝光
            if (container != null) {
                if (helper.nativeAd != null && helper.nativeAd.getSlot() != null) {
                    // Exposure is initialised for the request before the container is registered.
                    // For interaction type 1 (shake), the container is also registered as the
                    // shake view.
                    JADMediator.getInstance().getExposureService().initExposure(helper.nativeAd.getRequestId());
                    if (helper.nativeAd.getSlot().getEventInteractionType() == 1) {
                        JADMediator.getInstance().getExposureService().registerShakeView(helper.nativeAd.getRequestId(), container);
                    }
                    JADMediator.getInstance().getExposureService().registerExposure(helper.nativeAd.getRequestId(),
                            helper.nativeAd.getSlot().getAdType(), container, new NativeExposureCallback(helper, container));
                }
            }
            if (helper.nativeAd == null || helper.nativeAd.getSlot() == null) {
                return;
            }

            // Ad type 4 is the fallback state passed to every NativeClickListener.
            boolean isFallBackState = helper.nativeAd.getSlot().getAdType() == 4;

            // 设置视图点击事件
            try {
                // If clickViews is null, the loop throws; the exception is caught and logged, and
                // registration goes on with the skip views.
                for (View view : clickViews) {
                    if (view == null) {
                        continue;
                    }
                    view.setOnClickListener(new NativeClickListener(helper, view, isFallBackState));
                    helper.bindClickView(view);
                }
            } catch (Exception e) {
                Logger.w("Exception while click:" + e.getMessage());
            }

            // 设置跳过点击事件
            if (helper.nativeAd.getSlot().getAdType() == 1) {
                if (helper.nativeAd != null) {
                    SkipCountdown countdown = new SkipCountdown(helper.nativeAd);
                    if (helper.nativeAd.getSlot() != null) {
                        countdown.skipTime = helper.nativeAd.getSlot().getSkipTime();
                    }
                    // Only a splash listener receives ticks, so the countdown gets a weak
                    // reference to it, and a SplashCallback, only in that case.
                    if (helper.interactionListener instanceof JADNativeSplashInteractionListener) {
                        JADNativeSplashInteractionListener splashListener =
                                (JADNativeSplashInteractionListener) helper.interactionListener;
                        countdown.splashListenerRef = new WeakReference<>(splashListener);
                        countdown.splashCallback = new SplashCallback(helper);
                    }
                    if (skipView != null && !skipView.isEmpty()) {
                        for (View view : skipView) {
                            if (view == null) {
                                continue;
                            }
                            helper.bindClickView(view);
                            // countdown.skipView holds a single view, so with several skip views
                            // it ends up holding the last non-null one. Each view still gets its
                            // own attach listener and click listener.
                            countdown.skipView = view;
                            view.addOnAttachStateChangeListener(new SkipViewAttachListener(countdown));
                            // A view that is already attached starts the countdown at once instead
                            // of waiting for an attach event.
                            if (countdown.skipView != null && ViewCompat.isAttachedToWindow(countdown.skipView)) {
                                Logger.d("Native ad setSkipView startCount");
                                countdown.startCount();
                            }
                            view.setOnClickListener(new SkipClickListener(helper, countdown));
                        }
                    }
                }
            } else if (skipView != null && !skipView.isEmpty()) {
                for (View view : skipView) {
                    if (view == null) {
                        continue;
                    }
                    try {
                        view.setOnClickListener(new FallbackClickListener(helper));
                    } catch (Exception e) {
                        Logger.w("Exception while click:" + e.getMessage());
                    }
                    helper.bindClickView(view);
                }
            }

            // 设置摇一摇监听
            if (getSlot().getEventInteractionType() == 1 && helper.container != null) {
                if (helper.nativeAd != null && helper.nativeAd.getSlot() != null) {
                    float acceleration;
                    float rotation;
                    float duration;
                    boolean isSplash;
                    // Splash ads (type 1) read the splash shake thresholds; every other type reads
                    // the general ones.
                    if (helper.nativeAd.getSlot().getAdType() == 1) {
                        acceleration = JADMediator.getInstance().getInitService().getSplashShakeAcceleration();
                        rotation = JADMediator.getInstance().getInitService().getSplashShakeRotation();
                        duration = JADMediator.getInstance().getInitService().getSplashShakeDuration();
                        isSplash = true;
                    } else {
                        acceleration = JADMediator.getInstance().getInitService().getShakeAcceleration();
                        rotation = JADMediator.getInstance().getInitService().getShakeRotation();
                        duration = JADMediator.getInstance().getInitService().getShakeDuration();
                        isSplash = false;
                    }
                    Application application = helper.application;
                    // Callbacks are re-registered only when an Activity was captured and the
                    // helper already holds callbacks. Unregistering first keeps the same callbacks
                    // from being added twice.
                    if (application != null && -1 != helper.activityHash) {
                        Application.ActivityLifecycleCallbacks callbacks = helper.lifecycleCallbacks;
                        if (callbacks != null) {
                            application.unregisterActivityLifecycleCallbacks(callbacks);
                            helper.application.registerActivityLifecycleCallbacks(helper.lifecycleCallbacks);
                        }
                    }
                    // The helper's previous sensor is released before the field is replaced with a
                    // new one, so repeated register2 calls do not stack sensors.
                    helper.releaseShakeSensor();
                    // 未配置时使用默认灵敏度
                    if (acceleration == 0.0F && rotation == 0.0F) {
                        // Only when both values are 0 does acceleration become 15. For example,
                        // acceleration 0 with rotation 30 keeps acceleration at 0.
                        acceleration = 15.0F;
                    }
                    helper.shakeSensor = new ShakeSensor(helper, helper.container.getContext(),
                            acceleration, rotation, duration, isSplash, acceleration, rotation, duration);
                    helper.shakeSensor.register();
                }
            }

            // 设置移动监听
            if (getSlot().getEventInteractionType() == 2 && helper.container != null) {
                // Zeroed buffers handed to the touch listener to hold the down and up points.
                float[] downPoint = {0.0F, 0.0F};
                float[] upPoint = {0.0F, 0.0F};
                float distance = JADMediator.getInstance().getInitService().getSwipeDistance();
                float angle = JADMediator.getInstance().getInitService().getSwipeAngle();
                // Settings of zero or below fall back to defaults. For example, distance 0 becomes
                // 1.0 and angle -5 becomes 45.0, while distance 120 and angle 30 pass through
                // unchanged.
                float swipeDistance = distance <= 0.0F ? 1.0F : distance;
                float swipeAngle = angle <= 0.0F ? 45.0F : angle;
                helper.container.setOnTouchListener(
                        new NativeTouchListener(helper, downPoint, upPoint, swipeDistance, swipeAngle));
            }
        }

        // 初始化点击转化策略
        helper.clickPolicy = JADMediator.getInstance().getInitService().getClickPolicy(helper.getSlotId());

        // 初始化有效拖动策略
        helper.touchPolicy = JADMediator.getInstance().getInitService().getTouchPolicy(helper.getSlotId());
    }

    /**
     * 加载广告
     */
    public void loadAd(JADNativeLoadListener listener) {
        // The listener is stored on the instance, and the ad-service callback reads it through
        // getLoadListener when it fires, so the latest listener is the one used.
        this.loadListener = listener;
        // 创建本次请求的标识ID
        String requestId = UUIDUtils.uuid();

        // A missing slot is reported with an empty pid and delivered to the listener on the UI
        // thread; no ad is requested.
        if (slot == null) {
            JADError error = JADError.GW_REQUEST_SLOT_IS_NULL_ERROR;
            JADMediator.getInstance().getEventService().reportError(requestId,
                    error.getCode(), buildErrorJson("", 0, error.getMessage()));
            postError(loadListener, error.getCode(), error.getMessage());
            return;
        }
        // The slot carries a new id for each load, while requestAd below is keyed by the instance
        // id from the constructor.
        slot.setRequestId(requestId);

        slot.setLoadTime(System.currentTimeMillis());

        // Ad type 0 means the type was never set. It is reported with the slot id and the load
        // stops before any request is made.
        if (slot.getAdType() == 0) {
            JADError error = JADError.GW_REQUEST_AD_TYPE_IS_NOT_SET_ERROR;
            JADMediator.getInstance().getEventService().reportError(requestId,
                    error.getCode(), buildErrorJson(slot.getSlotID(), 0, error.getMessage()));
            postError(loadListener, error.getCode(), error.getMessage());
            return;
        }
        // For example, ad type 2 gives display scene 64, and an unlisted type gives 0.
        slot.setDisplayScene(toDisplayScene(slot.getAdType()));

        slot.setFromNativeAd(true);

        // Both outcomes reach the listener through postError or postSuccess, so the listener is
        // called from a Runnable posted to the UI thread.
        JADMediator.getInstance().getAdService().requestAd(this.requestId, slot, new JADAdLoadListener() {
            @Override
            public void onAdLoadFailed(int code, String msg) {
                postError(getLoadListener(JADNative.this), code, msg);
            }

            @Override
            public void onAdLoaded() {
                // Lists cached from an earlier load are dropped so the new ones are read.
                materialDataList = null;
                // The extra is reset too, so getExtra fetches the new load's value.
                extra = null;
                postSuccess(getLoadListener(JADNative.this));
            }
        });
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        // Releasing and nulling the helper means a later register2 builds a new one.
        if (nativeHelper != null) {
            nativeHelper.release();
            nativeHelper = null;
        }
        // Only a non-empty list is cleared and nulled. An empty list stays referenced, and
        // getMaterialData treats it the same as null.
        if (materialDataList != null && materialDataList.size() > 0) {
            materialDataList.clear();
            materialDataList = null;
        }
        if (videoReporter != null) {
            videoReporter = null;
        }

        // After these two calls, getMaterialData and getExtra query an id that has been removed
        // from the ad service.
        JADMediator.getInstance().getAdService().clearMaterials(requestId);
        JADMediator.getInstance().getAdService().removeRequest(requestId);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    private int getRenderMode() {
        return 2;
    }

    /**
     * Maps ad type 1 to 4, 2 to 64, 4 to 2 and 5 to 1. Any other value gives 0, including type 0,
     * which loadAd rejects before calling this.
     */
    public int toDisplayScene(int adType) {
        switch (adType) {
            case 1:
                return 4;
            case 2:
                return 64;
            case 4:
                return 2;
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Builds the reportError payload with the keys pid, adt and error. Both callers in loadAd pass
     * adt 0.
     */
    public String buildErrorJson(String slotIn, int adt, String error) {
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "pid", slotIn);
        JsonUtils.put(object, "adt", adt);
        JsonUtils.put(object, "error", error);

        return object.toString();
    }

    /**
     * Static accessors that forward to private members. The UI-thread Runnables use notifySuccess
     * and notifyError, and the load callback uses getLoadListener.
     */
    public static JADNativeLoadListener getLoadListener(JADNative object) {
        return object.loadListener;
    }

    public static void dispatchSuccess(JADNative object, final JADNativeLoadListener listener) {
        object.postSuccess(listener);
    }

    public static void dispatchError(JADNative object, final JADNativeLoadListener listener, final int code, final String msg) {
        object.postError(listener, code, msg);
    }

    public static void notifySuccess(JADNative object, final JADNativeLoadListener listener) {
        object.invokeSuccess(listener);
    }

    public static void notifyError(JADNative object, final JADNativeLoadListener listener, final int code, final String msg) {
        object.invokeError(listener, code, msg);
    }
}
