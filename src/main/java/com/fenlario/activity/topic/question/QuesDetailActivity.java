/*
 * Shows one question with its answers. The question id from the intent is fetched on a worker
 * thread, and the result reaches the main-thread handler. The handler binds the header view
 * (author, time, category, text, links, pictures) and gives the answer group to the reply list.
 * The question field is shared by the worker and the handler, and the collect, reply and delete
 * actions all read it, so they depend on the first load having finished. Replying opens the
 * release screen and reloads on return. Leaving returns code 5 with a "change" extra, and a
 * successful delete returns code 1 with the id.
 */
package com.fenlario.activity.topic.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.ReplyQuestionAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultQuestionDetail;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.NetUtil;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

public class QuesDetailActivity extends BaseActivity implements View.OnClickListener, FileLoader.OnLoadCompleteListener {

	protected static final String TAG = QuesDetailActivity.class.getSimpleName();
	
	private static final int MSG_SHOW_TOAST = 2;
	private static final int MSG_REFRESH = 3;
	/**
	 * Starts as an empty group so the list adapter has something to show before the first load. It
	 * is replaced by the loaded answer list.
	 */
	private Group<SnsItem> answers = new Group<SnsItem>();;
	private int replyCount;

	private String currentMemberId;

	private String topicId;

	private SnsItem snsItem;

	TextView collectText;

	LinearLayout collectLayout;

	private View respondLayout;

	private View headPhotoLayout;
	private ImageView headImage;

	private TextView nameText;
	private TextView timeText;
	private TextView typeText;
	private TextView supplementText;
	private TextView contentText;
	private LinearLayout linkLayout;

	private GridView pictureGrid;

	private ListView attachmentList;

	private View deleteLayout;

	private LayoutInflater mInflater;
	private ReplyQuestionAdapter replyAdapter;

	private ListView replyList;

	private View detailHeaderView;

	private TitleBar centerTitleBar;

	private LinearLayout titleLayout;

	private TextView titleText;

	private View footerView;

	private String title;
	private List<String> attachExts;
	private List<String> picExts;
	private Group<ForwardMember> snsDscsFwdMbr;

	/**
	 * Together with edited and ReplyQuestionAdapter.replyDeleted, this decides the "change" extra
	 * sent back when leaving.
	 */
	private boolean modified;
	/**
	 * Set after a successful collect toggle and whenever the reply screen is opened, even if the
	 * reply is then cancelled.
	 */
	private boolean edited;

	private TitleBar titleBar;

	private boolean dataDeleted;

	private HttpFileLoader mFileLoader;

	private QuestionEntity question;

