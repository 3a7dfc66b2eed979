/*
 * Shows one topic (a share, notice or activity) whose id and type come from the launching intent,
 * with the topic body in a list header and its replies as the list rows. The detail is fetched on
 * a pool thread; handler message 3 then binds it on the main thread or closes the screen if
 * nothing came back. Like, favorite and sign-up taps update the screen at once and send their
 * request on a pool thread; favorite and sign-up results come back as toasts through handler
 * messages 2 and 1. The reply count, like count, favorite flag and join flag live in fields and go
 * back to the caller when the activity finishes (result code 2), unless a delete succeeded (result
 * code 1).
 */
package com.fenlario.activity.topic;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.commonadapter.ReplyAdapter2;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Employee;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupEntity;
import com.fenlario.common.entity.PraiseEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ResultTopicDetail;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.SnsPraise;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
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
import com.fenlario.dao.DBOpenHelper;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.image.ImagesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * 动态明细
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
		FileLoader.OnLoadCompleteListener {
	/** 公告类型 */
	private final static int TYPE_SHARE = 1;// 分享
	/**
	 * These values are compared with the "topic_type" intent extra. Its default 0 matches none of
	 * them, so no title, no type line and a hidden bottom bar (the last branch of setupBottomBar).
	 */
	private final static int TYPE_NOTICE = 2;// 公告
	private final static int TYPE_ACTIVITY = 3;// 活动

	// 跳转标识
	private final static int REQ_COMMENT_RELEASE = 0x3;

	protected static final String TAG = TopicDetailActivity.class
			.getSimpleName();
	/**
	 * Filled from resources in onCreate before any binding. showAttachments tests attachExts
	 * first, so a type listed in both arrays is treated as an attachment.
	 */
	private List<String> attachExts;
	private List<String> picExts;

	private TitleBar titleBar;
	private TextView rightBtn;
	private ListView listView;
	private ReplyAdapter2 replyAdapter;

	private View headPhotoLayout;
	private View headView;
	private ImageView headImage;
	private TextView nameTv;
	private TextView timeTv;
	private TextView contentTv;
	private TextView themeTv;// 活动主题
	private View addressLayout;// 活动地点layout
	private TextView addressTv;// 活动地点
	private View activityTimeLayout;
	private TextView activityTimeTv;// 活动时间
	private GridView pictureGrid;// 图片
	private TextView shareTypeTv;// 分享类型
	private TextView phoneTypeTv;// 手机版本号
	private TextView noticeTitleTv;// 公告标题
	private View praiseLine;// 点赞部分的线
	private View deleteLayout;
	private View signLayout;
	private TextView signTv;// 签到和报名的划线tv
	/**
	 * Text of the first item of the topic's item list, which holds the topic body rather than a
	 * reply.
	 */
	private String content;

	private ListView attachList;

	private LinearLayout praiseLayout;// 赞的layout
	private TextView praiseTv;// 赞的显示tv
	/**
	 * Null until the detail request returns a topic. It is written on a pool thread and read on
	 * the main thread after handler message 3.
	 */
	private TopicEntity topic;
	private int topicType;
	private String topicId;
	/**
	 * "N" means not collected. Any other value, null included, is shown as collected, and a
	 * successful toggle then sets it to "N".
	 */
	private String ifCol;// 是否收藏
	/**
	 * Set to "N" in showApplyState when the server value is blank. After that it changes only when
	 * a sign-up request succeeds, so the label can differ from it while a request is pending.
	 */
	private String isJoin;
	/**
	 * The value "E" hides the sign-up button in both showApplyState and setupBottomBar.
	 */
	private String activityState;
	String result;
	private View mRootView;
	private LayoutInflater mInflater;
	private TextView favoriteTv;
	private TextView likeTv;
	/**
	 * Set when a delete succeeded or the topic could not be loaded, so that finish() does not
	 * replace that outcome with sendResult's code 2.
	 */
	private boolean skipResultOnFinish;
	/**
	 * Starts empty so the adapter has a group before loading ends. Handler message 3 replaces it
	 * with the topic's item list minus its first entry.
	 */
	private Group<SnsItem> snsItems = new Group<SnsItem>();
	private Group<ForwardMember> snsDscsFwdMbr;
	private RelativeLayout applyLayout;
	private TextView applyTv;
	private ImageView likeIcon;// 点赞按钮
	private ImageView favoriteIcon;// 收藏button
	/**
	 * Filled once by showPraises and used only to choose the like button's first state. Toggling
	 * the like does not update it.
	 */
	private List<String> praiserIds = new ArrayList<String>();// 点赞人的id集合
	private String myName;// 我的名称
	private int goodCount;
	/**
	 * Taken from the full item list size in bindTopic, before the handler removes the body item.
	 * So 3 items give replyCount 3 while 2 reply rows are shown. It is incremented for each reply
	 * added through onActivityResult.
	 */
	private int replyCount;
	private View praiseButton;
	private View commentLayout;
	private View collectLayout;
	private View collectLine;
	private View signLine;
	private View bottomLine;
	private View emptyView;
	Employee employee;
	DBOpenHelper dbHelper;

	private SnsItem replyItem;

	private HttpFileLoader mFileLoader;

	/**
	 * The extension lists are loaded before init() because the detail request started there ends
	 * in showAttachments, which needs them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_detail_activity);
		// 加载附件和图片后缀名数组
		attachExts = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
		picExts = Arrays.asList(getResources().getStringArray(R.array.picfileExt));
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stops downloads started by openAttach and drops the loader reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
	}

	/**
	 * Builds the list with its header, wires the views, then loads the topic on mThreadPool while
	 * a progress dialog is shown.
	 */
	private void init() {
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFileLoader = new HttpFileLoader();
		// Registered before any download can start, so each attachment download finished by this
		// loader reaches onLoadComplete.
		mFileLoader.setOnLoadCompleteListener(TopicDetailActivity.this);

		// Both values are used to build the detail URL. topicType also picks the title, type line
		// and bottom bar layout throughout.
		topicId = (String) getIntent().getSerializableExtra("topic_ID");
        topicType = getIntent().getIntExtra("topic_type", 0);

        headView = mInflater.inflate(R.layout.share_head_view1, null);
		praiseLine = headView.findViewById(R.id.head_view_line);

		replyAdapter = new ReplyAdapter2(this);
		listView = (ListView) findViewById(R.id.lv_share);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(replyAdapter);
		replyAdapter.setGroup(snsItems);

		myName = Global.getUserRealName();

		// The views must be found before the request starts, because its handler message binds
		// them.
		initTitleBar();
		initView();
		showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				doRequestShareDetail();
				dismissProgressDialog();
			}
		});
	}

	private void initView() {
		headPhotoLayout = headView.findViewById(R.id.head_photo_fl);
		headImage = (ImageView) headView.findViewById(R.id.iv_head);
		noticeTitleTv = (TextView) headView.findViewById(R.id.notice_title_tv);
		nameTv = (TextView) headView.findViewById(R.id.tv_name);
		themeTv = (TextView) headView.findViewById(R.id.tv_huodong_theme);
		addressLayout = headView.findViewById(R.id.layout_huodong_address);
		addressTv = (TextView) headView.findViewById(R.id.tv_huodong_address);
		contentTv = (TextView) headView.findViewById(R.id.tv_content);
		// 长按复制
		contentTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
				UIManager.showActionMenu(TopicDetailActivity.this, v, contentTv.getText().toString(), true);
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});

		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads topic at click time, so it relies on the topic having loaded by then.
				TopicHelper.showTopicMessage(TopicDetailActivity.this, topic.getCreateMbrId());
			}
		});
		// showContent clears this container and refills it with link views parsed from the body
		// text.
		linkLayout = (LinearLayout) headView.findViewById(R.id.layout_wrap_link);

		pictureGrid = (GridView) headView.findViewById(R.id.picture_gv);
		// 动态附件
		attachList = (ListView) headView.findViewById(R.id.attachment_lv);

		timeTv = (TextView) headView.findViewById(R.id.tv_time);
		activityTimeLayout = headView.findViewById(R.id.huodong_time_rl);
		activityTimeTv = (TextView) headView.findViewById(R.id.huodong_time_tv);// 活动时间
		shareTypeTv = (TextView) headView.findViewById(R.id.tv_share_type);
		phoneTypeTv = (TextView) headView.findViewById(R.id.tv_phone_type);
		deleteLayout = headView.findViewById(R.id.topic_delete_ll);
		praiseLayout = (LinearLayout) headView.findViewById(R.id.layout_praise);
		praiseTv = (TextView) headView.findViewById(R.id.tv_praise);
		applyLayout = (RelativeLayout) headView.findViewById(R.id.layout_apply);
		applyTv = (TextView) headView.findViewById(R.id.tv_apply);

		deleteLayout.setOnClickListener(this);

		mRootView = findViewById(R.id.bottom_ll);
		// Notices never show the comment, like or sign-up bar.
		if (topicType == TYPE_NOTICE) {
			mRootView.setVisibility(View.GONE);
		}

		collectLine = findViewById(R.id.collect_line);
		signLine = findViewById(R.id.sign_line);
		signTv = (TextView) findViewById(R.id.sign_tv);
		commentLayout = findViewById(R.id.comment_ll);
		collectLayout = findViewById(R.id.collect_ll);
		praiseButton = findViewById(R.id.praise_ll);
		signLayout = findViewById(R.id.sign_ll);
		likeIcon = (ImageView) findViewById(R.id.iv_like);
		likeTv = (TextView) findViewById(R.id.tv_like);
		bottomLine = findViewById(R.id.topic_detail_bottom_line);
	}

	/**
	 * Most fields come from item 0 of the topic's item list, the topic body: push source, forward
	 * members, files and content. showApplyState must run before showPraises, because showPraises
	 * calls setupBottomBar, which reads isJoin and activityState. snsDscsFwdMbr must be set before
	 * showContent, which passes it to the reply-text builder.
	 */
	private void bindTopic(TopicEntity topicEntity) {
		activityState = topicEntity.getActiviState();
		loadHeadIcon(topicEntity);
		nameTv.setText(topicEntity.getUserName());
		phoneTypeTv.setText(topicEntity.getSnsDscsItem().get(0).getPushFrom());
		goodCount = topicEntity.getSnsPraise() == null ? 0 : topicEntity.getSnsPraise()
				.size();
		replyCount = topicEntity.getSnsDscsItem().size();
		ifCol = topicEntity.getIsCollect();
		snsDscsFwdMbr = topicEntity.getSnsDscsItem().get(0)
				.getSnsDscsFwdMbr();
		showAttachments(topicEntity.getSnsDscsItem().get(0).getSnsItemFiles());
		showTime(topicEntity);
		showTitle(topicEntity);
		showType(topicEntity);
		showDeleteButton(topicEntity);
		showActivityInfo(topicEntity);
		showApplyState(topicEntity);
		showPraises(topicEntity);// 点过赞的人
		content = topicEntity.getSnsDscsItem().get(0).getContent();// 正文
		showContent(contentTv, content);
	}

	/**
	 * Writes the reply count, favorite flag, like count and join flag changed on this screen into
	 * the topic object and returns it under "topic". If the topic never loaded, the intent is
	 * returned without it.
	 */
	private void sendResult() {
		Intent intent = new Intent();
		if (topic != null) {
			intent.putExtra("topic", topic);
			topic.setReplCount(replyCount);
			topic.setIfCol(ifCol);
			topic.setGoodCount(goodCount);
			topic.setIsJoin(isJoin);// 是否报名

		}
		setResult(2, intent);
	}

	@Override
	public void finish() {
		// Every normal exit passes its state back through sendResult unless a delete or load
		// failure already set the result.
		if (!skipResultOnFinish) {
			sendResult();
		}
		super.finish();
	}

	/**
	 * Lowers the count that sendResult returns. Nothing in this class calls it.
	 */
	public void reduceReplyCount() {
		replyCount--;
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		TextView titleTv = titleBar.getTitleTv();
		rightBtn = titleBar.getRightBtn();
		// Shares and notices keep the right button's space with INVISIBLE, while activities remove
		// it with GONE.
		if (topicType == TYPE_SHARE) {
			titleTv.setText(R.string.tip_share_detail);
			rightBtn.setVisibility(View.INVISIBLE);
		} else if (topicType == TYPE_ACTIVITY) {
			rightBtn.setVisibility(View.GONE);
			titleTv.setText(R.string.tip_huodong_detail);
        } else if (topicType == TYPE_NOTICE) {
			rightBtn.setVisibility(View.INVISIBLE);
            titleTv.setText(R.string.bulletin_title_detail);
        }
	}

	/** 公告标题排版 */
	private void showTitle(TopicEntity topic) {
		if (topicType == TYPE_NOTICE) {
			noticeTitleTv.setVisibility(View.VISIBLE);
			noticeTitleTv.setText(topic.getTitle());
		}
	}

	/** 分享的类型 */
	private void showType(TopicEntity topic) {
		if (topicType == TYPE_SHARE) {
			shareTypeTv.setText(getShareTypeText(this.topic));
        } else if (topicType == TYPE_ACTIVITY) {
            shareTypeTv.setText(getResources().getString(R.string.tip_huodong) + " > "
                    + (topic.getActivitiType() != null ? topic.getActivitiType() : ""));
        } else if (topicType == TYPE_NOTICE) {
            shareTypeTv.setText(getResources().getString(R.string.tip_notice) + " > "
                    + (this.topic.getNoticeType() != null ? this.topic.getNoticeType() : ""));
        }
	}

	/** 获取分享类型的描述 */
	private String getShareTypeText(TopicEntity topic) {
		String shareTypeName = topic.getShareType() == null ? "" : topic.getShareType();
		String visibleDesc = "";
		int visibleFlag = topic.getVisible();
		switch (visibleFlag) {
			case 1:
				Group<GroupEntity> groupIdAndName = topic.getGroupList();
				if (groupIdAndName != null) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < groupIdAndName.size(); i++) {
						builder.append(groupIdAndName.get(i).getGroupName());
						builder.append(" ");
					}
					visibleDesc = builder.toString();
				}
				break;
			case 2:
				visibleDesc = getResources().getString(R.string.tip_see_all);
				break;
			case 3:
				visibleDesc = getResources().getString(R.string.tip_see_oneself);
				break;
			case 4:
				visibleDesc = getResources().getString(R.string.tip_see_at);
				break;
			default:
				break;
		}
		return shareTypeName + " > " + visibleDesc;
	}

	/** 载入头像 */
	private void loadHeadIcon(TopicEntity topic) {
		headPhotoLayout.setVisibility(View.VISIBLE);
		Timber.i(Global.getEcFilePreviewUrl() + topic.getIconUrl());
		Picasso.with(this)
				.load(Global.getEcFilePreviewUrl() + topic.getIconUrl())
				.tag(TopicDetailActivity.this)
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo)
				.centerCrop().fit()
				.into(headImage);
	}
	/** 载入发布时间，活动类型的活动时间 */
	private void showTime(TopicEntity topic) {
		// A null creation time leaves the field blank instead of being passed to the formatter.
		timeTv.setText(topic.getCreatedAt() == null ? "" : StringFormatters.formatRelativeTime(topic.getCreatedAt()));// 发布时间
		// 显示活动时间
		if (topicType == TYPE_ACTIVITY) {
			activityTimeLayout.setVisibility(View.VISIBLE);
            String startTime = topic.getStartTime() == null ? "" : StringFormatters.formatToMinute(topic.getStartTime());
            String endTime = topic.getEndTime() == null ? "" : StringFormatters.formatToMinute(topic.getEndTime());
            // A missing start or end time leaves that side of the range blank; for example, no end
            // time gives start + tip_to text and nothing after.
            activityTimeTv.setText(startTime + getResources().getString(R.string.tip_to) + endTime);// 活动时间
		}
	}

	/**
	 * The delete entry is shown only when the topic's creator id equals the logged-in member's id.
	 */
	private void showDeleteButton(TopicEntity topic) {
		if (Global.getMember() == null || topic.getCreateMbrId() == null) {
			deleteLayout.setVisibility(View.GONE);
		} else if (topic.getCreateMbrId().equals(Global.getMemberId())) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}
	}
	/** 活动信息(活动地点、活动主题) */
	private void showActivityInfo(TopicEntity topic) {
		if (topicType == TYPE_ACTIVITY) {
			themeTv.setVisibility(View.VISIBLE);
			themeTv.setText(topic.getActiviTheme());
			addressLayout.setVisibility(View.VISIBLE);
			addressTv.setText(topic.getActiviAddress());
		}
	}

	private void showCancelText() {
		signTv.setText(getResources().getString(R.string.cancel));
	}

	private void showApplyText() {
		signTv.setText(getResources().getString(R.string.tip_apply));
	}

	/**
	 * Shows the server's list of people who signed up, and for activities that are not in state
	 * "E" sets the button to cancel or sign up. setupBottomBar later repeats the same label
	 * choice.
	 */
	private void showApplyState(TopicEntity topic) {
		String joinMan = topic.getActiviJoinMan();
		if (TextUtils.isEmpty(joinMan)) {
			applyLayout.setVisibility(View.GONE);
		} else {
			applyLayout.setVisibility(View.VISIBLE);
			applyTv.setText(joinMan);// 正在报名列表
		}
		String isJoin;
		if (TextUtils.isEmpty(topic.getIsJoin())) { // 是否已经报名
			isJoin = "N";
		} else {
			isJoin = topic.getIsJoin();
		}
		if (topicType == TYPE_ACTIVITY) {
			if (!"E".equals(activityState)) {
				if ("Y".equals(isJoin)) {
					showCancelText();
				} else {
					showApplyText();
				}
			} else {
				signLayout.setVisibility(View.GONE);
				signLine.setVisibility(View.GONE);
			}
		}
		this.isJoin = isJoin;
	}

	// 数据回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				case REQ_COMMENT_RELEASE:
					// The new reply comes back under the key "topic". It is appended at the end of
					// the list and counted in replyCount.
					replyItem = (SnsItem) data.getSerializableExtra("topic");
					if (snsItems != null && replyItem != null) {
						snsItems.add(replyItem);
						replyCount++;
						replyAdapter.setGroup(snsItems);
					}
					break;
				default:
					break;
			}
		}
	}

	/** 本分享点过赞的人 */
	private void showPraises(TopicEntity topic) {
		Group<SnsPraise> praises = topic.getSnsPraise();
		if (praises != null && praises.size() != 0) {
			praiseLayout.setVisibility(View.VISIBLE);
			praiseLine.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			String praiseName = "";
			for (int i = 0; i < praises.size(); i++) {
				SnsPraise praise = praises.get(i);
				// 点赞的人的名字
				praiseName = TextUtils.isEmpty(praise.getCreateMbrName()) ? "" : praise.getCreateMbrName();
				if (i == praises.size() - 1) {
					builder.append(praiseName);
				} else {
					builder.append(praiseName + " ");
				}
				praiserIds.add(praise.getMemberId());
			}
			praiseTv.setText(builder.toString());
		} else {
			praiseLayout.setVisibility(View.GONE);
			praiseLine.setVisibility(View.GONE);
		}
		setupBottomBar();// 评论赞收藏的布局
	}

	/**
	 * Sorts each file by its type into an attachment or picture bucket; files with no type are
	 * skipped and unknown types are dropped. Each bucket is built as comma-joined strings and then
	 * cut at the last comma, so pictures "p1" and "p2" become "p1,p2". The attachment path and
	 * name strings are passed together to AttachHelper.buildAttachGroup, so their order has to
	 * match.
	 */
	private void showAttachments(Group<SnsFileItem> urls) {
		if (urls != null && urls.size() > 0) {
			// 拼装附件图片的路径和原始的文件名，使用逗号(,)分割
			StringBuilder attachPath = new StringBuilder();
			StringBuilder orginalName = new StringBuilder();
			// 图片路径
			StringBuilder picPath = new StringBuilder();
			StringBuilder picShortpath = new StringBuilder();
			for (SnsFileItem tempfileItem : urls) {
				ServerFile serverFile = tempfileItem.getSnsServerFile();
				if (TextUtils.isEmpty(serverFile.getFileType())) {
					continue;
				}
				if (attachExts.contains(serverFile.getFileType())) {
					attachPath.append(serverFile.getFilePath() + ",");
					orginalName.append(serverFile.getOriginalFileName() + ",");
				} else if (picExts.contains(serverFile.getFileType())) {
					picShortpath.append(serverFile.getShortpath() + ",");
					picPath.append(serverFile.getFilePath() + ",");
				}
			}
			String addAttachPath = attachPath.toString();
			String addOrginalName = orginalName.toString();
			// 判断是否有附件
			if (TextUtils.isEmpty(addAttachPath)) {
				attachList.setVisibility(View.GONE);
			} else {
				attachList.setVisibility(View.VISIBLE);
				String filePath = addAttachPath.substring(0, addAttachPath.lastIndexOf(","));
				String fileName = addOrginalName.substring(0, addOrginalName.lastIndexOf(","));
				@SuppressWarnings("unchecked")
				final Group<Attach> attachs = AttachHelper.buildAttachGroup(filePath, fileName);
				if (attachs.size() > 0) {
					final AttachAdapter attachAdapter = new AttachAdapter(this);
					attachList.setAdapter(attachAdapter);
					attachAdapter.setGroup(attachs);
					// 附件点击事件
					attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							openAttach(attachs.get(position), view);
						}
					});
				}
			}

			String addPicPath = picPath.toString();
			String addPicShortpath = picShortpath.toString();
			// 判断是否有图片
			if (TextUtils.isEmpty(addPicPath)) {
				pictureGrid.setVisibility(View.GONE);
			} else {
				pictureGrid.setVisibility(View.VISIBLE);
				String shortpaths = addPicShortpath.substring(0, addPicShortpath.lastIndexOf(","));
				String picpaths = addPicPath.substring(0, addPicPath.lastIndexOf(","));

				// Both arrays come from the same ordered loop, so index i in the thumbnails
				// matches index i in the full-size paths passed to the image viewer.
				final String[] shortPathArray = PicHelper.toFullUrls(shortpaths);
				final String[] picPathArray = PicHelper.toFullUrls(picpaths);
				if (shortPathArray.length > 0) {
					PictureAdapter pictureAdapter = new PictureAdapter(this,
							R.drawable.thumble_default_photo, shortPathArray);
					pictureGrid.setAdapter(pictureAdapter);
					// 图片点击事件
					pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							openImages(position, shortPathArray, picPathArray);
						}
					});
				}
			}
		} else {
			// Neither grid nor attachment list is shown when the body item has no files.
			pictureGrid.setVisibility(View.GONE);
			attachList.setVisibility(View.GONE);
		}
	}

	/** 打开图片浏览界面 */
	private void openImages(int position, String[] shortpaths, String[] filepaths) {
		// The viewer gets the full-size URLs and starts at the tapped index.
		ImagesActivity.launch(this, filepaths, position);
	}

	/**
	 * A non-empty String tag on the row's progress bar is treated as a local path. If that file
	 * exists it is opened directly; otherwise, or without a tag, the file is downloaded again from
	 * the preview base plus the attachment URL. onLoadComplete opens it when the download ends.
	 */
	private void openAttach(final Attach attach, View v) {
		ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressbar_attach);
		Object tag = progress.getTag();
		if (tag != null && !"".equals(tag)) {
			String filePath = (String) tag;
			if (FileUtil.isExistingFile(filePath)) {
				AttachHelper.openFile(this, filePath);
			} else {
				progress.setVisibility(View.VISIBLE);
				mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, progress);
			}
		} else {
			progress.setVisibility(View.VISIBLE);
			mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, progress);
		}
	}

	// 链接插件
	private LinearLayout linkLayout;

	/** 载入内容正文 */
	private void showContent(TextView textview, String content) {
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		if (content == null) {
			content = "";
		}
		// Cleared first so that binding again does not stack up the link views added by
		// parseLinkBlock.
		linkLayout.removeAllViews();
		// 解析分享正文中的表情和@
		Spannable contentSpan = new SpannableStringBuilder(TopicParserUtil.parseLinkBlock(TopicDetailActivity.this,
				linkLayout, R.drawable.url_img_default, content));
		contentSpan = (Spannable) SmileyAtReplyParser.toSmileySpannable(contentSpan);
		SpannableStringBuilder builder = new SpannableStringBuilder(SmileyAtReplyParser.buildReplyText(contentSpan.toString(), snsDscsFwdMbr, null, null));
		textview.setText(builder);
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 分享详情请求 */
	private void doRequestShareDetail() {
		String topicUrl = HttpParameters.topicDetailUrl(topicType, topicId);
		ResultTopicDetail result = HttpApi.getInstance(TopicDetailActivity.this)
				.doGetRequest(topicUrl, ResultTopicDetail.class, false, false);
		if (result != null) {
			topic = result.getSnsDiscussion();
		}
		handler.sendEmptyMessage(3);
	}

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.topic_delete_ll:// 删除分享
				confirmDelete();
				break;
			default:
				break;
		}
	}

	// 发送删除分享请求
	private void deleteTopicRequest() {
		String url = HttpParameters.deleteTopicUrl(topic.getTopicTypeId(), topic.getTopicId());
		HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		Result result = api.doGetRequest(url, Result.class, false, false);

		if (result != null && "success".equals(result.getResult())) {
			skipResultOnFinish = true;
			Intent intent = new Intent();
			intent.putExtra("id", topic.getTopicId());
			setResult(1, intent);
			finish();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.showResource(TopicDetailActivity.this, R.string.fail_favorite);
				}
			});
		}
	}

	// 删除前提示确认
	private void confirmDelete() {
		new AlertDialog.Builder(this).setTitle(R.string.delete_share).setMessage(R.string.delete_ok)
				.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								deleteTopicRequest();
							}
						});
					}
				})
				.setNegativeButton(R.string.cancle,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/** 底部评论、收藏布局 */
	private void setupBottomBar() {
		if (topicType == TYPE_SHARE) {
			bottomLine.setVisibility(View.VISIBLE);
			mRootView.setVisibility(View.VISIBLE);
			collectLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			praiseButton.setVisibility(View.VISIBLE);
			signLine.setVisibility(View.GONE);
			signLayout.setVisibility(View.GONE);
		} else if (topicType == TYPE_ACTIVITY) {
			bottomLine.setVisibility(View.VISIBLE);
			mRootView.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			praiseButton.setVisibility(View.VISIBLE);
			signLayout.setVisibility(View.VISIBLE);
			collectLine.setVisibility(View.GONE);
			collectLayout.setVisibility(View.GONE);
			if (!"E".equals(activityState)) {
				if ("Y".equals(isJoin)) {
					showCancelText();
				} else {
					showApplyText();
				}
			} else {
				signLayout.setVisibility(View.GONE);
				signLine.setVisibility(View.GONE);
			}
		} else {
			mRootView.setVisibility(View.GONE);
			praiseLine.setVisibility(View.GONE);
		}
		signLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkAvailable(TopicDetailActivity.this)) {
					T.showLongRes(TopicDetailActivity.this,
							R.string.exception_not_connect_network);
					return;
				}
				// Passes isJoin as it is at tap time; toggleApply chooses its direction from that
				// value.
				toggleApply(isJoin);
			}
		});
		if (praiserIds.contains(Global.getMemberId())) {// 是我点赞的
			likeTv.setText(getResources().getString(R.string.timeline_like_cancle));
			likeIcon.setImageResource(R.drawable.p_praise_icon_pressed);
		}
		praiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The direction is read from the button label: if it still says "like" the tap
                // sends 1 (add a like), otherwise 0 (remove it).
                boolean isLike = likeTv.getText().equals(getResources().getString(R.string.timeline_like));
				if (!NetUtil.isNetworkAvailable(TopicDetailActivity.this)) {
					T.showLongRes(TopicDetailActivity.this,
							R.string.exception_not_connect_network);
					return;
				}
                toggleLike(isLike ? 1 : 0);
			}
		});
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicDetailActivity.this, TopicReleaseActivity.class);
				intent.putExtra("mode", 4);
				// The comment is posted against the topic's discussion id with parent 0. The new
				// reply comes back through onActivityResult under REQ_COMMENT_RELEASE.
				intent.putExtra("discussId", topic.getId());
				intent.putExtra("parentId", 0);
				startActivityForResult(intent, REQ_COMMENT_RELEASE);
			}
		});
		if (topicType == TYPE_SHARE) {
			collectLayout.setVisibility(View.VISIBLE);
			// The favorite views are found only for shares, so toggleFavorite runs only after this
			// branch has set them.
			favoriteTv = (TextView) mRootView.findViewById(R.id.tv_favorite);
			favoriteIcon = (ImageView) mRootView.findViewById(R.id.iv_favorite);
			if ("N".equals(ifCol)) {
				favoriteTv.setText(getResources().getString(R.string.timeline_favorite));
				favoriteIcon.setImageResource(R.drawable.collect_bg4);
			} else {
				favoriteTv.setText(getResources().getString(R.string.timeline_favorite_cancle));
				favoriteIcon.setImageResource(R.drawable.collected_bg4);
			}
			collectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavorite();
				}
			});
		}
	}

	/** 切换评论点赞 */
	private void toggleLike(int state) {
		if (state == 1) {
			if (praiseLayout.getVisibility() != View.VISIBLE) {
				praiseLayout.setVisibility(View.VISIBLE);
			}
			if (praiseTv.getText().toString().equals("")) {
				praiseTv.setText(myName);
			} else {
				if (topic.getSnsPraise() == null || topic.getSnsPraise().size() == 0) {
					praiseTv.setText(myName);
				} else {
					praiseTv.setText(praiseTv.getText().toString() + " " + myName);
				}
			}
			likeTv.setText(getResources().getString(R.string.timeline_like_cancle));
			likeIcon.setImageResource(R.drawable.p_praise_icon_pressed);
		} else {
			String[] split = praiseTv.getText().toString().split(" ");
			if (split.length == 1) {
				praiseTv.setText("");
				praiseLayout.setVisibility(View.GONE);
			} else {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < split.length; i++) {
					if (myName.equals(split[i])) {
						split[i] = "";
					}
					if (i == split.length - 1) {
						builder.append(split[i]);
					} else {
						builder.append("".equals(split[i]) ? "" : split[i] + " ");
					}
				}
				if (builder.toString().endsWith(" ")) {
					praiseTv.setText(builder.toString().substring(0, builder.toString().length() - 1));
				} else {
					praiseTv.setText(builder.toString());
				}
			}
			likeTv.setText(getResources().getString(R.string.timeline_like));
			likeIcon.setImageResource(R.drawable.praise_bg4);
		}
		sendLikeRequest(state);
	}

	/** 切换活动报名 */
	private void toggleApply(String isJoin) {
		if ("N".equals(isJoin)) {
			if (applyLayout.getVisibility() != View.VISIBLE) {
				applyLayout.setVisibility(View.VISIBLE);
			}
			if (applyLayout.getVisibility() != View.VISIBLE) {
				applyLayout.setVisibility(View.VISIBLE);
			}
			if (applyTv.getText().toString().equals("")) {// 没有人报名
				applyTv.setText(myName);
			} else {// 有人报名
				String format = applyTv.getText().toString() + myName + " ";
				applyTv.setText(format);
			}
			showCancelText();
		} else {
			String[] split = splitNames(applyTv.getText().toString().trim());
			if (split.length == 1) {
				applyTv.setText("");
				applyLayout.setVisibility(View.GONE);
			} else {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < split.length; i++) {
					if (myName.equals(split[i])) {
						split[i] = "";
					}
					if (i == split.length - 1) {
						builder.append(split[i] + " ");
					} else {
						builder.append("".equals(split[i]) ? "" : split[i] + " ");
					}
				}
				applyTv.setText(builder.toString());
			}
			showApplyText();
		}
		sendApplyRequest(isJoin);
	}

	/** 拆分报名用户的名称 */
	private String[] splitNames(String applyNames) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(applyNames)) {
			String[] arr = applyNames.split(" ");
			for (String name : arr) {
				if (!TextUtils.isEmpty(name.trim())) {
					list.add(name.trim());
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** 切换收藏点赞 */
	private void toggleFavorite() {
		if ("N".equals(ifCol)) {
			favoriteTv.setText(getResources().getString(R.string.timeline_favorite_cancle));
			favoriteIcon.setImageResource(R.drawable.collected_bg4);
		} else {
			favoriteTv.setText(getResources().getString(R.string.timeline_favorite));
			favoriteIcon.setImageResource(R.drawable.collect_bg4);
		}
		sendFavoriteRequest();
	}

	/**
	 * Liking and unliking call the same URL; flag only sets which way goodCount moves. State 0
	 * counts as success. goodCount is changed on the pool thread and read later by sendResult.
	 */
	private void sendLikeRequest(final int flag) {
		final String likeUrl = HttpParameters.praiseUrl(topicType, topic.getTopicId());
		final HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ResultState result = api.doGetRequest(likeUrl, ResultState.class, false, false);
				if (result != null && result.getState() == 0) {
					if (flag == 0) {
						goodCount--;
					} else {
						goodCount++;
					}
				}
			}
		});
	}

	/**
	 * The same URL is called to add and to remove a favorite. On state 0 ifCol is flipped; a
	 * success or failure string id is posted to the handler as message 2.
	 */
	private void sendFavoriteRequest() {
		final String collectUrl = HttpParameters.collectUrl(topicType, topic.getTopicId());
		final HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				int msgId;
				ResultState result = api.doGetRequest(collectUrl, ResultState.class, false, false);
				if (result != null && result.getState() == 0) {
					if ("N".equals(ifCol)) {
						ifCol = "Y";
						msgId = R.string.success_favorite;
					} else {
						ifCol = "N";
						msgId = R.string.success_cancel_favorite;
					}
				} else {
					msgId = R.string.fail_favorite;
				}

				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = msgId;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * A captured "Y" calls the cancel URL; any other value calls the apply URL. On state 0 the
	 * field isJoin is flipped. A success or failure string id is posted as message 1.
	 */
	private void sendApplyRequest(final String isJoin) {
		final HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				int msgId;
				String url;
				// 已报名则取消报名
				if ("Y".equals(isJoin)) {
					url = HttpParameters.cancelApplyUrl(topicType, topic.getTopicId());
				} else {
					url = HttpParameters.applyUrl(topicType, topic.getTopicId());
				}
				ResultState result = api.doGetRequest(url, ResultState.class, false, false);
				if (result != null && result.getState() == 0) {
					if ("Y".equals(isJoin)) {
						TopicDetailActivity.this.isJoin = "N";
						msgId = R.string.success_cancel_huodong;
					} else {
						TopicDetailActivity.this.isJoin = "Y";
						msgId = R.string.success_huodong;
					}
				} else {
					msgId = R.string.fail_huodong;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = msgId;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Orders PraiseEntity objects by praise time, earliest first. A null time counts as 0, so such
	 * entries sort before all dated ones.
	 */
	@SuppressWarnings("rawtypes")
	class PraiseComparatorImpl implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			return comparePraiseTime((PraiseEntity) object1, (PraiseEntity) object2);
		}

		public int comparePraiseTime(PraiseEntity topic1, PraiseEntity topic2) {
			long createTopic1 = 0;
			long createTopic2 = 0;
			if (topic1.getPraiseTime() != null) {
				createTopic1 = StringFormatters.parseDateTimeMillis(topic1.getPraiseTime());
			}
			if (topic2.getPraiseTime() != null) {
				createTopic2 = StringFormatters.parseDateTimeMillis(topic2.getPraiseTime());
			}
			if (createTopic1 > createTopic2) {// -->升序
				return 1;
			} else if (createTopic1 < createTopic2) {
				return -1;
			}
			return 0;
		}
	}

	// 文件下载回调
	@Override
	public void onLoadComplete(ProgressBar progress) {
		progress.setVisibility(View.GONE);
		AttachHelper.openFile(this, (String) progress.getTag()); }


	/**
	 * Message 1 (sign-up) and message 2 (favorite) show the string id in arg1 as a toast. Message
	 * 3 comes from doRequestShareDetail and either binds the topic or closes the screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
				case 2:
					int msgId = msg.arg1;
					T.showShortRes(TopicDetailActivity.this, msgId);
					break;
				case 3:
					if (topic != null) {
						// bindTopic reads item 0 before it is removed below, so the body fields
						// and replyCount come from the full list.
						bindTopic(topic);
						snsItems = topic.getSnsDscsItem();
						if(snsItems.size()>0){
							// Drops the body item so only replies remain as list rows.
							snsItems.remove(0);
							replyAdapter.setGroup(snsItems);
						}
					} else {
						T.showShortRes(TopicDetailActivity.this, R.string.data_has_delete);
						// The caller gets no result from sendResult when the topic could not be
						// loaded.
						skipResultOnFinish = true;
						TopicDetailActivity.this.finish();
					}
				default:
					break;
			}
		};
	};
}
