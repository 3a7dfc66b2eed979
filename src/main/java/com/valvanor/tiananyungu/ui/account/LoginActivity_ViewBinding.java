/*
 * Connects LoginActivity's annotated fields and click handlers to the views under a given root
 * view. The constructor looks up each id and casts it into the matching field. For clickable ids
 * it installs a DebouncingOnClickListener that forwards to clicks, submit, toRegiser or
 * toChangePsw, and it keeps those views so unbind can clear their listeners. unbind reverses all
 * of this once and throws if called again.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

public class LoginActivity_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind, which uses the null to detect a second call.
	 */
	private LoginActivity target;

	/**
	 * Views that received a click listener, kept only so unbind can detach it. The back, WeChat,
	 * code-login and terms views are held here but are not stored on the target.
	 */
	private View view2131296651;
	private View view2131298606;
	private View view2131298604;
	private View view2131298598;
	private View view2131296650;
	private View view2131298937;
	private View view2131298880;
	private View view2131298947;

	public LoginActivity_ViewBinding(LoginActivity target) {
		// Uses the window's decor view as the root, so the activity's content view must already be
		// set.
		this(target, target.getWindow().getDecorView());
	}

	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent, and the description string names the field
		// and method that needed it.
		view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
		target.mTitlebarRight = Utils.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'", TextView.class);
		view2131296651 = view;
		// The debouncing listener drops a click that follows another too closely, so a quick
		// double tap runs the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clicks(p0);
			}
		});
		// The two input fields are only assigned; they get no click listener.
		target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
		target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPwdEt'", BanEmojiEditText.class);
		view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
		target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
		view2131298606 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.submit();
			}
		});
		view = Utils.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv' and method 'toRegiser'");
		target.mToRegisterTv = Utils.castView(view, R.id.to_register_tv, "field 'mToRegisterTv'", TextView.class);
		view2131298604 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toRegiser();
			}
		});
		view = Utils.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv' and method 'toChangePsw'");
		target.mToUpdatePwdTv = Utils.castView(view, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv'", TextView.class);
		view2131298598 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toChangePsw();
			}
		});
		target.scorll_view = Utils.findRequiredViewAsType(source, R.id.scorll_view, "field 'scorll_view'", NestedScrollView.class);
		target.top_titlebar = Utils.findRequiredViewAsType(source, R.id.top_titlebar, "field 'top_titlebar'", RelativeLayout.class);
		target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
		// Bound only for its click method, so the view is stored here but not on the target.
		view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
		view2131296650 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clicks(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
		view2131298937 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clicks(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.to_vertifycode_login, "method 'clicks'");
		view2131298880 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clicks(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.userterm_tv, "method 'clicks'");
		view2131298947 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clicks(p0);
			}
		});
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// A second call finds target null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Fields are nulled before listeners are removed, so any code touching them after unbind
		// sees null.
		target.mTitlebarRight = null;
		target.mTeleEt = null;
		target.mPwdEt = null;
		target.mSubmitBtn = null;
		target.mToRegisterTv = null;
		target.mToUpdatePwdTv = null;
		target.scorll_view = null;
		target.top_titlebar = null;
		target.checkbox = null;

		// Each listener is detached and its reference dropped, so the views no longer reach the
		// activity through the listener.
		view2131296651.setOnClickListener(null);
		view2131296651 = null;
		view2131298606.setOnClickListener(null);
		view2131298606 = null;
		view2131298604.setOnClickListener(null);
		view2131298604 = null;
		view2131298598.setOnClickListener(null);
		view2131298598 = null;
		view2131296650.setOnClickListener(null);
		view2131296650 = null;
		view2131298937.setOnClickListener(null);
		view2131298937 = null;
		view2131298880.setOnClickListener(null);
		view2131298880 = null;
		view2131298947.setOnClickListener(null);
		view2131298947 = null;
	}
}
