/*
 * Lets the user recommend the app to WeChat contacts or moments through WeixinHelper. Each click
 * on one of the two share rows builds a title, a summary and an 80x80 icon thumbnail, sends them,
 * and shows a success or failure toast based on the returned flag.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.WeixinHelper;
import com.valvanor.tiananyungu.R;

/**
 * 推荐给好友
 */
public class RecommendAppActivity extends Activity implements View.OnClickListener{

	private WeixinHelper weixinHelper;// 微信

	private boolean shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommen_app_layout);
		initView();
	}


	private void initView() {
		weixinHelper = new WeixinHelper(this);
		findViewById(R.id.layout_wxfriendCircle).setOnClickListener(this);
		findViewById(R.id.layout_wxfriend).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// The circle row passes 2 and the friend row passes 1 through to sendToWxF.
		if (i == R.id.layout_wxfriendCircle) {
			shared = shareToWeixin(2);
		} else if (i == R.id.layout_wxfriend) {
			shared = shareToWeixin(1);
		}

		if (shared) {
			CustomToast.showResource(RecommendAppActivity.this, R.string.share_success);
		} else {
			CustomToast.showResource(RecommendAppActivity.this, R.string.share_fail);
		}
	}

	private boolean shareToWeixin(int position) {

		// 微信分享功能
		if (!weixinHelper.isInstalled()) {
			// Without the client installed, a tip is shown and false is returned, so onClick adds
			// the failure toast as well.
			CustomToast.showResource(this, R.string.weixin_error_tip);
			return false;
		}
		String title = getResources().getString(R.string.wx_friend_title);
		String summary = getResources().getString(R.string.wx_friend_content);

		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.application_icon);
		byte[] thumb = null;
		// If the icon cannot be decoded, the thumbnail stays null and the share is sent without
		// one.
		if (bm != null) {
			thumb = ImageConverter.scaleToBytes(bm, 80, 80);
		}
		boolean successShare = weixinHelper.sendToWxF(title, summary, thumb, position);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		return successShare;
	}



}
