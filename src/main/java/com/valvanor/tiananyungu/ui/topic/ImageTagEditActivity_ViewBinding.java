/*
 * ButterKnife binding for ImageTagEditActivity: the constructor looks up the title bar, the tag
 * text field and the remaining-count text view by id and assigns them to the activity's fields,
 * and unbind sets those fields back to null.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ImageTagEditActivity_ViewBinding implements Unbinder {
    private ImageTagEditActivity target;

    public ImageTagEditActivity_ViewBinding(ImageTagEditActivity target) {
        // Binds against the decor view, so setContentView must run before this.
        this(target, target.getWindow().getDecorView());
    }

    public ImageTagEditActivity_ViewBinding(ImageTagEditActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field \'mTitleBar\'", TitleBar.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.text_tag_edit, "field \'mEditText\'", BanEmojiEditText.class);
        target.mRemainTv = Utils.findRequiredViewAsType(source, R.id.remain_text_count_tv, "field \'mRemainTv\'", TextView.class);
    }

    @Override
    public void unbind() {
        ImageTagEditActivity target = this.target;
        // Clearing target first makes any repeat unbind fail with IllegalStateException.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mEditText = null;
        target.mRemainTv = null;
    }
}