	/**
	 * Read from the intent, then overwritten by requestCollect with the collect action code sent
	 * to the server.
	 */
	private int questionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_activity);
		// Both extension lists are loaded before init starts the background request, so they exist
		// when the loaded result reaches showPictures.
		attachExts = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
		picExts = Arrays.asList(getResources().getStringArray(R.array.picfileExt));
		init();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
	}

	private void init() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFileLoader = new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);
		// The id arrives as a serializable extra and is cast to String; a missing extra leaves
		// topicId null.
		topicId = (String) getIntent().getSerializableExtra("question_ID");
		questionType = (Integer) getIntent().getIntExtra("question_type", 0);
		detailHeaderView = mInflater.inflate(R.layout.question_detail, null);
		footerView = mInflater.inflate(R.layout.list_head_layout, null);
		replyAdapter = new ReplyQuestionAdapter(this);
		replyList = (ListView) findViewById(R.id.lv_question);
		// Header and footer are added before setAdapter, which older ListView versions require.
		// The header holds the whole question, so the question and its answers scroll together.
		replyList.addHeaderView(detailHeaderView);
		replyList.addFooterView(footerView);
		replyList.setAdapter(replyAdapter);
		replyAdapter.setGroup(answers);
		currentMemberId = Global.getMemberId();
		initTitleBar();
		initView();
		showProgressDialog(R.string.loading);
		// The request runs off the main thread and reaches the screen only through handler
		// messages. The progress dialog is dismissed whether the request succeeded or not.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				doRequestShareDetail();
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Runs on a worker thread. A failed request (null result) posts the network error toast and
	 * leaves question and the screen as they were. A result posts MSG_REFRESH; one whose detail is
	 * null sets question to null, and the handler then treats the question as deleted.
	 */
	public void doRequestShareDetail() {
		 HttpApi httpApi = HttpApi.getInstance(this);
		 String url1 = HttpParameters.getQuestionDetailUrl(topicId);
		 Log.w("TAG", "1"+url1);
		 ResultQuestionDetail result = httpApi.doGetRequest(url1, ResultQuestionDetail.class, false, false);
		 Log.w("TAG", "-2-"+result);
		 if(result != null){
			 question = result.getQuestionDetail();
			 Log.w("TAG", "3"+question);
		 }
		 Log.w("TAG", "-4-"+result);
		 if (result != null) {
			 handler.sendEmptyMessage(MSG_REFRESH);
		 } else {
			 handler.obtainMessage(MSG_SHOW_TOAST, R.string.net_error_tip, 0).sendToTarget();
		 }
	}

	private void initView() {
		collectLayout = (LinearLayout)findViewById(R.id.bottom_collect_ll);
		collectText = (TextView)findViewById(R.id.tv_collect);
		respondLayout = findViewById(R.id.bottom_respond_ll);
		headPhotoLayout = detailHeaderView.findViewById(R.id.head_photo_fl);
		headImage = (ImageView) detailHeaderView.findViewById(R.id.iv_head);
		nameText = (TextView) detailHeaderView.findViewById(R.id.tv_name);
		contentText = (TextView) detailHeaderView.findViewById(R.id.tv_content);
		timeText = (TextView) detailHeaderView.findViewById(R.id.tv_question_time);
		supplementText = (TextView) detailHeaderView.findViewById(R.id.tv_supplement);
		typeText = (TextView) detailHeaderView.findViewById(R.id.tv_type);
		// A long press highlights the question text and opens the action menu with that text.
		// Returning false leaves the long click unconsumed.
		contentText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
				UIManager.showActionMenu(QuesDetailActivity.this, v, contentText.getText().toString(), true);
				return false;
			}
		});
		
		headImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(question.getCreatePerson() != null){
					TopicHelper.showTopicMessage(QuesDetailActivity.this, question.getCreatePerson());
				}
			}
		});
		
		collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked before the call so an offline tap shows the connection message and
				// leaves the label unchanged. toggleCollect itself ignores a question that has not
				// loaded yet.
				if(!NetUtil.isNetworkAvailable(QuesDetailActivity.this)){
					T.showShortRes(QuesDetailActivity.this, R.string.exception_not_connect_network);
					return ;
				}
				toggleCollect(question);
			}
		});
		
		linkLayout = (LinearLayout) detailHeaderView.findViewById(R.id.layout_wrap_link);
		pictureGrid = (GridView) detailHeaderView.findViewById(R.id.picture_gv);
		attachmentList = (ListView) detailHeaderView.findViewById(R.id.attachment_lv);
		deleteLayout = detailHeaderView.findViewById(R.id.topic_delete_ll);
		deleteLayout.setOnClickListener(this);
	}

	private void bindQuestion(QuestionEntity question) {
		loadHeadPhoto(question);
		nameText.setText(question.getCreatePersonName());
		Log.w("TAG", String.valueOf(question.getCreatePersonName()));
		Log.w("TAG", String.valueOf(question.getCreateTime()));
		Log.w("TAG", String.valueOf(question.getQuestionDesc()));
		// A null time shows as empty; otherwise ":00" is appended before the relative-time
		// formatting.
		timeText.setText(question.getCreateTime() == null ? "" : StringFormatters.formatRelativeTime(question.getCreateTime()+":00"));
		typeText.setText(question.getCategoryName() == null ? " " : question.getCategoryName());
		supplementText.setText(question.getQuestionDesc());
		updateDeleteVisibility(question);
		showPictures(question.getAttachmentList());
		// The question's title, not its description, fills contentText and is parsed for links.
		// The description goes to supplementText.
		title = question.getTitle();
		setLinkText(contentText, title);
		
		// Registered again on every bind. Opens the release screen in mode 4 for this question
		// with request code 3, and onActivityResult answers that code by reloading. edited is set
		// at launch, so leaving afterwards reports a change even if no reply was sent.
		respondLayout.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(QuesDetailActivity.this, QuestionReleaseActivity.class);
                intent.putExtra("mode", 4);
                intent.putExtra("discussId", QuesDetailActivity.this.question.getId());
                startActivityForResult(intent, 3);
                edited = true;
            }
        });
		// The label shows the action a tap would take: cancel when already collected, collect
		// otherwise.
		if (question.getIsCollect()) {
			collectText.setText(R.string.timeline_favorite_cancle);
		} else {
			collectText.setText(R.string.timeline_favorite);
		}
	}
	
	/**
	 * Flips the label before the request runs, then sends the request. For example, a collected
	 * question shows the collect label at once while the cancel request is in flight.
	 */
	private void toggleCollect(QuestionEntity entity) {
		if (entity == null) {
			return;
		}
		if (entity.getIsCollect()) {
			collectText.setText(R.string.timeline_favorite);
		} else {
			collectText.setText(R.string.timeline_favorite_cancle);
		}
		requestCollect(question);
	}

	
	private void requestCollect(final QuestionEntity entity) {
		// Code 0 is sent when the entity is already collected and 1 when it is not. For example, a
		// collected entity sends 0.
		questionType = entity.getIsCollect()?0:1;
		final String url = HttpParameters.getCollectQuestionUrl(question.getId(), questionType);
		Log.w("TAG", "1"+url);
		final HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
		mThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				int what = MSG_SHOW_TOAST;
				int message = R.string.fail_favorite;
				
				ResultState result = httpApi.doGetRequest(url, ResultState.class, false, false);
				Log.w("TAG", "re"+(result == null ? null : result.getResult()));
				// Only an exact "success" result flips the entity's collect flag and picks the
				// matching success message. A null result or any other value leaves the flag
				// unchanged and reports failure. In every case the outcome goes to the handler as
				// a toast message.
				if (result != null && "success".equals(result.getResult())) {
					edited = true;
					if (!entity.getIsCollect()) {
						entity.setIsCollect(true);
						message = R.string.success_favorite;
					} else {
						entity.setIsCollect(false);
						message = R.string.success_cancel_favorite;
					}
				} else {
					message = R.string.fail_favorite;
				}
				
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = message;
				handler.sendMessage(msg);
			}
		});
		
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread. The worker threads
	 * post here for anything that touches views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case MSG_SHOW_TOAST:
				final int resId = msg.arg1;
				T.showShortRes(QuesDetailActivity.this, resId);
				break;
			case MSG_REFRESH:
				// Without a detail, the handler shows the deleted message and closes the screen.
				if(question != null){
					bindQuestion(question);
					answers = question.getAnswerList();
					// An empty answer list leaves the adapter on the group it already had, so a
					// reload with no answers keeps the previous rows.
					if(answers.size() > 0){
						replyAdapter.setGroup(answers);
					}
				}else{
					T.showShortRes(QuesDetailActivity.this, R.string.data_has_delete);
					dataDeleted = true;
					finish();
				}
			}
		}
	};
	
	public void reduceReplyCount() {
		replyCount--;
	}

	/**
	 * The text goes through parseLinkBlock with linkLayout, then smiley conversion, then
	 * buildReplyText with the forwarded members. A null link is treated as empty. The link
	 * movement method makes the resulting spans tappable.
	 */
	private void setLinkText(TextView textView, String link) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		link = link == null ? "" : link;
		// Cleared first because parseLinkBlock adds link views, and a reload would otherwise stack
		// duplicates.
		linkLayout.removeAllViews();
		Spannable span = new SpannableStringBuilder(SmileyAtReplyParser.toSmileySpannable(TopicParserUtil.parseLinkBlock(this, linkLayout,
				R.drawable.url_img_default, link)));
		textView.setText(SmileyAtReplyParser.buildReplyText(span.toString(), snsDscsFwdMbr, null, null));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	

	private void loadHeadPhoto(QuestionEntity question) {
		// Loads the author's icon from the preview base URL plus the icon path, fitted and
		// centre-cropped to the view. The default photo shows while loading and on error.
		Picasso.with(this)
        .load(Global.getEcFilePreviewUrl()+question.getIconUrl())
        .placeholder(R.drawable.default_photo)
        .error(R.drawable.default_photo)
        .centerCrop()
        .fit()
        .into(headImage);
	}

	private void updateDeleteVisibility(QuestionEntity question) {
		// The delete entry is shown only to the question's creator, found by comparing the creator
		// field with the current member id.
		if (question.getCreatePerson().equals(Global.getMemberId())) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}
	}

	private void showPictures(Group<SnsFileItem> attachments) {
		// Only attachments whose file type is in picExts go to the grid. Each list is built with a
		// trailing comma that is cut at the end, e.g. short paths a and b give "a,b," and then
		// "a,b". Both lists grow in the same loop, so thumbnail i and original i belong to the
		// same picture.
		if (attachments != null && attachments.size() > 0) {
			final StringBuilder builder = new StringBuilder();
			final StringBuilder builderFilePaths = new StringBuilder();
			for (SnsFileItem attach : attachments) {
				if (picExts.contains(attach.getFileType())) {
					builder.append(attach.getShortPath() + ",");
					builderFilePaths.append(attach.getFilePath() + ",");
				}
			}
			final String shortPaths = builder.toString();
			final String filePaths = builderFilePaths.toString();
			// When attachments exist but none is a picture, the grid is hidden and attachmentList
			// keeps its current visibility.
			if (TextUtils.isEmpty(filePaths)) {
				pictureGrid.setVisibility(View.GONE);
			} else {
				pictureGrid.setVisibility(View.VISIBLE);
				final String array = shortPaths.substring(0, shortPaths.lastIndexOf(","));
				final String array1 = filePaths.substring(0, filePaths.lastIndexOf(","));
				final String[] thumbnails = PicHelper.toFullUrls(array);
				final String[] originals = PicHelper.toFullUrls(array1);
				if (thumbnails.length <= 0) {
					return;
				}
				PictureAdapter pictureAdapter = new PictureAdapter(this, R.drawable.thumble_default_photo, thumbnails);
				pictureGrid.setAdapter(pictureAdapter);
				pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						openPhotoBrowser(position, thumbnails, originals);
					}
				});
			}

		} else {
			// With no attachments at all, both the grid and the attachment list are hidden.
			pictureGrid.setVisibility(View.GONE);
			attachmentList.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the tapped index and both URL arrays to the photo browser as extras.
	 */
	private void openPhotoBrowser(int position, String[] thumbnails, String[] originals) {
		final Intent photoIntent = new Intent(this, PhotoBrowseActivity.class);
		photoIntent.putExtra("position", position);
		photoIntent.putExtra("thumbnails", thumbnails);
		photoIntent.putExtra("originals", originals);
		startActivity(photoIntent);
	}

	
	private void downloadAttachment(Attach attach, View attachNameView) {
		ProgressBar attachProgressBar = (ProgressBar) attachNameView.findViewById(R.id.progressbar_attach);
		final Object tag = attachProgressBar.getTag();
		// A non-empty tag on the progress bar is taken as a local file path. If that file exists,
		// it is opened directly and nothing is downloaded.
		if (tag != null && !"".equals(tag)) {
			String path = (String) tag;
			if(FileUtil.isExistingFile(path)){
				AttachHelper.openFile(this, path);
				return;
			}
		}
		// Otherwise the bar is shown, and the loader fetches the preview base URL plus the
		// attachment's URL, with the bar passed to the loader.
		attachProgressBar.setVisibility(View.VISIBLE);
		mFileLoader.load(Global.getEcFilePreviewUrl()+attach.attachUrl, attachProgressBar);
	}

	@Override
	public void onLoadComplete(ProgressBar progressbar) {

	}

	private void initTitleBar() {
		centerTitleBar = (TitleBar)findViewById(R.id.bar);
		titleLayout = centerTitleBar.getTitleLl();
		titleText = centerTitleBar.getTitleTv();
		titleText.setText("详情");
		
		View mLeftButton = findViewById(R.id.iv_left);
		mLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ReplyQuestionAdapter.replyDeleted is static, so reply edits also count as a
				// change.
				if (modified || edited || ReplyQuestionAdapter.replyDeleted) {
					intent.putExtra("change", true);
				} else {
					intent.putExtra("change", false);
				}
				// Result code 5 is returned in both cases; only the extra differs.
				setResult(5, intent);
				finish();
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles every key press the same way as the title bar's back button. Returning true
		// stops any default handling of the key.
		Intent intent = new Intent();
		if (modified || edited || ReplyQuestionAdapter.replyDeleted) {
			intent.putExtra("change", true);
		} else {
			intent.putExtra("change", false);
		}
		setResult(5, intent);
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_delete_ll:
			confirmDelete();
			break;
		default:
			break;
		}

	}

	private void confirmDelete() {
		new AlertDialog.Builder(this).setTitle(R.string.delete_share).setMessage(R.string.delete_ok).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The delete request runs on a worker thread once the user confirms; cancel just
				// closes the dialog.
				mThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						deleteQuestion();
					}
				});
			}
		}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Runs on a worker thread. Success closes with result code 1 and the question id, unlike the
	 * code 5 of a normal exit. Failure shows a toast through runOnUiThread because toasts need the
	 * main thread.
	 */
	private void deleteQuestion() {
		String url = HttpParameters.getDeleteQuestionUrl(question.getId());
		HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
		Log.w("TAG", "--"+url);
		Result ret = httpApi.doGetRequest(url, Result.class, false, false);
		Log.w("TAG", "---"+ret);
		Log.w("TAG", "---"+(ret == null ? null : ret.getResult()));
		if (ret != null && "success".equals(ret.getResult())) {
			dataDeleted = true;
			Intent intent = new Intent();
			intent.putExtra("id", question.getId());
			QuesDetailActivity.this.setResult(1, intent);
			finish();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.showResource(QuesDetailActivity.this, R.string.fail_favorite);
				}
			});
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return before any handling, including the super call.
		if (resultCode != RESULT_OK) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 3 is the reply screen. A successful reply reloads the whole question, which
		// binds the header and the answer list again.
		case 3:
			showProgressDialog(R.string.loading);
            mThreadPool.execute(new Runnable() {
                public void run() {
                	doRequestShareDetail();
                    dismissProgressDialog();
                }
            });
			break;			
		case 2:
		default:
			break;
		}
	}

}
