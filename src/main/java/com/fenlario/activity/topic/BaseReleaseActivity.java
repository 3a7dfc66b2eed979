/*
 * Provides the shared compose screen for topic, share and activity posts; subclasses supply the
 * actual posting through send. onCreate inflates one layout and initView wires every widget, so
 * subclasses can override initView but must call it first. Picker results return through
 * onActivityResult: the address picker adds @group and @member text ahead of the body, and the
 * visibility picker sets visualType and visualGroupIds. The @ id and name lists are kept parallel
 * by index and are trimmed by the delete-key handler, which compares the cursor with
 * previousContent, the text captured before each edit.
 */
package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HuoDongType;
import com.fenlario.common.entity.HuoDongTypeResult;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.exception.NetworkState;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseReleaseActivity extends BaseActivity implements
		OnClickListener, ITopicListDialogListener {

	/**
	 * Request codes that onActivityResult switches on; imageGrid.onResult receives every result as
	 * well, so these codes share one space with it.
	 */
	private static final int REQUEST_AT_MEMBER = 1;
	private static final int REQUEST_VISUAL = 2;

	/**
	 * Values of the "topic_visual" extra; only VISUAL_GROUP makes handleVisualResult fill
	 * visualGroupIds, and public is the default.
	 */
	private static final int VISUAL_GROUP = 1;
	private static final int VISUAL_PUBLIC = 2;

	// 内容编辑框
	protected EditText contentEdit;
	// 可见类型
	protected View visualTypeLayout;
	// 可见类型 显示文字
	protected TextView visualResultText;
	// 图片 GridView
	protected ShareGridView imageGrid;

	// 活动类型
	protected View huodongTypeLayout;
	protected TextView huodongTypeText;
	// 活动标题
	protected TextView titleText;
	// 活动地点
	protected EditText addressEdit;
	// 开始时间
	protected View startTimeLayout;
	// 结束时间
	protected View endTimeLayout;
	protected TextView startTimeText;
	protected TextView endTimeText;
	protected View releaseLine3; // 发布活动  标题
	protected View releaseLine4; // 发布活动  选择活动分类
	protected View releaseLine5; // 发布活动  活动地点
	protected View releaseLine6; // 发布活动  活动开始时间
	protected View releaseLine7;
	protected View releaseLine8; // 发布分享  登录应用
	protected View releaseLine9; // 发布分享  可见类型
	protected View releaseLine10; // 发布话题  可见类型
	protected View releaseLine11; // 更多分享
	protected View releaseLine12; // 发布活动  能否留言
	protected View releaseLine13; // 发布活动  能否留言，发布话题可见类型
	protected View visualStartLine;
	protected View aboveGridLine; // 分割线(更多分享)

	protected Group<ForwardMember> snsDscsFwdMbr = new Group<ForwardMember>();

	// 输入框的上一次的内容
	private String previousContent;
	/**
	 * Built on the first showExitDialog call and reused afterwards, so later calls show the first
	 * title and message.
	 */
	private AlertDialog exitDialog;

	private InputMethodManager mInputManager;

	private String atMemberText = "";
	private String atOrganText = "";
	/**
	 * Ids and names accumulate across picks, and each ids list stays index-aligned with its names
	 * list, which handleDeleteKey relies on when it removes a mention.
	 */
	protected ArrayList<String> atMemberIds = new ArrayList<String>();
	protected ArrayList<String> atOrganIds = new ArrayList<String>();
	protected ArrayList<String> atMemberNames = new ArrayList<String>();
	protected ArrayList<String> atOrganNames = new ArrayList<String>();

	/**
	 * Comma-joined group ids; handleVisualResult writes it only when the visibility type is
	 * VISUAL_GROUP.
	 */
	protected String visualGroupIds = "";
	protected int visualType = VISUAL_PUBLIC;
	private TextView mTitleTv;
	private View netWarningLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_release_layout);
		// Views must exist before anything else here uses them, so initView runs right after
		// setContentView.
		this.initView();
		sendMediaMountedBroadcast();
		// 获取输入法管理
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * A failure while sending this system broadcast is only logged, so onCreate still goes on to
	 * fetch the input method manager.
	 */
	private void sendMediaMountedBroadcast() {
		try {
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Constants.downloadDir)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs initView to have run first; before that mTitleTv is null.
	 */
	protected void setTitleRes(int titleRes) {
		this.mTitleTv.setText(titleRes);
	}

	protected void initView() {
		this.mTitleTv = (TextView) findViewById(R.id.title_tv);
		this.findViewById(R.id.share_release_btn).setOnClickListener(this);
		this.findViewById(R.id.share_release_cancel_btn)
				.setOnClickListener(this);
		this.netWarningLayout = findViewById(R.id.net_warning_rl);
		this.findViewById(R.id.network_warning_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						openSystemSettings();
					}
				});
		this.netWarningLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSystemSettings();
			}
		});

		// The layout must declare this view as BanEmojiEditText, or the cast throws.
		this.contentEdit = (BanEmojiEditText) this
				.findViewById(R.id.topic_content_et);
		this.contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Snapshot taken before every change, so after a delete key has removed a
				// character handleDeleteKey can still find the whole @ mention in the old text.
				previousContent = contentEdit.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.contentEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				return handleDeleteKey(keyCode, event);
			}
		});
		this.findViewById(R.id.tv_remind).setOnClickListener(this);
		this.visualTypeLayout = this.findViewById(R.id.layout_visual_type);
		this.visualResultText = (TextView) this.findViewById(R.id.tv_visual_result);
		this.visualTypeLayout.setOnClickListener(this);
		this.imageGrid = (ShareGridView) this.findViewById(R.id.topic_release_gv);

		this.huodongTypeLayout = this.findViewById(R.id.layout_huodong_type);
		this.huodongTypeText = (TextView) this
				.findViewById(R.id.tv_huodong_type_result);
		this.titleText = (TextView) this.findViewById(R.id.topic_title_tv);
		this.addressEdit = (EditText) this.findViewById(R.id.huodong_address);

		this.startTimeLayout = this.findViewById(R.id.layout_start_time);
		this.endTimeLayout = this.findViewById(R.id.layout_end_time);
		this.startTimeText = (TextView) this
				.findViewById(R.id.tv_start_time_result);
		this.endTimeText = (TextView) this.findViewById(R.id.tv_end_time_result);

		this.releaseLine4 = this.findViewById(R.id.release_line4);
		this.releaseLine5 = this.findViewById(R.id.release_line5);
		this.releaseLine6 = this.findViewById(R.id.release_line6);
		this.releaseLine7 = this.findViewById(R.id.release_line7);
		this.releaseLine8 = this.findViewById(R.id.release_line8);
		this.releaseLine9 = this.findViewById(R.id.release_line9);
		this.releaseLine10 = this.findViewById(R.id.release_line10);
		this.releaseLine11 = this.findViewById(R.id.release_line11);
		this.releaseLine13 = this.findViewById(R.id.release_line13);
		this.visualStartLine = this.findViewById(R.id.release_line_layout_visual_start);
		this.aboveGridLine = this.findViewById(R.id.above_gv_line);

		this.huodongTypeLayout.setOnClickListener(this);
		this.startTimeLayout.setOnClickListener(this);
		this.endTimeLayout.setOnClickListener(this);
	}

	private void showExitDialog(int title, int content) {
		if (this.exitDialog == null) {
			this.exitDialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(content)
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									finish();
								}
							}).create();
		}

		this.exitDialog.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void showNetWarning() {
		this.netWarningLayout.setVisibility(View.VISIBLE);
		this.netWarningLayout.setFocusable(true);
	}

	@Override
	public void onBackPressed() {

		// Confirmation is asked when there is text or more than one image-list entry; otherwise
		// the screen closes at once.
		if (!TextUtils.isEmpty(this.contentEdit.getText().toString())
				|| imageGrid.getImageList().size() > 1) {
			showExitDialog(R.string.cancle, R.string.cancle_release);
		} else {
			super.onBackPressed();
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so the warning bar appears or hides when the user comes back
		// from system settings.
		if (!NetworkState.checkNetWorkState(this)) {
			this.showNetWarning();
		} else {
			if (this.netWarningLayout != null) {
				this.netWarningLayout.setVisibility(View.GONE);
				this.netWarningLayout.setFocusable(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The grid gets every result before the request-code switch, whatever the code.
		imageGrid.onResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_AT_MEMBER:
				this.handleMemberResult(data);
				break;
			case REQUEST_VISUAL:
				this.handleVisualResult(data);
				break;
		}
	}

	private void handleMemberResult(Intent data) {
		if (null == data) {
			return;
		}
		Map<String, String> member = new HashMap<String, String>();
		Map<String, String> group = new HashMap<String, String>();
		// Element i of ids goes with element i of names, and the same holds for groupIds and
		// groupNames, so each pair must be the same length.
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		ArrayList<String> names = data.getStringArrayListExtra("names");
		ArrayList<String> groupIds = data.getStringArrayListExtra("groupIds");
		ArrayList<String> groupNames = data.getStringArrayListExtra("groupNames");

		TopicEntity entity = TopicParserUtil.parseTopic(this.contentEdit.getText().toString());
		String snsDscsFwd = entity.getSnsDscsForward();
		String newContent = "";
		// An empty string replaces null so the indexOf and length calls below work.
		if (null == snsDscsFwd) {
			entity.setSnsDscsForward("");
		}

		// 只添加尚未出现在@文本中的成员和群组
		for (int i = 0; i < ids.size(); i++) {
			// This is a substring test: if the @ text already holds "Ann", a pick named "An" is
			// skipped too.
			if (entity.getSnsDscsForward().indexOf(names.get(i)) == -1) {
				member.put(ids.get(i), names.get(i));
			}
		}

		for (int i = 0; i < groupIds.size(); i++) {
			if (entity.getSnsDscsForward().indexOf(groupNames.get(i)) == -1) {
				group.put(groupIds.get(i), groupNames.get(i));
			}
		}
		this.collectAtMembers(member, group);

		if (entity.getContent() != null) {
			newContent = entity.getContent();
		}


		if (entity.getSnsDscsForward().length() + atOrganText.length() + atMemberText.length() > 0) {
			// Only the @ prefix is coloured. For "@Ann " plus "@Bob " (length 10) the span covers
			// 0 to 9, leaving out the final space. The body is appended after setText, so the span
			// does not reach it.
			SpannableStringBuilder snB = new SpannableStringBuilder(entity.getSnsDscsForward() + atOrganText + atMemberText);

			snB.setSpan(new ForegroundColorSpan(Color.parseColor("#3d92bc")), 0, entity.getSnsDscsForward().length() + atOrganText.length() + atMemberText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			contentEdit.setText(snB);
			contentEdit.append(newContent);
		} else {
			contentEdit.setText(newContent);
		}
		// Puts the cursor after the rebuilt text so typing continues at the end.
		contentEdit.setSelection(contentEdit.getText().toString().length());

	}


	/**
	 * For VISUAL_GROUP the group names are shown and the ids are joined, so ["3","7"] becomes
	 * "3,7". Any other type shows the plain visibility text.
	 */
	private void handleVisualResult(Intent data) {
		if (null == data) {
			return;
		}
		this.visualType = data.getIntExtra("topic_visual", VISUAL_PUBLIC);
		String visualText = data.getStringExtra("topic_visual_value");
		ArrayList<String> groupIds = data.getStringArrayListExtra("topic_visual_usergroup_ids");
		String visualTextGroup = data.getStringExtra("topic_visual_usergroup_names");

		if (this.visualType == VISUAL_GROUP) {
			this.visualResultText.setText(visualTextGroup == null ? "" : visualTextGroup);

			StringBuilder visualGroupIds = new StringBuilder();
			for (int i = 0; i < groupIds.size(); i++) {
				visualGroupIds.append(groupIds.get(i)).append(",");
			}
			// Removes the trailing comma; when no ids came back, nothing is assigned.
			if (visualGroupIds.length() > 0) {
				this.visualGroupIds = visualGroupIds.deleteCharAt(visualGroupIds.length() - 1).toString();
			}

		} else {
			this.visualResultText.setText(visualText == null ? "" : visualText);
		}
	}

	/**
	 * Groups are handled before members. HashMap iteration means the @ names can come out in any
	 * order, not the order they were picked. Ids and names are appended to the long-lived lists,
	 * while the @ text fields are replaced.
	 */
	private void collectAtMembers(Map<String, String> member,
								  Map<String, String> group) {
		StringBuilder atGIds = new StringBuilder();
		StringBuilder atGText = new StringBuilder();
		StringBuilder atMIds = new StringBuilder();
		StringBuilder atMText = new StringBuilder();

		Iterator<Entry<String, String>> iter1 = null;
		Iterator<Entry<String, String>> iter2 = null;
		Entry<String, String> entry;

		iter1 = group.entrySet().iterator();
		while (iter1.hasNext()) {
			entry = iter1.next();

			atGIds.append("&atOrgan=").append(entry.getKey());
			atGText.append("@").append(entry.getValue()).append(" ");
			this.atOrganIds.add(entry.getKey());
			this.atOrganNames.add(entry.getValue());
		}
		this.atOrganText = atGText.toString();

		iter2 = member.entrySet().iterator();
		while (iter2.hasNext()) {
			entry = iter2.next();

			atMIds.append("&atMember=").append(entry.getKey());
			atMText.append("@").append(entry.getValue()).append(" ");
			this.atMemberIds.add(entry.getKey());
			this.atMemberNames.add(entry.getValue());
		}
		this.atMemberText = atMText.toString();
	}

	/**
	 * On key-up of DEL, the cursor (already moved back one character) plus one gives its position
	 * in previousContent. If an @ mention sits there, the rest of it is removed from the current
	 * text (to at.end-1, since the key already removed one character), and its id and name are
	 * dropped. Every DEL key-up is consumed; other keys are not.
	 */
	private boolean handleDeleteKey(int keyCode, KeyEvent event) {
		// 判断action
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_UP) {
			int location = this.contentEdit.getSelectionStart();

			if (location + 1 > 0) {
				int realCursorLocation = location + 1;
				AtEntity at = TopicParserUtil.findAtEntity(this.previousContent,
						realCursorLocation);
				if(at != null){
					contentEdit.getText().delete(at.start, at.end-1);
					if(atMemberNames.contains(at.atContent)){
						// The id is removed by the name's index before the name itself is removed,
						// because afterwards that index would no longer point to it.
						atMemberIds.remove(atMemberNames.indexOf(at.atContent));
						atMemberNames.remove(at.atContent);
					}else if(atOrganNames.contains(at.atContent)){
						atOrganIds.remove(atOrganNames.indexOf(at.atContent));
						atOrganNames.remove(at.atContent);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getAppVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 隐藏键盘
	protected void hideKeyboard() {
		// Any view in this window gives a valid token; the image grid is always present.
		this.mInputManager
				.hideSoftInputFromWindow(this.imageGrid.getWindowToken(), 0);
	}

	/**
	 * Called by the release button after the keyboard is hidden.
	 */
	protected abstract void send();

	protected abstract boolean checkReadyToSend();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets image-selection state held in static fields for the whole app, so it does not
		// carry over once this screen is destroyed.
		CCApplicationDelegate.count = 0;
		CCApplicationDelegate.mImageMap.clear();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	 if (id == R.id.share_release_cancel_btn) {
			// Uses the clicked view's token; all other branches go through hideKeyboard.
			mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			cancelRelease();
		} else if (id == R.id.share_release_btn) {
			hideKeyboard();
			send();
		} else if (id == R.id.layout_huodong_type) {
			hideKeyboard();
			String[] types = this.loadHuodongTypes();
			TopicHelper
					.showSingleChoiceDialog(this, 1, findViewById(R.id.release_share_ll), types,
							getResources().getString(R.string.choose_type));
		} else if (id == R.id.layout_start_time) {
			hideKeyboard();
			// The picker writes the chosen time into the TextView passed here.
			StringFormatters.showTimePicker(this, this.startTimeText);
		} else if (id == R.id.layout_end_time) {
			hideKeyboard();
			StringFormatters.showTimePicker(this, this.endTimeText);
		} else if (id == R.id.tv_remind) { //@某人
			hideKeyboard();
			openAddressPicker(REQUEST_AT_MEMBER);
		} else if (id == R.id.layout_visual_type) {
			hideKeyboard();
			openVisualActivity();
		}
	}

	/**
	 * 加载活动类型，有已保存的数据时优先使用，否则使用默认列表
	 */
	private String[] loadHuodongTypes() {
		// A saved JSON list from Global replaces the default array only when it holds at least one
		// item; otherwise the resource array is returned.
		String[] types = getResources().getStringArray(R.array.huodongType);// 默认

		String hydlString = Global.getHuodongType(this);
		if (!TextUtils.isEmpty(hydlString)) {
			HuoDongTypeResult hydl = JSonUtils.fromJson(hydlString,
					HuoDongTypeResult.class);
			Group<HuoDongType> hydlList = hydl.getSelectBoxVoList();
			if (hydlList != null && hydlList.size() > 0) {
				types = new String[hydlList.size()];
				for (int i = 0; i < hydlList.size(); i++) {
					types[i] = hydlList.get(i).getName();
				}
			}
		}
		return types;
	}

	private void openVisualActivity() {
		Intent intent = new Intent(this, TopicVisualActivity.class);
		startActivityForResult(intent, REQUEST_VISUAL);
	}

	/**
	 * Same confirmation rule as onBackPressed.
	 */
	private void cancelRelease() {
		if (!TextUtils.isEmpty(this.contentEdit.getText().toString())
				|| imageGrid.getImageList().size() > 1) {
			showExitDialog(R.string.cancle, R.string.cancle_release);
		} else {
			this.finish();
		}
	}

	private void openAddressPicker(int requestCode) {
		Intent intent = new Intent(this, AddressActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("groupChoice", 1);
		intent.putExtra("choice", 1);
		// Ids already mentioned go in the "exclude" extra, which is left out when there are none.
		String excludeIds = buildExcludeIds();
		if (!TextUtils.isEmpty(excludeIds))
			intent.putExtra("exclude", excludeIds);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Member ids are added as they are and group ids with a "g_" prefix, all joined by commas:
	 * members [5,8] and groups [3] give "5,8,g_3".
	 */
	protected String buildExcludeIds() {
		StringBuffer buffer = new StringBuffer();
		if (atMemberIds != null) {
			for (String id : atMemberIds) {
				if (buffer.length() != 0) {
					buffer.append(",");
				}
				buffer.append(id);
			}
		}
		if (atOrganIds != null) {
			for (String id : atOrganIds) {
				if (buffer.length() != 0) {
					buffer.append(",");
				}
				buffer.append("g_" + id);
			}
		}
		return buffer.toString();
	}

	@Override
	public void onListItemSelected(int code, String itemStr, int id) {

		// Only id 1 is handled; it sets the chosen activity type label.
		if (id == 1) {// 活动类型
			huodongTypeText.setText(itemStr);
		}
	}
}
