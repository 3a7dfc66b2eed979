/*
 * Builds its whole layout in the constructor, not from XML: a vertical column with the title and a
 * 12 sp subtitle, followed by a fixed square ImageView. The setters write straight into those
 * TextViews, and getIcon returns the ImageView so callers load or style the picture themselves.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tile with a main title and a subtitle on the left and an icon on the right.
 */
public class MutiTextIconView extends LinearLayout {

    private TextView mainTitleTv;
    private TextView subTitleTv;
    private ImageView iconIv;

    public MutiTextIconView(Context context) {
        this(context, null);
    }

    public MutiTextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mainTitleTv = new TextView(context);
        subTitleTv = new TextView(context);
        subTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mainTitleTv);
        texts.addView(subTitleTv);
        // Width 0 with weight 1 gives the text column all the room the icon leaves, so the icon
        // keeps its size next to long titles.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        iconIv = new ImageView(context);
        // 40 dp converted to pixels, e.g. 120 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(iconIv, new LayoutParams(size, size));
    }

    public void setMainTitle(String title) {
        mainTitleTv.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleTv.setText(subTitle);
    }

    public ImageView getIcon() {
        return iconIv;
    }
}
