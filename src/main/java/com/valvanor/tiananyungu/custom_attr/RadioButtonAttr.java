package com.valvanor.tiananyungu.custom_attr;

import android.view.View;
import android.widget.RadioButton;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 自定义属性
 *
 */
public class RadioButtonAttr extends SkinAttr {
    @Override
    protected void apply(View view) {
        // Views other than RadioButton are left as they are; the drawable is set only when isDrawable()
        // returns true.
        if (view instanceof RadioButton) {
            if (isDrawable()) {
                ((RadioButton) view).setButtonDrawable(SkinResourcesUtils.getDrawable(attrValueRefId));
            }
        }
    }
}
