/*
 * A CompoundButton used as a single tag whose checking can be switched off: while mCheckEnable is
 * false, every setChecked call, including the toggle that a click triggers, is dropped, so the
 * checked state stays as it was and no checked-change listener is notified.
 */
package com.valvanor.tiananyungu.widget.tagview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class TagView extends CompoundButton {

    private boolean mCheckEnable = true;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    public void setBackground(Drawable d) {
        setBackgroundDrawable(d);
    }

    public void setCheckEnable(boolean checkEnable) {
        this.mCheckEnable = checkEnable;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mCheckEnable) {
            super.setChecked(checked);
        }

    }
}
