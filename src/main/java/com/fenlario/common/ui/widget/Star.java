/*
 * Builds a horizontal row of five star images. A tap on one stores its 1-based value, marks that
 * many stars selected, and then passes the value to the optional listener.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvanor.tiananyungu.R;

/**
 * A row of five stars; tapping the n-th star sets the score to n.
 */
public class Star extends LinearLayout {
    private static final int COUNT = 5;

    public interface OnClickListener {
        void onClick(int score);
    }

    private OnClickListener listener;
    private int score;

    public Star(Context context) {
        this(context, null);
    }

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= COUNT; i++) {
            ImageView star = new ImageView(context);
            // Copied into a final local so each click handler keeps its own 1 to 5 value rather
            // than the loop counter.
            final int value = i;
            star.setImageResource(R.drawable.office_star);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScore(value);
                    if (listener != null) {
                        listener.onClick(value);
                    }
                }
            });
            addView(star);
        }
        // Starts with no star selected; this call does not reach the listener.
        setScore(0);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public int getScore() {
        return score;
    }

    private void setScore(int score) {
        this.score = score;
        for (int i = 0; i < getChildCount(); i++) {
            // Child indexes are 0-based, so a score of 3 selects children 0, 1 and 2 and clears 3
            // and 4.
            getChildAt(i).setSelected(i < score);
        }
    }
}
