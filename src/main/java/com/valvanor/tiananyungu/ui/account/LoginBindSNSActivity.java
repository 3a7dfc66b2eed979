/*
 * Login screen that combines account-and-password login with a verification-code request and a
 * WeChat auth trigger. Requesting a code first checks the entered value as a mobile number or an
 * email. It then starts a 60-second countdown on the request button and sends the request;
 * smsCallback restores the button through resetVerify when the request fails or is refused.
 * Password login only checks that both fields are non-empty before passing them to LoginUtil. The
 * title bar's right view is made visible and opens IPSetActivity.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.IPSetActivity;
import com.valvanor.tiananyungu.ui.park.SetDefaultParkActivityNew;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.WeixinHelper;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class LoginBindSNSActivity extends BaseActivity {
	@BindView(R.id.yg_toolsbar_right)
	TextView mTitlebarRight;

	@BindView(R.id.username_et)
	BanEmojiEditText mTeleEt;
	@BindView(R.id.password_et)
	BanEmojiEditText mPwdEt;
	@BindView(R.id.validcode_et)
	BanEmojiEditText mValidCodeEt;

	@BindView(R.id.validcode_btn)
	TextView mGetmCaptureCodeTv;
	@BindView(R.id.submit_btn)
	TextView mSubmitBtn;

	@BindView(R.id.to_register_tv)
	TextView mToRegisterTv;
	@BindView(R.id.to_forgetpwd_tv)
	TextView mToUpdatePwdTv;
	@BindView(R.id.to_visitor_tv)
	TextView mVisitorTv;

	private String pendingValue;
	/**
	 * Filled by validateInput and read by submit; username is trimmed, password is not.
	 */
	private String username;
	private String password;
	private String phoneOrEmail;
	private String pendingNote;
	/**
	 * Countdown timer, replaced on each code request and cancelled only by resetVerify.
	 */
	private Timer mTimer;
	/**
	 * Seconds left on the request button; decremented on each tick and reset to 60 when the
	 * countdown ends or resetVerify runs.
	 */
	private int countdownSeconds = 60;

	LoginUtil loginUtil;

	WeixinHelper weixinHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_cc_bind);
		ButterKnife.bind(this);

		weixinHelper = WeixinHelper.getInstance(this);

		Account account = PrefUtil.getAccount();
		if(!TextUtils.isEmpty(account.username)){
			mTeleEt.setText(account.username);
		}
		mTitlebarRight.setVisibility(View.VISIBLE);
		mTitlebarRight.setText("设置");

	}

	@OnClick(R.id.validcode_btn)
	void getValidateCode() {
		String phoneNum = mTeleEt.getText().toString().trim();
		phoneOrEmail = phoneNum;
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.show(R.string.prompt_username_is_empty);
		} else if (EmailMobileUtil.isNumeric(phoneNum)  && !EmailMobileUtil.isMobile(phoneNum)) {
			ToastUtil.show(R.string.prompt_error_phone);
		}else if (!EmailMobileUtil.isNumeric(phoneNum) && !EmailMobileUtil.isEmail(phoneNum)) {
			ToastUtil.show(R.string.prompt_error_email);
		} else {
			startCountdown(phoneNum);

		}
	}

	private void startCountdown(String phoneOrEmial) {
		// The post-decrement shows 60 and leaves 59, so the first tick, scheduled with no delay,
		// immediately shows 59.
		mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
		// Disabled so that a second request cannot start while the count runs.
		mGetmCaptureCodeTv.setEnabled(false);
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A TimerTask runs on the Timer's background thread, so view updates are posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "("
								+ countdownSeconds-- + ")");
						// Trace: the tick that shows 1 leaves the counter at 0, which ends the
						// countdown about 59 seconds after the first tick and restores the button.
						if (countdownSeconds <= 0) {
							// Inside the Runnable, this call resolves to the enclosing TimerTask's
							// cancel and stops this task; the Timer itself is cancelled only in
							// resetVerify.
							cancel();
							mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
							mGetmCaptureCodeTv.setEnabled(true);
							countdownSeconds = 60;
						}
					}
				});
			}
		}, 0, 1000);
		// The request is sent after the countdown has started, so the button is already disabled
		// when the reply arrives.
		CCPlusAPI.getInstance().sendRegisterCode(phoneOrEmial, smsCallback);
	}

	Callback<SmsModel> smsCallback = new Callback<SmsModel>() {

		@Override
		public void success(SmsModel smsModel, Response response) {
			handleSmsResult(smsModel, response);
		}

		@Override
		public void failure(HttpError error) {
			resetVerify("网络错误");
		}

		public void handleSmsResult(SmsModel smsModel, Response response) {
			try {
				// A refusal with an empty message leaves the countdown running with no toast. Any
				// exception, such as one from a null smsModel, goes to resetVerify(null) and its
				// default error text.
				if (smsModel.result) {
					ToastUtil.showText(getResources().getString(R.string.success_get_verifycode));
				} else if (!TextUtils.isEmpty(smsModel.message)) {
					String msg = smsModel.message;
					resetVerify(msg);
				}
			} catch (Exception e) {
				resetVerify(null);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the given error or, when it is null, the default error string. It then stops the timer
	 * and re-enables the button with the counter back at 60.
	 */
	public void resetVerify(String error) {
		if (error != null) {
			ToastUtil.showText(error);
		} else {
			ToastUtil.showText(getResources().getString(R.string.error_get_verifycode));
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
		mGetmCaptureCodeTv.setEnabled(true);
		countdownSeconds = 60;
	}

	@OnClick({
			R.id.yg_toolsbar_back, R.id.yg_toolsbar_right,
			R.id.to_weixin_login, R.id.to_vertifycode_login
	})
	void clicks(View v) {
		switch (v.getId()) {
			case R.id.yg_toolsbar_back:
				ToActivity.navigateToParent(this);
				break;
			case R.id.yg_toolsbar_right:
				startActivity(new Intent(this, IPSetActivity.class));
				break;

			case R.id.to_weixin_login:
				// WeChat auth starts immediately, without any agreement check.
				weixinHelper.sendAuth();
				break;
		}
	}

	@OnClick(R.id.to_register_tv)
	void toRegiser() {
		ToActivity.openRegister(this);
		finish();
	}

	@OnClick(R.id.to_forgetpwd_tv)
	void toChangePsw() {
		ToActivity.openFindPassword(this);
	}

	@OnClick(R.id.submit_btn)
	void submit() {
		if (validateInput()) {
			// The crash reporter's user id is set before LoginUtil starts the request.
			CrashReport.setUserId(username);
			loginUtil = new LoginUtil(username, password, SetDefaultParkActivityNew.class, this);
			loginUtil.loginWithAccount();
		}
	}

	/**
	 * Only emptiness is checked: empty username first, then empty password, each with its own
	 * toast.
	 */
	private boolean validateInput() {
		username = mTeleEt.getText().toString().trim();
		password = mPwdEt.getText().toString();

		Resources resources = getResources();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showText(resources.getString(R.string.prompt_username_is_empty));
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showText(resources.getString(R.string.prompt_pwd_is_empty));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog of the last LoginUtil, if one was created.
		if(loginUtil!= null){
			loginUtil.dismissProgressDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only delegates to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
