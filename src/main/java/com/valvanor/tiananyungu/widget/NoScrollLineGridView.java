/*
 * Declares only the three usual view constructors and passes each straight to
 * LineNoScrollGridView, so layouts can use either class name and get the same behaviour.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能滚动带线 GridView: the same grid as LineNoScrollGridView, under the name its callers use.
 */
public class NoScrollLineGridView extends LineNoScrollGridView {
    public NoScrollLineGridView(Context context) {
        super(context);
    }

    public NoScrollLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollLineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
