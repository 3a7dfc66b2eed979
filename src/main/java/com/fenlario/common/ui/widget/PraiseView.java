/*
 * Compound view that inflates an icon and a text label. The icon drawable can be set from an XML
 * attribute and otherwise is the praise drawable.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

public class PraiseView extends LinearLayout {
    /**
     * Default drawable, used by the one-argument constructor and when the attribute is absent.
     */
    private int mPraiseImageResource = com.valvanor.tiananyungu.R.drawable.praise;
    private ImageView mPraiseImageView;
    private TextView mPraiseTextView;

    public PraiseView(Context context) {
        super(context);
        init(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, com.valvanor.tiananyungu.R.styleable.PraiseView, 0, 0);
        try {
            // Reads attribute index 4 of the PraiseView styleable. The finally block recycles the
            // array even if the read throws.
            mPraiseImageResource = a.getResourceId(4, com.valvanor.tiananyungu.R.drawable.praise);
        } finally {
            a.recycle();
        }

        // Runs after the attribute is read so that init applies the chosen drawable, not the
        // default.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.valvanor.tiananyungu.R.layout.praise_view, this, true);

        mPraiseImageView = (ImageView) (view.findViewById(com.valvanor.tiananyungu.R.id.praise_iv));
        mPraiseTextView = (TextView) (view.findViewById(com.valvanor.tiananyungu.R.id.praise_tv));

        mPraiseImageView.setImageResource(mPraiseImageResource);
    }
}
