/*
 * Shows the details of one group handed over in the intent extra "info" as a serialized GroupInfo.
 * onCreate sets the layout and calls initView. initView first wires the top bar so that the back
 * button and the back area both close the screen. It then fills in the group name, an optional
 * description, the start and end times formatted to the minute after their label strings, and a
 * comma-joined member list. When the extra is missing, only the top bar is set up and the detail
 * views keep their layout content.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.entity.GroupMember;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;

import java.util.Iterator;

/**
 * 群组详细
 */
public class GroupDetailActivity extends BaseActivity {

	TextView groupNameView;
	TextView introduceView;
	TextView endTimeView;
	TextView startTimeView;
	TextView memberNameView;
	HttpApi httpApi;
	GroupInfo groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_layout);
		initView();
	}

	private void initView() {
		httpApi = HttpApi.getInstance(this);
		// This is null when the caller passed no "info" extra, so every later read of groupInfo
		// depends on the null checks below.
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("info");
		initTopBar();
		groupNameView = (TextView) findViewById(R.id.group_detail_name_tv);
		introduceView = (TextView) findViewById(R.id.group_detail_introduce_tv);
		startTimeView = (TextView)findViewById(R.id.group_detail_starttime_tv);
		endTimeView = (TextView)findViewById(R.id.group_detail_endtime_tv);
		memberNameView = (TextView)findViewById(R.id.group_member_name_tv);
		if (groupInfo != null) {
			if (groupInfo.getGroupName() != null) {
				groupNameView.setText(groupInfo.getGroupName());
			}
		}
		// Without a group, stop here so the description, time and member views keep their layout
		// content.
		if (groupInfo == null) {
			return;
		}
		// TextUtils.isEmpty treats null and "" alike, so either case hides the description view
		// instead of showing a blank line.
		if(!TextUtils.isEmpty(groupInfo.getGroupDescription())){
			introduceView.setVisibility(View.VISIBLE);
			introduceView.setText(groupInfo.getGroupDescription());
		}else{
			introduceView.setVisibility(View.GONE);
		}
		String startTime = StringFormatters.formatToMinute(groupInfo.getGroupBeginTime());
		String endTime = StringFormatters.formatToMinute(groupInfo.getGroupInvalidTime());
		startTimeView.setText(getResources().getString(R.string.tip_group_starttime)+startTime);
		endTimeView.setText(getResources().getString(R.string.tip_group_endtime)+endTime);
		// The member list must be non-null, because joinMemberNames iterates it without a check.
		memberNameView.setText(getResources().getString(R.string.tip_group_member)+joinMemberNames(groupInfo.getGroupMemberList()));
	}

	/**
	 * 获取成员名拼接字符串
	 */
	private String joinMemberNames(Group<GroupMember> memberList){
		StringBuilder names = new StringBuilder();
		Iterator ite = memberList.iterator();
		while (ite.hasNext()) {
			GroupMember member = (GroupMember)ite.next();
			names.append(member.getName());
			names.append(",");
		}
		// Only a trailing comma is dropped: members A and B build "A,B," and become "A,B", while
		// an empty list builds "" and is returned as it is.
		if(names.lastIndexOf(",")!=-1 && names.lastIndexOf(",")==(names.length()-1)){
			names.deleteCharAt(names.length()-1);
		}
		return names.toString();
	}

	/**
	 * 初始化topbar
	 */
	protected void initTopBar() {
		Button backbtn = (Button) findViewById(R.id.iv_left);
		TextView titleTV = (TextView) findViewById(R.id.header_title);
		LinearLayout backll = (LinearLayout) findViewById(R.id.topbar_bar_back_ll);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV.setText(R.string.tip_detail_group);
	}
}
