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
    protected void aQ(View view) {
        // Only TabLayout views change, and only when aFL() is true; the indicator takes the color
        // resolved from dIu.
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            if (aFL()) {
                tabLayout.setSelectedTabIndicatorColor(SkinResourcesUtils.getColor(dIu));
            }
        }
    }
}
