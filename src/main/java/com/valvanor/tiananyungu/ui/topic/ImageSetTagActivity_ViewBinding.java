/*
 * ButterKnife binding that fills ImageSetTagActivity's title bar and pager fields from its view
 * tree and clears them on unbind.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.CustomViewpager;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ImageSetTagActivity_ViewBinding implements Unbinder {
    private ImageSetTagActivity target;

    public ImageSetTagActivity_ViewBinding(ImageSetTagActivity target) {
        // Looks the views up in the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ImageSetTagActivity_ViewBinding(ImageSetTagActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field \'mTitleBar\'", TitleBar.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.content, "field \'mPager\'", CustomViewpager.class);
    }

    @Override
    public void unbind() {
        ImageSetTagActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of passing silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mPager = null;
    }
}
