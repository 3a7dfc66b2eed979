/*
 * ButterKnife binding for ReplyActivity: it assigns the title bar and reply field and routes
 * clicks on the title bar's right view to submit through a debouncing listener. unbind clears the
 * fields and detaches that listener.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ReplyActivity_ViewBinding implements Unbinder {
    private ReplyActivity target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View submitView;

    public ReplyActivity_ViewBinding(ReplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReplyActivity_ViewBinding(final ReplyActivity target, View source) {
        this.target = target;

        target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
        target.mEt = Utils.findRequiredViewAsType(source, R.id.topic_reply_et, "field 'mEt'", BanEmojiEditText.class);
        submitView = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // fast double tap does not call submit twice.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit(v);
            }
        });
    }

    @Override
    public void unbind() {
        ReplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mEt = null;

        // Detaching the listener stops a later click from reaching the released activity.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
