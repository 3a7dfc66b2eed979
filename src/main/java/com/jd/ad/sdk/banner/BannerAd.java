/*
 * Holds the state of one banner ad and routes its lifecycle events (exposure, render error, close,
 * image load) to the JADBanner reached through the host's weak reference, reporting each event and
 * then notifying the banner. The listener classes call into it and read its public fields
 * directly. loadImage needs a live context and a non-empty image URL. On success it hands the
 * drawable to the callback and then signals render success with bannerView; on failure it records
 * a render error event and signals render failure. Once release clears mAdView, every banner
 * callback here does nothing.
 */
package com.jd.ad.sdk.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.ad.sdk.dl.error.JADError;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.fdt.imageloader.OnImageLoadListener;
import com.jd.ad.sdk.fdt.utils.JsonUtils;
import com.jd.ad.sdk.logger.Logger;
import com.jd.ad.sdk.mdt.servicemediator.JADMediator;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BannerAd {

    /**
     * Weak, so the ad does not keep the context alive; it stays null when the constructor gets a
     * null context, and then getContext returns null and loadImage returns early.
     */
    public WeakReference<Context> mRef;
    /**
     * May be null; requestId and sceneType then keep "" and 0, and buildErrorJson writes "" as
     * pid.
     */
    public final JADSlot mSlot;

    public Drawable mDrawable;
    public String mImageUrl = "";
    public String positionId = "";
    public String requestId = "";
    public int sceneType = 0;
    /**
     * Exposure stop and unregister calls keyed by positionId run only while this is non-null.
     */
    public View bannerView;
    /**
     * Cast to JADBanner.BannerHostImpl wherever it is read; release sets it to null, which turns
     * the event methods into no-ops.
     */
    public BannerHost mAdView;

    public BannerAd(Context context, JADSlot slot, String positionId, String imageUrl) {
        if (context == null) {
            Logger.w("Context can not be null !!!");
        } else {
            mRef = new WeakReference<Context>(context);
            if (context instanceof Activity) {
                context.hashCode();
            }
        }
        mSlot = slot;
        if (mSlot != null) {
            requestId = slot.getRequestId();
            sceneType = slot.getSen();
        }
        this.positionId = positionId;
        mImageUrl = imageUrl;
    }

    public final Context getContext() {
        // Null both before a context was given and after the referenced context has been
        // collected.
        return mRef != null ? mRef.get() : null;
    }

    /**
     * A successful exposure is reported and then notified to the banner; a failed one is only
     * reported as invalid, with no notification.
     */
    public void onExposure(View view, boolean success, String exposureTime, int exposureType) {
        if (mAdView != null) {
            WeakReference<JADBanner> bannerRef = ((JADBanner.BannerHostImpl) mAdView).bannerRef;
            if (bannerRef != null && bannerRef.get() != null) {
                JADBanner banner = bannerRef.get();
                if (success) {
                    JADBanner.reportExposure(banner, exposureTime, exposureType);
                    JADBanner.notifyExposure(banner);
                } else {
                    JADBanner.reportInvalidExposure(banner, exposureTime, exposureType);
                }
            }
        }
    }

    public void onError(int errorCode, String errorMessage) {
        if (mAdView != null) {
            WeakReference<JADBanner> bannerRef = ((JADBanner.BannerHostImpl) mAdView).bannerRef;
            if (bannerRef != null && bannerRef.get() != null) {
                JADBanner.notifyRenderFailed(bannerRef.get(), errorCode, errorMessage);
            }
        }
    }

    /**
     * Reporting and notifying run before destroy, since they need the banner still intact; the
     * clickFrom ordinal is passed through to the close report.
     */
    public void onClose(View v, int clickFrom) {
        if (bannerView != null) {
            JADMediator.getInstance().getExposureService().stopExposure(positionId);
        }

        if (mAdView != null) {
            WeakReference<JADBanner> bannerRef = ((JADBanner.BannerHostImpl) mAdView).bannerRef;
            if (bannerRef != null && bannerRef.get() != null) {
                JADBanner banner = bannerRef.get();
                JADBanner.reportClose(banner, clickFrom);
                JADBanner.notifyClose(banner);
                banner.destroy();
            }
        }
    }

    /**
     * Does nothing at all without a context; no error is reported in that case.
     */
    public final void loadImage(final ValueCallback<Drawable> callback) {
        if (getContext() == null) {
            return;
        }
        // A null or empty URL is sent both to the event service and to the banner as a render
        // failure, and no load is attempted.
        if (TextUtils.isEmpty(mImageUrl)) {
            JADMediator.getInstance().getEventService().reportRenderError(requestId,
                    JADError.RENDER_IMAGE_URL_IS_NULL_ERROR.getCode(),
                    buildErrorJson(JADError.RENDER_IMAGE_URL_IS_NULL_ERROR.getMessage()), sceneType);
            onError(JADError.RENDER_IMAGE_URL_IS_NULL_ERROR.getCode(), JADError.RENDER_IMAGE_URL_IS_NULL_ERROR.getMessage());
            return;
        }

        JADMediator.getInstance().getFoundationService().loadImage(getContext(), mImageUrl,
                new OnImageLoadListener() {
                    @Override
                    public void onLoadFailed(int errorCode, String message, Drawable expected) {
                        JADMediator.getInstance().getEventService().reportRenderError(requestId,
                                JADError.RENDER_IMAGE_LOAD_FAIL_ERROR.getCode(),
                                buildErrorJson(JADError.RENDER_IMAGE_LOAD_FAIL_ERROR.getMessage()), sceneType);
                        onError(JADError.RENDER_IMAGE_LOAD_FAIL_ERROR.getCode(), JADError.RENDER_IMAGE_LOAD_FAIL_ERROR.getMessage());
                    }

                    @Override
                    public void onLoadSuccess(Drawable real) {
                        if (callback != null) {
                            callback.onReceiveValue(real);
                        }
                        View view = bannerView;
                        if (mAdView != null) {
                            WeakReference<JADBanner> bannerRef = ((JADBanner.BannerHostImpl) mAdView).bannerRef;
                            if (bannerRef != null && bannerRef.get() != null) {
                                JADBanner.notifyRenderSuccess(bannerRef.get(), view);
                            }
                        }
                    }
                });
    }


    /**
     * Builds an object with keys pid (slot id, or "" with no slot), adt (always 5) and error (the
     * message).
     */
    public String buildErrorJson(String message) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "pid", mSlot != null ? mSlot.getSlotID() : "");
        JsonUtils.put(jsonObject, "adt", 5);
        JsonUtils.put(jsonObject, "error", message);
        return jsonObject.toString();
    }

    /**
     * Unregisters exposure only when a view exists, then drops both the view and the host.
     */
    public void release() {
        if (bannerView != null) {
            JADMediator.getInstance().getExposureService().unregisterExposure(positionId);
            bannerView = null;
        }
        mAdView = null;
    }

    public interface BannerHost {
    }
}
