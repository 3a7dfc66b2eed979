/*
 * Login screen that offers account-and-password login, WeChat login and verification-code login.
 * It can also sign in as a tourist without showing the form. Password and WeChat logins are handed
 * to LoginUtil. The WeChat result arrives as a sticky WxUserInfo event on the EventBus, which is
 * registered in onCreate and unregistered in onDestroy. Tourist login (getTouristLogin) stores the
 * returned token and server addresses, then starts the permission, user-info and index-config
 * requests; only the user-info reply leads on to navigateAfterLogin. Back, from the toolbar or the
 * hardware key, starts tourist login when PrefUtil reports the first page, and otherwise returns
 * to the parent activity.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.Global;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.model.newmodel.TouristLoginBean;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.IPSetActivity;
import com.valvanor.tiananyungu.ui.park.SetDefaultParkActivityNew;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.utils.WeixinHelper;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.loader.SkinManager;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {
	@BindView(R.id.yg_toolsbar_right)
	TextView mTitlebarRight;

	@BindView(R.id.username_et)
	BanEmojiEditText mTeleEt;
	@BindView(R.id.password_et)
	BanEmojiEditText mPwdEt;


	@BindView(R.id.submit_btn)
	TextView mSubmitBtn;

	@BindView(R.id.to_register_tv)
	TextView mToRegisterTv;
	@BindView(R.id.to_forgetpwd_tv)
	TextView mToUpdatePwdTv;
	@BindView(R.id.scorll_view)
	NestedScrollView scorll_view;
	@BindView(R.id.top_titlebar)
	RelativeLayout top_titlebar;

	@BindView(R.id.checkbox)
	CheckBox checkbox;

	/**
	 * Filled by validateInput and read by submit; username is trimmed, while password is kept
	 * exactly as typed.
	 */
	private String username;
	private String password;

	/**
	 * Holds the most recent LoginUtil, replaced on each password or WeChat attempt, so onDestroy
	 * dismisses only that instance's progress dialog.
	 */
	LoginUtil loginUtil;

	WeixinHelper weixinHelper;

	/**
	 * True when the launching intent carries isNewAppPage, in which case onCreate starts tourist
	 * login straight away.
	 */
	boolean newAppPage = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_cc);
		// Binding must follow setContentView, since the bound views are looked up in the window's
		// view tree.
		ButterKnife.bind(this);
		// Registering at once delivers any WxUserInfo already posted as sticky, so a WeChat result
		// posted before this screen existed is still picked up.
		EventBus.getDefault().register(this);
		// Cleared here and set back to true only after a successful tourist login in
		// getTouristLogin.
		PrefUtil.setTourisHome(false);
		weixinHelper = WeixinHelper.getInstance(this);

		Account account = PrefUtil.getAccount();
		mTeleEt.setView(mTitlebarRight);

		// Pre-fills the stored username; an empty one leaves the field as the layout defines it.
		if(!TextUtils.isEmpty(account.username)){
			mTeleEt.setText(account.username);
		}
		SkinManager.getInstance().restoreDefaultTheme();
		StatusBarUtil.setColor(this, R.color.toolbar_and_systembar_background);
		//根据启动参数判断是否即将跳转新的APP页面
		if (getIntent() != null) {
			newAppPage = getIntent().getBooleanExtra("isNewAppPage",false);
			// With the flag set, the scroll view and title bar are not made visible here; they are
			// only made visible if the tourist login request fails.
			if (newAppPage){
				getTouristLogin();
			}else {
				scorll_view.setVisibility(View.VISIBLE);
				top_titlebar.setVisibility(View.VISIBLE);
			}
		}else {
			scorll_view.setVisibility(View.VISIBLE);
			top_titlebar.setVisibility(View.VISIBLE);
		}

	}

	@OnClick({
			R.id.yg_toolsbar_back, R.id.yg_toolsbar_right,
			R.id.to_weixin_login,R.id.to_vertifycode_login,
			R.id.userterm_tv
	})
	void clicks(View v) {
		switch (v.getId()) {
			case R.id.yg_toolsbar_back:
				// Same rule as the hardware back key in dispatchKeyEvent.
				if(PrefUtil.isFirstPage()){
					getTouristLogin();
				}else {
					ToActivity.navigateToParent(this);
				}
				break;
			case R.id.yg_toolsbar_right:
				startActivity(new Intent(this, IPSetActivity.class));
				break;

			case R.id.to_weixin_login:
				// WeChat auth only starts once the agreement checkbox is ticked; otherwise a toast
				// is shown and the keyboard hidden.
				if (!checkbox.isChecked()){
					ToastUtil.showText(getString(R.string.please_agree_with_the_cc_user_agreement));
					CommonUtils.hideKeyboard(this);
					return;
				}
				weixinHelper.sendAuth();

				break;
			case R.id.to_vertifycode_login:
				startActivity(new Intent(this, LoginByCodeActivity.class));
				// Finishing means the code-login screen replaces this one rather than stacking on
				// top of it.
				finish();

				break;
			case R.id.userterm_tv:
				// The page address is CCPlusAPI.BASE_URL with privacyPagePath appended; the first
				// argument is an empty string.
				ToActivity.openParkWebPage(this, "", CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath);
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
			CommonUtils.hideKeyboard(this);
			// The crash reporter's user id is set before the request, so reports raised during
			// login carry the entered username.
			CrashReport.setUserId(username);
			loginUtil = new LoginUtil(username, password, SetDefaultParkActivityNew.class, this);
			loginUtil.loginWithAccount();
		}
	}

	/**
	 * Checks run in order: empty username, empty password, unticked agreement; the first failure
	 * shows its toast and returns false. Example: "  alice " becomes "alice" and passes, and a
	 * password of only spaces is not empty, so it passes too.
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
		} else if (!checkbox.isChecked()) {
			ToastUtil.showText(resources.getString(R.string.please_agree_with_the_cc_user_agreement));
			CommonUtils.hideKeyboard(this);
			return false;
		}
		return true;
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WxUserInfo userinfo){
		// Only a non-empty unionid starts a WeChat login; otherwise the event is just logged.
		if(userinfo !=null){
			LogCatUtil.logMessage("login wx:  " + userinfo.toJson());
			if(!TextUtils.isEmpty(userinfo.unionid)){
				loginUtil = new LoginUtil(this);
				loginUtil.loginByWechat(userinfo.unionid);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops sticky WxUserInfo events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		if(loginUtil!= null){
			loginUtil.dismissProgressDialog();
		}
	}



	void getUserPrivs(){
		// Passes null, so the permission fetch gets no completion handler.
		UserPermissionGroupUtils.getInstance().fetchPermissions(null);
	}

	void loadIndexConfig() {
		CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>(){
			@Override
			public void success(IndexConfig indexConfig, Response response) {
				handleIndexConfig(indexConfig, response);
			}

			@Override
			public void failure(HttpError error) {

			}

			public void handleIndexConfig(IndexConfig indexConfig, Response response){
				// Saved only when the reply is non-null and its result flag is true; failures are
				// ignored.
				if(indexConfig != null && indexConfig.result){
					PrefUtil.saveIndexConfig(indexConfig);
				}
			}

		});
	}

	void loadUserInfo() {
		CCPlusAPI.getInstance().getSmartiInfo(new Callback<SmartiInfo>(){
			@Override
			public void success(SmartiInfo info, Response response) {
				handleUserInfo(info, response);
			}

			@Override
			public void failure(HttpError error) {
				Timber.e("loadUserInfo: "+error.getMessage());
				ToastUtil.show(R.string.get_failed_please_check);
			}

			public void handleUserInfo(SmartiInfo info, Response response){

				// User data is saved only when data.user is present, and userInfo is saved on top
				// of that only when it is also non-null.
				if(info != null && info.data != null){
					if(info.data.user !=null) {
						PrefUtil.saveSmartiInfo(info);

						if(info.userInfo != null){
							PrefUtil.saveUserInfo(info.userInfo);
						}
					}

					if(info.data.park != null){
						SmartiInfo.DataBean.ParkBean park = info.data.park;
						if(park != null) {
							ParkList.ParkEntity p = new ParkList.ParkEntity();
							p.city = park.city;
							p.id = park.id;
							p.name = park.name;
							// The logo address joins the park URL and the app logo path directly:
							// "base/" and "logo.png" give "base/logo.png", with no separator
							// added.
							p.parkLogo = park.parkUrl + park.parkLogoApp;
							p.district = park.address;
							// The same entity is stored as both the selected park and the current
							// park.
							PrefUtil.saveSelectedPark(p);
							PrefUtil.saveCurrentPark(p);
						}
					}

					// Navigation happens whenever data is present, even if data.user was null.
					navigateAfterLogin(info);

				}else {
					ToastUtil.show(R.string.get_failed_please_check);
				}
			}



		});

	}

	void navigateAfterLogin(SmartiInfo info){
		if(info.data != null){
			// Without a park, the user is sent to choose a default park and this screen stays
			// open. With one, MainFirstActivity starts with FLAG_ACTIVITY_CLEAR_TOP, RESULT_OK is
			// set and this activity finishes.
			if(info.data.park == null){
				PrefUtil.setParkSelected(true);
				Intent intent = new Intent(LoginActivity.this, SetDefaultParkActivityNew.class);
				startActivity(intent);
			}else {
				PrefUtil.isParkSelected();
				Intent intent = new Intent(LoginActivity.this, MainFirstActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the key-down half of a back press is handled and consumed here; all other keys
			// and actions go to the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(PrefUtil.isFirstPage()){
					getTouristLogin();
				}else {
					ToActivity.navigateToParent(this);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void getTouristLogin() {
		CCPlusAPI.getInstance().touristLogin(new Callback<TouristLoginBean>(){
			@Override
			public void success(TouristLoginBean loginBean, Response response) {
				handleTouristLogin(loginBean,response);
			}

			@Override
			public void failure(HttpError error) {
				Timber.e("touristLogin: "+error.getMessage());
				ToastUtil.show(R.string.get_failed_please_check);
				// The scroll view and title bar are made visible so the user can fall back to
				// manual login.
				scorll_view.setVisibility(View.VISIBLE);
				top_titlebar.setVisibility(View.VISIBLE);
			}
			public void handleTouristLogin(TouristLoginBean loginBean, Response response){
				// On result true, the token is stored as both the login access token and the
				// access token, and the refresh token is saved as empty.
				if (loginBean.result){
					Global.saveLoginAccessToken(CCApplicationDelegate.getAppContext(), loginBean.data.token);
					Global.saveAccessToken(CCApplicationDelegate.getAppContext(), loginBean.data.token);
					Global.saveRefreshToken(CCApplicationDelegate.getAppContext(), "");
					// 登录时刷新一次公司列表
					PrefUtil.setRefreshCompanyList(true);
					// 保存文件服务器
					PrefUtil.setString("base_file_server", loginBean.data.fileServerViewUrl);
					// The file server address is kept both in preferences and in this static
					// DataApi field.
					DataApi.FILE_SERVER_BASE_URL = loginBean.data.fileServerViewUrl;
					// 保存网关服务地址
					PrefUtil.setString("get_service_url", loginBean.data.gatewayServiceUrl);

					//用户权限更新
					getUserPrivs();
					//加载用户信息
					loadUserInfo();
					//加载应用配置信息
					loadIndexConfig();
					// Set right after the three requests are started, not after they complete.
					PrefUtil.setTourisHome(true);
				}
			}
		});
	}


}
