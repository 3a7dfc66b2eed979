/*
 * Connects FeedbackActivity's views and click handlers for ButterKnife. The constructor looks up
 * each required view by id, stores it in the activity's fields, and attaches debouncing listeners
 * that forward to clicks or submit. unbind later clears those fields and listeners. The
 * one-argument constructor searches the window's decor view, so setContentView must run first, as
 * it does before ButterKnife.bind in onCreate.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    private FeedbackActivity target;

    /**
     * These views are held only so unbind can remove their click listeners.
     */
    private View parkWrapperView;
    private View typeWrapperView;
    private View mineView;
    private View submitView;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // A view that is missing or of another type makes the lookup fail; the quoted text names
        // the field in that error.
        target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
        target.contentEt = Utils.findRequiredViewAsType(source, R.id.advice_cc_et, "field 'contentEt'", BanEmojiEditText.class);
        target.mImageGv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageGv'", ShareGridView.class);
        target.mParkTv = Utils.findRequiredViewAsType(source, R.id.cc_feedback_park, "field 'mParkTv'", TextView.class);
        target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.cc_feedback_type, "field 'mTypeTv'", TextView.class);
        target.mRestCountTv = Utils.findRequiredViewAsType(source, R.id.feedback_release_et_restcount, "field 'mRestCountTv'", TextView.class);
        target.mTelEditText = Utils.findRequiredViewAsType(source, R.id.cc_feedback_tel, "field 'mTelEditText'", BanEmojiEditText.class);
        target.mTelWrapper = Utils.findRequiredViewAsType(source, R.id.cc_feedback_tel_wrapper, "field 'mTelWrapper'", LinearLayout.class);
        target.check_report = Utils.findRequiredViewAsType(source, R.id.check_report, "field 'check_report'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.cc_feedback_park_wrapper, "method 'clicks'");
        parkWrapperView = view;
        // The debouncing listener drops repeat taps that arrive in quick succession, so one double
        // tap does not start two type requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cc_feedback_type_wrapper, "method 'clicks'");
        typeWrapperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cc_feedback_mine, "method 'clicks'");
        mineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        // The title bar's right text view is wired to submit; debouncing keeps a double tap from
        // sending the form twice.
        view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.contentEt = null;
        target.mImageGv = null;
        target.mParkTv = null;
        target.mTypeTv = null;
        target.mRestCountTv = null;
        target.mTelEditText = null;
        target.mTelWrapper = null;
        target.check_report = null;

        parkWrapperView.setOnClickListener(null);
        parkWrapperView = null;
        typeWrapperView.setOnClickListener(null);
        typeWrapperView = null;
        mineView.setOnClickListener(null);
        mineView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
