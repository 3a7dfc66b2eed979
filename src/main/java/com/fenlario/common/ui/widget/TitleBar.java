/*
 * Inflates the office title-bar layout into itself and keeps its back image, right text button,
 * title text and title row. It fills the title from android:title in XML. A background given in
 * XML is kept; otherwise the main blue color is used. Screens change texts, add views to the title
 * row or replace the back click through the getters.
 */
package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvanor.tiananyungu.R;

/**
 * The office screens' title bar: a back button on the left (it leaves the screen as back does
 * unless a listener is set), the title (in a row that screens may fill with their own views; the
 * layout may give it as android:title) and a text button on the right.
 */
public class TitleBar extends RelativeLayout {
    private ImageView leftBtn;
    private TextView rightBtn;
    private TextView titleTv;
    private LinearLayout titleLl;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.office_title_bar, this, true);
        leftBtn = findViewById(R.id.office_title_left);
        rightBtn = findViewById(R.id.tv_right);
        titleTv = findViewById(R.id.office_title_text);
        titleLl = findViewById(R.id.office_title_ll);
        // Index 0 is android.R.attr.title, the only attribute asked for; with none set the text
        // becomes null and shows empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleTv.setText(a.getText(0));
        a.recycle();
        // super has already applied the XML attributes, so this fallback only applies to bars with
        // no background.
        if (getBackground() == null) {
            setBackgroundResource(R.color.blue_main);
        }
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back runs only with an Activity context; otherwise the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    /**
     * Setting a click listener on this view replaces the back handling set in the constructor.
     */
    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public LinearLayout getTitleLl() {
        return titleLl;
    }

    public void setTitleText(CharSequence text) {
        titleTv.setText(text);
    }

    public void setTitleText(int resId) {
        titleTv.setText(resId);
    }

    /** Shows a drawable at the right end of a text view (e.g. an arrow beside a title). */
    public void setTextVieDrawableRight(Context context, TextView textView, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
