/*
 * Composes and submits either a new question or a comment, choosing form fields, endpoint and
 * validation by the mode read from the launching intent. Pressing send runs checkInput on the UI
 * thread. A worker from mThreadPool then builds the form, posts it and hands the parsed
 * ResultShare to handleSubmitResult. The submitting flag and a non-cancelable progress dialog
 * bracket that round trip. On success, release and comment modes finish with RESULT_OK.
 */
package com.fenlario.activity.topic.question;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.T;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionReleaseActivity extends QuestionReleaseBase implements
		View.OnClickListener {
	
	private Group<ForwardMember> forwardMembers;
	private static Map<String, List<String>> uploadPicCache;
	
	public static final int MODE_QUESTION_RELEASE = 0;	//发布问答
	public static final int MODE_QUESTION_REPLY = 1;	//话题回复
	public static final int MODE_QUESTION_COMMENT = 4;	//评论
	public static final int MODE_QUESTIONTAB_COMMENT = 5;	//问答回复
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_DISCUSS_ID = "discussId";
	/**
	 * Sent as questionId in reply and comment forms; getStringExtra yields null when the extra is
	 * absent, replacing this default.
	 */
	private String discussId = "0";
	private int mode;
	/**
	 * Set for the whole send round trip so repeated presses are ignored.
	 */
	private boolean submitting;
	private ProgressDialog progressDialog;

	/**
	 * Created on first call and then shared by every caller in the process.
	 */
	public static Map<String, List<String>> getUpPicCacheMap() {
		if (uploadPicCache == null) {
			uploadPicCache = new HashMap<String, List<String>>();
		}
		return uploadPicCache;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Mode and id are read before super.onCreate because the base onCreate calls initView,
		// which this class overrides and which reads mode.
		Intent intent = getIntent();
		mode = intent.getIntExtra(EXTRA_MODE, MODE_QUESTION_RELEASE);
		this.discussId = intent.getStringExtra(EXTRA_DISCUSS_ID);
		Log.w("TAG", "mDiscussId" + this.discussId);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initView() {
		super.initView();
		// Comment mode shrinks the form to the title box alone; reply mode keeps the base layout.
		if (MODE_QUESTION_RELEASE == mode) {
			setTitleRes( R.string.ask);
		} else if (MODE_QUESTION_COMMENT == mode) {
			setTitleRes(R.string.timeline_comment);
			typeLayout.setVisibility(View.GONE);
			descriptionEdit.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
			imageGrid.setVisibility(View.GONE);
			titleEdit.setHint(R.string.hint_question_title);
		}
		
	}


	@Override
	protected void send() {
		if (submitting) {
			return;
		}
		submitting = true;
		hideKeyboard();
		if (!checkInput()) {
			submitting = false;
			return;
		}
		// The parsed entity's content, not the raw title, is what gets posted; null content
		// becomes empty.
		final QuestionEntity te = TopicParserUtil.parseQuestion(titleEdit.getText().toString());
		Log.d("TAG", "\tmQuestionDes   " + descriptionEdit.getText().toString() );
		Log.d("TAG", "\tmQuestionDes   " + titleEdit.getText().toString() );
		Log.w("TAG", "\tQuestionEntity te   " + te );
		final String contentCopy = te.getContent() == null ? "" : te.getContent();
		final String supplement = descriptionEdit.getText().toString() ;
		Log.w("TAG", "\tcontent    " + contentCopy);
		Log.d("TAG", "supplement  " + supplement);
		forwardMembers =  te.getSnsDscsFwdMbr();
		final HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
		progressDialog = getmProgressDialog();
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The dialog is non-cancelable, so the user waits until this runnable dismisses it.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String tempUriValue = "" + new Date().getTime();
				FormEncodingBuilder builder = buildSubmitForm(mode, contentCopy,supplement);
				ResultShare result = httpApi.doPostRequest(getUrl(), builder, ResultShare.class, false, false);
				Log.w("TAG", "get token url  " + result);
				handleSubmitResult(result, tempUriValue);
				// Cleared only after handleSubmitResult, including its two second pause, returns.
				submitting = false;
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * Release sends title, questionDesc and categoryId; reply and comment send questionId and
	 * content; every mode adds mobileType and the grid's image paths.
	 */
	private FormEncodingBuilder buildSubmitForm(int mode, String content, String supplement) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (mode == MODE_QUESTION_RELEASE) {
			builder.add("title", content);
			builder.add("questionDesc", supplement);
			builder.add("categoryId", String.valueOf(categoryId));
		} else if (mode == MODE_QUESTION_REPLY || mode == MODE_QUESTION_COMMENT) {
			builder.add("questionId", discussId);
			builder.add("content", content);
		}
		builder.add("mobileType", "Android");
		builder.add("attachmentFile",GridViewHelper.getAllImagePath(imageGrid));
		return builder;
	}

	private String getUrl() {
		String url = "";
		if (mode == MODE_QUESTION_RELEASE) {
			url = HttpParameters.questionRelease();
			Log.w("LAG", "HttpParameters.questionRelease()" + url);
		} else if (mode == MODE_QUESTION_REPLY || mode == MODE_QUESTION_COMMENT) {
			url = HttpParameters.questionComment();
			Log.w("TAG", "comment: " + url);
		}
		return url;
	}

	/**
	 * Runs on the worker thread; for a null or non-success result it does nothing.
	 */
	private void handleSubmitResult(final ResultShare re , String tempUriValue) {
		if (re != null && "success".equals(re.getResult())) {
				// A list of size one counts as no pictures, as in the input checks, so upload
				// starts at two entries.
				if (imageGrid.getImageList().size() > 1) {
					imageGrid.dscsitemSubmit(UpPicType.ecuploadfile , "");
				}
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mode == MODE_QUESTION_RELEASE) {	
					setResult(RESULT_OK);
					finish();
				} else if (mode == MODE_QUESTION_COMMENT) {
					setResult(RESULT_OK);
					finish();
				} else {
					// Reply mode stays open and toasts on the UI thread: the over-length message
					// past 500 characters, otherwise the failure message.
					final String titleText = titleEdit.getText().toString();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(titleText) && titleText.length() > 500) {
								T.showShortRes(QuestionReleaseActivity.this, R.string.over_words_release );
							} else {
								T.showShortRes(QuestionReleaseActivity.this, R.string.fail_release );
							}
						}
					});
				}
		}
	}

	/**
	 * Any mode but release and comment, reply included, is rejected here, so send stops.
	 */
	@Override
	protected boolean checkInput() {
		if (mode == MODE_QUESTION_RELEASE) {
			return checkQuestionInput();
		} else if (mode == MODE_QUESTION_COMMENT) {
			return checkCommentInput();
		}
		return false;
	}

	private boolean checkQuestionInput() {
		// Needs title text or a second image entry, then a non-empty category label set by the
		// base picker.
		if (TextUtils.isEmpty(titleEdit.getText().toString()) && imageGrid.getImageList().size() == 1) {
			T.showShortRes(this, R.string.error_content_pic);
			return false;
		}
		if(typeResultTv.getText().toString().equalsIgnoreCase("")){
			T.showShortRes(this, R.string.question_type);
			return false;
		}
		return true;
	}

	private boolean checkCommentInput() {
		if (TextUtils.isEmpty(titleEdit.getText().toString()) && imageGrid.getImageList().size() == 1) {
			T.showShortRes(this, R.string.error_content);
			return false;
		}
		return true;
	}
}
