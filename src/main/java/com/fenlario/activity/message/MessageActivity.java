package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.EcUnreadMsg;

public class MessageActivity extends BaseActivity implements OnClickListener {

	private static final int REFRESH_MSG = 1;
	private int todoCount;
	private int toReadCount;
	private int taskToReadCount;
	private TextView backlogCountTv;
	private TextView atCountTv;
	private TextView readCountTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_tab);

		initView();

		showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				loadData();
				dismissProgressDialog();
			}
		});
	}

	private void initView() {
		backlogCountTv = (TextView) findViewById(R.id.backlog_count_tv);
		atCountTv = (TextView) findViewById(R.id.at_count_tv);
		readCountTv = (TextView) findViewById(R.id.read_count_tv);

		findViewById(R.id.backlog_rl).setOnClickListener(this);
		findViewById(R.id.at_rl).setOnClickListener(this);
		findViewById(R.id.read_rl).setOnClickListener(this);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_MSG:
				renew();
				break;

			default:
				break;
			}
		};
	};

	void loadData() {
		try {
			HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
			EcUnreadMsg count = api.doGetRequest(
					HttpParameters.messageCountUrl(), EcUnreadMsg.class, false, false);

			if (count != null) {
				todoCount = count.todoCount;
				toReadCount = count.toReadCount;
				this.taskToReadCount = count.taskToReadCount;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler.sendEmptyMessage(REFRESH_MSG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			});
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onClick(View view) {
		final Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.backlog_rl:
			intent.setClass(MessageActivity.this, BacklogTabActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.at_rl:
			intent.setClass(MessageActivity.this, AboutMeActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.read_rl:
			intent.setClass(MessageActivity.this, TaskToReadActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	private void renew() {

		if (todoCount > 0) {
			backlogCountTv.setVisibility(View.VISIBLE);
			backlogCountTv.setText(todoCount + "");
		} else {
			backlogCountTv.setVisibility(View.GONE);
		}

		if (toReadCount > 0) {
			atCountTv.setVisibility(View.VISIBLE);
			atCountTv.setText(toReadCount + "");
		} else {
			atCountTv.setVisibility(View.GONE);
		}

		if (taskToReadCount > 0) {
			readCountTv.setVisibility(View.VISIBLE);
			readCountTv.setText(taskToReadCount + "");
		} else {
			readCountTv.setVisibility(View.GONE);
		}
	}

}
