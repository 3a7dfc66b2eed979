package com.valvanor.tiananyungu.custom_attr;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 自定义属性
 */
public class TabLayoutIndicatorAttr extends SkinAttr {
    @Override
    protected void apply(View view) {
        // Only TabLayout views change, and only when isColor() is true; the indicator takes the color
        // resolved from attrValueRefId.
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            if (isColor()) {
                tabLayout.setSelectedTabIndicatorColor(SkinResourcesUtils.getColor(attrValueRefId));
            }
        }
    }
}
