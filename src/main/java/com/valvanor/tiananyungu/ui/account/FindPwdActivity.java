/*
 * Resets a forgotten password in two steps: request a verification code for an account, then
 * submit the account, a new password and that code. Requesting a code records the account,
 * disables the request button and starts a one-second countdown on a Timer while CCPlusAPI sends
 * the request. smsCodeCallback and resetVerify restore the button early when the request fails.
 * Submitting runs validateForm, which copies the inputs into the fields that resetPassword sends.
 * resetPwdCallback parses the JSON reply and either closes the screen or shows the server's
 * message.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 重置用户密码
 */
public class FindPwdActivity extends BaseActivity {

  @BindView(R.id.username_et) EditText mTeleEt;
  @BindView(R.id.password_et) EditText mPwdEt;
  @BindView(R.id.validcode_et) EditText mValidCodeEt;
  @BindView(R.id.validcode_btn) TextView mGetmCaptureCodeTv;
  @BindView(R.id.submit_btn) TextView mSubmitBtn;

  /**
   * Decremented once per displayed second, and set back to 60 when the countdown ends or is reset.
   */
  private int countdownSeconds = 60;   //倒计时参考量
  private Timer mTimer;     //倒计时定时器

  private String account;
  /**
   * Set on every tap of the request button, even when empty. An empty or null value makes
   * validateForm skip its account comparison.
   */
  private String requestedAccount; // 记录请求验证码时所用ID
  private String password;
  private String validCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_pwd);
    ButterKnife.bind(this);
  }


  /**
   * 获取验证码
   */
  @OnClick(R.id.validcode_btn) void getValidateCode() {

    // 先验证数据
    requestedAccount = mTeleEt.getText().toString();
    Resources resources = getResources();
    if (TextUtils.isEmpty(requestedAccount)) {
      ToastUtil.showText(resources.getString(R.string.prompt_username_is_empty));
      return;
    }

    // 发送验证码申请
    sendValidateCode(requestedAccount);
  }

  /**
   * 发送验证码请求
   *
   * @param telephone 用户账号
   */
  private void sendValidateCode(String telephone) {
    // Trace: at 60 this shows "(60)" and leaves 59. The first Timer tick runs at once (delay 0)
    // and shows "(59)", and each later second lowers it. The tick that shows "(1)" leaves 0 and
    // ends the countdown.
    String hint = "重新获取(" + (countdownSeconds--) + ")";
    mGetmCaptureCodeTv.setText(hint);
    mGetmCaptureCodeTv.setEnabled(false);

    // A new Timer is made per request. The network call is made only after the countdown starts,
    // so the button is already disabled while the request is in flight.
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Timer tasks run on the Timer's background thread, so view updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mGetmCaptureCodeTv.setText(
                    getResources().getString(R.string.hint_re_get_validcode)
                            + "(" + (countdownSeconds--) + ")");
            if (countdownSeconds <= 0) {
              // Inside the Runnable this resolves to the enclosing TimerTask's cancel, which stops
              // further ticks of that task.
              cancel();
              mGetmCaptureCodeTv.setText(
                      getResources().getString(R.string.hint_get_validcode));
              mGetmCaptureCodeTv.setEnabled(true);
              countdownSeconds = 60;
            }
          }
        });
      }
    }, 0, 1000);
    // 获取验证码
    CCPlusAPI.getInstance().sendPasswordCode(telephone, smsCodeCallback);
  }

  /**
   * 获取验证码接口回调
   */
  Callback<SmsModel> smsCodeCallback = new Callback<SmsModel>() {
    @Override
    public void success(SmsModel smsModel, Response response) {
      handleSmsResponse(smsModel, response);
    }

    @Override
    public void failure(HttpError error) {
      // Any transport failure ends the countdown early so the user can ask again.
      resetVerify("网络错误");
    }
  };

  /**
   * Outcomes: result true shows a success toast and lets the countdown run on. Result false with a
   * message resets using that message, and result false with an empty message changes nothing. A
   * null model throws inside the try and resets with the generic error.
   */
  public void handleSmsResponse(SmsModel model, Response response) {
    try {
      if (model.result) {
        com.valvanor.tiananyungu.utils.ToastUtil.showText(
                getResources().getString(R.string.success_get_verifycode));
      } else {
        if (!TextUtils.isEmpty(model.message)) {
          String message = model.message;
          resetVerify(message);
        }
      }
    } catch (Exception e) {
      resetVerify(null);
      e.printStackTrace();
    }
  }


  /**
   * A null error shows the generic failure text. Cancelling the whole Timer is why a fresh one is
   * created on the next request. The button and counter then return to their idle state.
   */
  public void resetVerify(String error) {
    if (error != null) {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(error);
    } else {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(
              getResources().getString(R.string.error_get_verifycode));
    }
    if (mTimer != null) {
      mTimer.cancel();
    }
    mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
    mGetmCaptureCodeTv.setEnabled(true);
    countdownSeconds = 60;
  }

  /**
   * 提交信息申请更改
   */
  @OnClick(R.id.submit_btn) void submit() {
    // validateForm must run first, because it fills account, password and validCode, which this
    // call sends.
    if (validateForm()) {
      showProgress(getResources().getString(R.string.dialog_loading));
      CCPlusAPI.getInstance().resetPassword(account, password, validCode, resetPwdCallback);
    }
  }

  /**
   * 更改密码接口回调
   */
  Callback<String> resetPwdCallback = new Callback<String>() {
    @Override
    public void success(String s, Response response) {
      Timber.i(s);
      try {
        // A body that is not JSON, lacks "result", or reports failure without "message" throws
        // JSONException and shows the failure toast.
        JSONObject jsonObject = new JSONObject(s);
        boolean result = jsonObject.getBoolean("result");
        if (result) {
          com.valvanor.tiananyungu.utils.ToastUtil.showText("修改成功");
          finish();
        } else {
          String message = jsonObject.getString("message");
          if (!TextUtils.isEmpty(message)) {
            com.valvanor.tiananyungu.utils.ToastUtil.showTextWithDuration(message,
                    Toast.LENGTH_LONG);
          }
        }
      } catch (JSONException e) {
        dismissProgress();
        com.valvanor.tiananyungu.utils.ToastUtil.showText("修改失败");
        e.printStackTrace();
      }
      // Runs on every success path, including after the catch block.
      dismissProgress();
    }

    @Override
    public void failure(HttpError error) {
      dismissProgress();
      com.valvanor.tiananyungu.utils.ToastUtil.show(R.string.get_failed_please_check);
    }
  };

  /**
   * Checks run in order and stop at the first failure: empty account, empty password, an account
   * that is neither a mobile number nor an email, an account that differs from the one a code was
   * requested for, then an empty code.
   */
  private boolean validateForm() {

    account = mTeleEt.getText().toString();
    password = mPwdEt.getText().toString();
    validCode = mValidCodeEt.getText().toString();

    Resources resources = getResources();

    if (TextUtils.isEmpty(account)) {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(
              resources.getString(R.string.prompt_username_is_empty));
      return false;
    }


    if (TextUtils.isEmpty(password)) {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(
              resources.getString(R.string.prompt_pwd_is_empty));
      return false;
    }

    if (!EmailMobileUtil.isMobile(account) && !EmailMobileUtil.isEmail(account)) {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(
              resources.getString(R.string.prompt_error_email));
      return false;
    }


    // Example: after a code is requested for account A and the field is then edited to B,
    // submission is refused.
    if (!TextUtils.isEmpty(requestedAccount) && !account.equals(requestedAccount)) {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(
              resources.getString(R.string.prompt_account_not_fix));
      return false;
    }

    if (TextUtils.isEmpty(validCode)) {
      com.valvanor.tiananyungu.utils.ToastUtil.showText(
              resources.getString(R.string.prompt_verifycode_is_empty));
      return false;
    }

    return true;
  }

  /**
   * Cancelling stops countdown ticks from touching views after the screen is gone; purge drops
   * cancelled tasks from the Timer's queue.
   */
  @Override protected void onDestroy() {
    if (mTimer != null) {
      mTimer.cancel();
      mTimer.purge();
    }
    super.onDestroy();
  }
}
