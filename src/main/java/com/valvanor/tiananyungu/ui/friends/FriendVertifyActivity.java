/*
 * Lets the user write a verification message and send a friend request to the user whose id
 * arrives in the launching intent. initView reads the intent extras, pre-fills the message with
 * the sender's name and turns the title bar's right text into a send button. A click runs
 * sendVerify, which checks the text, shows progress and posts the request through
 * DataApi.applyFriend. On a true result the screen returns RESULT_OK to its caller and closes;
 * otherwise it shows the server's error message or a network error toast.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 添加好友验证页面
 */
public class FriendVertifyActivity extends BaseActivity {
	/**
	 * Both views are assigned by ButterKnife.bind in onCreate, so they are null before that call.
	 */
	@BindView(R.id.cc_vertify_friend_et)
	EditText mEt;
	@BindView(R.id.titlebar)
	TitleBar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_vertify);
		// Must come after setContentView, because the views are looked up in the inflated layout,
		// and before initView, which uses mEt and mTb.
		ButterKnife.bind(this);
		
		initView();
	}
	
	private void initView() {
		Intent in = getIntent();
		// The target user's id comes under the "serializable_data" key and the sender's name under
		// "serializable_key". A missing id is passed to applyFriend as null.
		final String targetUserId = in.getStringExtra("serializable_data");
		String myName = in.getStringExtra("serializable_key");
		// With no name the field stays empty, and the user must type a message before sending.
		if (!TextUtils.isEmpty(myName)) {
			mEt.setText("我是" + myName);
		}
		
		mTb.getRightTv().setText("发送");
		mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
		mTb.setRightBtnOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View view) {
				// targetUserId is final so this listener can capture it from initView.
				sendVerify(targetUserId);
			}
		});
	}
	
	private void sendVerify(String targetUserId) {
		String verifyText = mEt.getText().toString();
		// Empty text stops here with a prompt, before any progress dialog or request.
		if (TextUtils.isEmpty(verifyText)) {
			ToastUtil.showText("请输入验证信息");
			return;
		}
		showProgress("处理中...");
		
		DataApi.applyFriend(targetUserId, verifyText, false, new Callback<BaseResult>() {
			@Override
			public void success(BaseResult baseResult, Response response) {
				// Each callback path closes the dialog opened above, whatever the outcome.
				dismissProgress();
				// A null body only closes the dialog: no toast is shown and the screen stays open.
				if (baseResult != null) {
					if (baseResult.result) {
						ToastUtil.showText("已发出请求");	
						// RESULT_OK tells a caller that started this screen for a result that the
						// request went out.
						setResult(Activity.RESULT_OK);
						finish();	
					} else {
						ToastUtil.showText(baseResult.errorMsg);
					}
				}
			}
			
			@Override
			public void failure(HttpError error) {
				dismissProgress();
				ToastUtil.show(R.string.net_error_tip);
				Timber.i(error.getMessage());
			}
		});
	}
}
