/*
 * Forwards each click on a view to a DynamicRenderView's render callback, together with the stored
 * context.
 */
package com.jd.ad.sdk.dynamicrender;

import android.content.Context;
import android.view.View;

/**
 * 将点击转发给动态渲染View的回调
 */
public class DynamicRenderClickListener implements View.OnClickListener {

    public final DynamicRenderView renderView;
    public final Context context;

    public DynamicRenderClickListener(DynamicRenderView renderView, Context context) {
        this.renderView = renderView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The callback is read at click time, so one set later is still used; if none is set, the
        // click is ignored.
        DynamicRenderView.IDynamicRenderCallback renderCallback = renderView.renderCallback;
        if (renderCallback != null) {
            renderCallback.onRenderViewClicked(context);
        }
    }
}
