/*
 * Receives WeChat payment results and turns them into PayEvent posts. onCreate creates an IWXAPI
 * and passes it the launching intent with this activity as the handler, and onNewIntent does the
 * same for later intents. onResp posts a success event only for ERR_OK on a pay-type response and
 * a fail event for every other code. It then shows a toast and finishes.
 */
package com.valvanor.tiananyungu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.PayEvent;
import com.valvanor.tiananyungu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate, which onNewIntent relies on having run first.
     */
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests sent from WeChat are ignored here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Timber.e("");
        String result = "";

        // Responses of any other type post no event but still reach the toast and finish below.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, "fail", ""));
                    Timber.e("");
                    break;
                // Cancellation is reported with the same "fail" status as other errors. Only its
                // message tells it apart.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, "fail", "用户取消支付"));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, "success"));
                    break;
                default:
                    EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, "fail", ""));
                    Timber.e("");
                    break;
            }
        }
        result = getString(R.string.pay_result_callback_msg) + result;
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.showTextWithDuration(result, Toast.LENGTH_LONG);
        }
        // Finishing after every response, whatever its type, closes this activity so control
        // returns to the screen that started the payment.
        finish();
	}
}
