/*
 * Lets the user write a reply to a topic, optionally with images from a ShareGridView, and post
 * it. The topic and discussion ids come from the starting intent. The title-bar action checks that
 * the text is not empty, then a pool thread posts the form. On a "success" reply that carries a
 * discussion entry, the grid's images are submitted against the entry's item id, and the entry
 * goes back to the caller as SnsItem JSON before the screen finishes.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.R;

import java.util.Date;
import java.util.List;

public class TaskTopicActivity extends BaseActivity {
	private static final int MSG_SEND_ERROR = 1;
	private EditText contentEdit;
	private ShareGridView shareGridView;
	private String topicId;
	private String topicTypeId;
	private String discussionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_topic_layout);
		topicId = getStringExtra("topicId");
		topicTypeId = getStringExtra("topicTypeId");
		discussionId = getStringExtra("discussionId");
		initViews();
		initListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is passed to the grid view, which is looked up
		// again here.
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		shareGridView.onResult(requestCode, resultCode, data);
	}

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.edit_content);
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
	}

	protected void initListeners() {
		((Button) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_right);
		tvTitle.setText(R.string.task_publish_report);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text shows a toast and nothing is sent.
				if (!validateContent()) {
					return;
				}
				send();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText(R.string.task_title_topic2);
	}

	private boolean validateContent() {
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			CustomToast.showResourceIndexed(this, Gravity.BOTTOM,R.string.hint_input_content);
			return false;
		}
		return true;
	}

	private void send() {
		showProgressDialog(R.string.sending);
		// The network call blocks, so it runs on mThreadPool; the text is read on that thread just
		// before posting.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String content = contentEdit.getText().toString();
				submitContent(content);	
				dismissProgressDialog();
			}
		});
	}

	private void submitContent(String content) {
		String discussId = "";
		// An absent or empty discussionId is sent as an empty discussId.
		if(!TextUtils.isEmpty(discussionId)){
			discussId = String.valueOf(discussionId);
		}
		String topicId = this.topicId;
		String url = HttpParameters.discussReplyBaseUrl();
		String timestamp = "" + (new Date().getTime());
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("discussId", discussId);
		formEncodingBuilder.add("content", content);
		// parentId is -1 for every post made here.
		formEncodingBuilder.add("parentId", "-1");
		// String concatenation turns a missing topicTypeId or topicId into the text "null".
		formEncodingBuilder.add("topicTypeId", "" + topicTypeId);
		formEncodingBuilder.add("topicId", "" + topicId);
		formEncodingBuilder.add("mobileType", "Android");
		formEncodingBuilder.add("attachmentFile", GridViewHelper.getAllImagePath(shareGridView));
		HttpApi httpApi = HttpApi.getInstance(this);
		ResultShare result = httpApi.doPostRequest(url, formEncodingBuilder,ResultShare.class, false, false);
		// Only an exact "success" result with a discussion entry finishes the screen; any other
		// outcome leaves it open with the text kept after the dialog closes.
		if (result != null && "success".compareTo(result.getResult()) == 0 && result.getDiscuss() != null) {
			ReleaseEntity ds = result.getDiscuss();
			// Images are submitted after the post because they are tied to the new entry's item
			// id; the helper's shared map is cleared afterwards.
			List<String> fileUrls = shareGridView.dscsitemSubmit(UpPicType.ecuploadfile, ds.getDscsItemId());
			GridViewHelper.clearMap();
			finishWithResult(ds,fileUrls);
		}
	}
	/**
	 * The SnsItem is returned under "snsItem" with RESULT_OK; images are attached only when the
	 * upload returned a list.
	 */
	private void finishWithResult(ReleaseEntity ds, List<String> fileUrls) {
		SnsItem snsitem = TaskTopicListActivity.toSnsItem(ds);
		if (fileUrls != null) {
			snsitem.setSnsItemImage(ServerFileConvertor.toSnsFileItems(fileUrls));
		}
		Intent data = new Intent();
		data.putExtra("snsItem", JSonUtils.toJson(snsitem));
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	private int getIntExtra(String key, int defaultValue) {
		Intent intent = getIntent();
		if (intent.hasExtra(key)) {
			return intent.getIntExtra(key, -1);
		}
		return defaultValue;
	}

	/**
	 * Returns null when the extra is absent.
	 */
	private String getStringExtra(String key) {
		Intent intent = getIntent();
		if (intent.hasExtra(key)) {
			return intent.getStringExtra(key);
		}
		return null;
	}
	


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_ERROR:
				CustomToast.showResourceIndexed(TaskTopicActivity.this,Gravity.BOTTOM, R.string.error_send);
				break;
			}
		}
	};
}
