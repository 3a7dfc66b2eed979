/*
 * Shows the added ActionItems as a single horizontal popup placed just above an anchor view. show
 * builds a fresh row and PopupWindow each time it is called. Each item's click listener reports
 * the item's position and id, then closes that popup. The popup's dismissal, whether from a click,
 * an outside touch or the back key, reaches the QuickAction first and is then forwarded to the
 * listener set with setOnDismissListener.
 */
package com.fenlario.common.ui.customview.quickaction;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup row of actions shown above a view (e.g. "copy" on a long-pressed text).
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Replaced on every show, so item clicks always close the most recent popup.
     */
    private PopupWindow window;

    public QuickAction(Context context) {
        this(context, 0);
    }

    /** orientation is kept for callers; the actions always sit in one row. */
    public QuickAction(Context context, int orientation) {
        this.context = context;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(View anchor) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundResource(R.drawable.office_quick_action_bg);
        for (int i = 0; i < items.size(); i++) {
            // The loop index and the item are copied into finals so each click listener reports
            // its own entry.
            final int pos = i;
            final ActionItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.getTitle());
            tv.setTextColor(0xffffffff);
            tv.setPadding(24, 12, 24, 12);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
                    }
                    // The listener runs before the popup closes, so it can still read this
                    // QuickAction in its callback.
                    window.dismiss();
                }
            });
            row.addView(tv);
        }
        // A focusable popup takes the touches and lets the back key close it.
        window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);
        // Measuring the row first gives real width and height values for placement; without it
        // both would be zero and the popup would sit on top of the anchor.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // The row is centred over the anchor and its bottom sits on the anchor's top edge. For
        // example, an anchor at x=100 with width 200 and a row 120 wide gives x = 100 + 40 = 140.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + (anchor.getWidth() - row.getMeasuredWidth()) / 2,
                loc[1] - row.getMeasuredHeight());
    }

    @Override
    public void onDismiss() {
        // Skips forwarding when the QuickAction itself was registered as the listener, which would
        // otherwise call onDismiss over and over.
        if (dismissListener != null && dismissListener != this) {
            dismissListener.onDismiss();
        }
    }
}
