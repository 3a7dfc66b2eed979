package com.jd.ad.sdk.bl.dynamicrender.listener;

import android.view.View;

/**
 * dynamic render event listener
 * <p>
 * 动态渲染模块的事件回调
 */
public interface IDynamicInteractionListener {

    /**
     * <p>
     * Interaction callback.
     * <p>
     * 交互反馈
     *
     * @param interactionType   interaction type. 交互类型
     * @param clickAreaPosition click area position. 点击区域位置
     */
    void onInteraction(int interactionType, int clickAreaPosition);

    /**
     * Passes the view that is being interacted with.
     *
     * @param view the interaction view
     */
    void onInteractionView(View view);

}
