/*
 * Sends an invitation to a phone number or email address typed by the user. A click on the submit
 * view runs validateInput, which stores the text in account and checks its format. Only when that
 * passes does the click show a progress dialog and call DataApi.inviteFriend with account. The
 * success callback shows either a fixed confirmation or the server's msg, and failure shows a
 * network error toast and logs the error.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

public class InviteFriendsActivity extends BaseActivity{
	@BindView(R.id.titlebar)
	TitleBar mTb;
	@BindView(R.id.cc_invite_edit)
	EditText mEt;
	@BindView(R.id.cc_invite_btn)
	TextView mSubmitTv;
	
	/**
	 * Written by validateInput and read by the request in onClick, so validation must run first.
	 */
	private String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		ButterKnife.bind(this);
	}

	@OnClick(R.id.cc_invite_btn)
	void onClick(View v) {
		// Each validation failure has already shown its own toast, so nothing more happens here.
		if (validateInput()) {
			showProgress("正在加载...");
			
			DataApi.inviteFriend(account, new Callback<BaseResult>() {
				@Override
				public void success(BaseResult baseResult, Response response) {
					dismissProgress();
					// When the body is null or result is false, only the dialog is closed and no
					// message appears.
					if (baseResult != null && baseResult.result) {
						// sendMessage chooses between the fixed confirmation and the
						// server-supplied msg text.
						if (baseResult.sendMessage) {
							ToastUtil.showText("已发出邀请");	
						} else {
							ToastUtil.showText(baseResult.msg);	
						}
					}
				}

				@Override
				public void failure(HttpError error) {
					dismissProgress();
					ToastUtil.show(R.string.net_error_tip);
					Timber.e(error.getMessage());
				}
			});
		}
	}
	
	private boolean validateInput() {
		account = mEt.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(R.string.prompt_username_is_empty);
			return false;
		}
		// Input that looksLikePhone is held to the mobile rules. All other text is checked as an
		// email, so text that does not look like a phone number is reported as a bad email.
		if (EmailMobileUtil.looksLikePhone(account)) {
			if (!EmailMobileUtil.isMobile(account)) {
				ToastUtil.show(R.string.prompt_error_phone);
				return false;
			}
		} else {
			if (!EmailMobileUtil.isEmail(account)) {
				ToastUtil.show(R.string.prompt_error_email);
				return false;
			}
		}
		return true;
	}
}
