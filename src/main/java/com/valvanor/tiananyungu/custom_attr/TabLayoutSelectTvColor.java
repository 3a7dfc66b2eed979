/*
 * Recolors a TabLayout's tab text from the skin's color resource when the attribute holds a color;
 * other views and other resource types are left unchanged.
 */
package com.valvanor.tiananyungu.custom_attr;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 自定义属性,更改从 values 默认字体状态
 */

public class TabLayoutSelectTvColor extends SkinAttr {
    @Override
    protected void apply(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            // 判断属性的类型
            if (isColor()) {
                int colorId = SkinResourcesUtils.getColor(attrValueRefId);

                // The same resolved color is passed as both the normal and the selected text
                // color, so selected and unselected tabs share one text color.
                tabLayout.setTabTextColors(colorId, colorId);
            }
        }
    }
}
