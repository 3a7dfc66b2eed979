/*
 * Stays hidden until setUnCheckNum gets a positive count, then shows the number in white, centred,
 * on the cc_red_dot background unless the layout gave it a background of its own.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.valvanor.tiananyungu.R;

/**
 * A red badge with a count ("99+" above 99); hidden while the count is 0.
 */
public class RedDotView extends AppCompatTextView {

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A background set in XML is kept; only a view without one gets the red dot.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.cc_red_dot);
        }
        setTextColor(0xFFFFFFFF);
        setVisibility(GONE);
    }

    public void setUnCheckNum(long count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        // E.g. 7 shows "7" and 150 shows "99+".
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
