/*
 * Feeds an ExpandableListView with organizations as groups and their members as children, held as
 * parallel lists indexed by group position. The mode field picks the row controls. Mode 1 shows
 * checkboxes whose clicks run through setGroupSelected and setMemberSelected into updateSelection,
 * which keeps selectedMemberIds and selectedGroupIds in step. Mode 2 shows a button that opens
 * another member's schedule, and other modes show SMS, call and save-contact buttons. Group
 * selection is keyed by the group's position as a string, and each toggle ends with
 * notifyDataSetChanged so checkboxes are redrawn from these lists.
 */
package com.fenlario.activity.address;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.common.utils.T;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ExportContactsEvent;
import com.valvanor.tiananyungu.ui.mine.Schedule4OtherActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressAdapter extends BaseExpandableListAdapter {

	Context context;
	List<Organization> organizations;
	/**
	 * Index i holds the members of organizations.get(i); child lookups and getChildrenCount index
	 * it by group position, so both lists must share order and length.
	 */
	List<List<Member>> membersByOrganization;
	LayoutInflater inflater;
	/**
	 * Any value other than 1 or 2 falls to the contact-button branch in getChildView.
	 */
	private int mode = 1;// 模式 1-多选列表模式，2-单选看日程列表模式，3-简单列表模式
	private int selectMode = 1;// 选择模式 0- 单选模式，1-多选模式 （多选时支持全选按钮，点击部门，人员全选；点部门和人员触发全选时，设置部门选中）
    /**
     * Holds member ids as they are and group entries as "g_" plus the organization id, since
     * isPreselected is called with both forms.
     */
    private String[] preselectedIds = new String[0];        // 预先选择的项目集合，这些选项已经选择了，不能选不能取消
	/**
	 * Entries come from getGroupId, so they are positions as strings, e.g. "0" for the first
	 * organization, not organization ids.
	 */
	private ArrayList<String> selectedGroupIds = new ArrayList<String>();// 多选模式下选中的部门id
	private ArrayList<String> selectedMemberIds = new ArrayList<String>();// 多选模式下选中的人员id
	/**
	 * getChildView clears this list before adding, so it holds at most one icon: the one last
	 * switched to the pressed image.
	 */
	private ArrayList<ImageView> lastLookIcons = new ArrayList<ImageView>();// 通讯录-日程模式下
	// 记录打开“他人日程”时被点中的圆点;主要是为了每次点击时，其他的圆点要变为空心圆点

	public AddressAdapter(Context context, List<Organization> organizations, List<List<Member>> members) {
		super();
		this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.organizations = organizations;
        this.membersByOrganization = members;
	}

	/**
	 * Replaces both lists by reference and leaves the selection lists untouched, so earlier
	 * selections stay in place after the data changes.
	 */
	public void updateData(List<Organization> organizations, List<List<Member>> members) {
        this.organizations = organizations;
        this.membersByOrganization = members;

		notifyDataSetChanged();
	}

    /**
     *  设置模式
     * @param mode 1- 多选列表模式，2-单选看日程列表模式，3-简单列表模式
     */
    public void setMode(int mode) {
        this.mode = mode;

        this.notifyDataSetChanged();
    }

    /**
     *  设置选择模式
     * @param selMode 选择模式 0- 单选模式，1-多选模式 （多选时支持全选按钮，点击部门，人员全选；点部门和人员触发全选时，设置部门选中）
     */
    public void setSelectMode(int selMode) {
        this.selectMode = selMode;
        this.notifyDataSetChanged();
    }

    /**
     * 设置预先选择的项目集合，这些选项已经选择了，不能选，不能取消
     */
    public void setPreselectedIds(String[] preselectedIds) {
        // isPreselected reads this array on each checkbox click, so a new array applies from the
        // next click onward.
        this.preselectedIds = preselectedIds;
    }

    /**
     * 取得指定的集团内的某成员
     *
     * @param groupId  组ID
     * @param memberId 成员ID
     */
    public Member getMember(int groupId, int memberId) {
        // Both arguments are list positions; a position out of range throws
        // IndexOutOfBoundsException.
        return membersByOrganization.get(groupId).get(memberId);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMember(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A recycled row keeps its holder, so the branches below set the visibility of every icon
        // they touch; otherwise a row could keep state from the member it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_child_item_layout, null);
            holder = new ChildViewHolder();
            holder.photoIv = (ImageView) convertView.findViewById(R.id.address_child_item_photo_iv);
            holder.usernameTv = (TextView) convertView.findViewById(R.id.address_child_item_username_tv);
            holder.userpostTv = (TextView) convertView.findViewById(R.id.address_child_item_userpost_tv);
            holder.contactLayout = convertView.findViewById(R.id.address_child_item_contact_layout);
            holder.messageIv = (ImageView) convertView.findViewById(R.id.address_child_item_message_iv);
            holder.telIv = (ImageView) convertView.findViewById(R.id.address_child_item_tel_iv);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.address_child_item_select_iv);
            holder.lookIv = (ImageView) convertView.findViewById(R.id.look_colleague_iv);
            holder.saveIv = (ImageView) convertView.findViewById(R.id.address_child_item_save_iv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final Member member = membersByOrganization.get(groupPosition).get(childPosition);

        // The photo path is appended to Global.getEcFilePreviewUrl(), and the default circle image
        // shows while loading and when the load fails.
        String picFullUrl = Global.getEcFilePreviewUrl() + member.getPhotoUrl();
        Glide.with(context).load(picFullUrl)
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .centerCrop()
                .into(holder.photoIv);
        holder.usernameTv.setText(member.getName());
        holder.userpostTv.setText(member.getJob());
        if (mode == 1) {
            holder.messageIv.setVisibility(View.GONE);
            holder.telIv.setVisibility(View.GONE);
            holder.lookIv.setVisibility(View.GONE);
            holder.saveIv.setVisibility(View.GONE);
        } else if (mode == 2) {
            holder.messageIv.setVisibility(View.GONE);
            holder.telIv.setVisibility(View.GONE);
            holder.saveIv.setVisibility(View.GONE);
            holder.lookIv.setVisibility(View.VISIBLE);
        } else {
            holder.lookIv.setVisibility(View.GONE);
            holder.messageIv.setVisibility(View.VISIBLE);
            holder.telIv.setVisibility(View.VISIBLE);
            holder.saveIv.setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            holder.selectIv.setVisibility(View.VISIBLE);
            // memberId and groupIdStr are captured as finals, so the click acts on this row's
            // member and group position even after the row is rebound.
            final String memberId = getMember(groupPosition, childPosition).getId();
            holder.selectIv.setImageResource(isMemberSelected(memberId) ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
            // getGroupId returns the position, so for the third organization this is "2", the key
            // updateSelection parses to find the group's members.
            final String groupIdStr = "" + getGroupId(groupPosition);
            holder.selectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preselected members cannot be toggled; the click only shows a tip.
                    if(!isPreselected(memberId)){
                        // Passing the group position lets updateSelection mark or unmark the group
                        // when this member completes or breaks the group's full selection.
                        setMemberSelected(memberId, !isMemberSelected(memberId), groupIdStr);
                        notifyDataSetChanged();
                    }
                    else {
                        T.showShortRes(context, R.string.tip_repeat_member_choice);
                    }
                }
            });
        } else if (mode == 2) {
            holder.selectIv.setVisibility(View.GONE);

            holder.lookIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (member.getId().equals(Global.getMemberId())) {
                        T.showShortRes(context, R.string.schedule_look_self_tip);
                    } else {
                        // Resets the previously pressed icon before pressing this one, so only one
                        // icon looks pressed at a time.
                        if (lastLookIcons.size() > 0) {
                            lastLookIcons.get(0).setImageResource(R.drawable.schedual_look_normal_icon);
                            lastLookIcons.clear();
                        }
                        holder.lookIv.setImageResource(R.drawable.schedual_look_press_icon);
                        lastLookIcons.add(holder.lookIv);

                        // Schedule4OtherActivity receives schedule_type 1 together with the tapped
                        // member's id and name.
                        Intent intent = new Intent(context, Schedule4OtherActivity.class);
                        intent.putExtra("schedule_type", 1);
                        intent.putExtra("id", member.getId());
                        intent.putExtra("name", member.getName());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.selectIv.setVisibility(View.GONE);
            //短信
            holder.messageIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The self check compares the member's user id with the stored username.
                        // The number comes from the tapped member, but the SMS text is built from
                        // Global.getMember(). Any exception, such as a null user id, is printed
                        // and the tap then does nothing.
                        String userId = PrefUtil.getUsername();
                        if (!member.getUserId().equals(userId))
                            sendSms(member.getMobilePhone(), Global.getMember());
                        else
                            ToastUtil.showText("不能给自己发短信");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 电话
            holder.telIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddressInfoHelper.showCallDialogAndPost(context, member.getMobilePhone(), member.getMobilePhone());
                }
            });
            // 保存到通讯录
            holder.saveIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter only posts the event; saving the contact is done by whichever
                    // EventBus subscriber handles ExportContactsEvent.
                    EventBus.getDefault().post(new ExportContactsEvent(context, member));
                }
            });
        }

        return convertView;
    }

    /**
	 * 发送短信
	 */
	private void sendSms(String number, Member member) {
		// A null or empty number yields a bare "smsto:" URI, so the message is prefilled with the
		// body but has no recipient.
		Uri smsToUri = null;
		if (!TextUtils.isEmpty(number))
			smsToUri = Uri.parse("smsto:" + number);
		else
			smsToUri = Uri.parse("smsto:");
		String shareText = buildShareText(member);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", shareText);
		context.startActivity(mIntent);
	}

	/**
	 * Returns "" for a null member. Otherwise it returns five lines (name, job, mobile, email,
	 * then the company of Global.getMember()), a sign-off line and a dashed separator, with each
	 * missing field left as an empty line.
	 */
	private String buildShareText(Member data) {
		if (null == data) {
			return "";
		}
		String content = String
				.format("%s\n%s\n%s\n%s\n%s\n发自\"智慧园区CC+\"\n------------------\n",
						emptyIfNull(data.getName()),
						emptyIfNull(data.getJob()),
						emptyIfNull(data.getMobilePhone()),
						emptyIfNull(data.getMemberEmail()),
						emptyIfNull(Global.getMember()
								.getCompanyName()));
		return content;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so String.format never prints the text "null".
	 */
	private String emptyIfNull(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	    // The group count comes from organizations, so this throws if membersByOrganization is
	    // shorter than organizations.
	    return membersByOrganization.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
        return organizations.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
        return organizations.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_group_item_layout,null);
			holder = new GroupViewHolder();
			holder.departmentsTv = (TextView) convertView.findViewById(R.id.address_group_item_departments_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.address_group_item_count_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.address_group_item_select_iv);
			holder.arrowIv = (ImageView) convertView.findViewById(R.id.item_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		Organization department = null;
		// A position past the end of organizations leaves department null, and the row then shows
		// blank texts instead of throwing.
		if (groupPosition < organizations.size()) {
            department = organizations.get(groupPosition);
		}
		// The arrow image is set on every bind because a recycled view may come from a row in the
		// other expand state.
		if (!isExpanded) {
			holder.arrowIv.setBackgroundResource(R.drawable.item_close);
		} else {
			holder.arrowIv.setBackgroundResource(R.drawable.item_spread);
		}

		if (department != null) {
			holder.departmentsTv.setText(department.getName());
			int count = getChildrenCount(groupPosition);
			holder.countTv.setText(count + context.getResources().getString(R.string.person));
		} else {
			holder.departmentsTv.setText("");
			holder.countTv.setText("");
		}

		if(mode == 1){
			holder.selectIv.setVisibility(View.VISIBLE);
            // The checkbox state is looked up by position, e.g. "1" for the second organization.
            final long groupId = getGroupId(groupPosition);
            holder.selectIv.setImageResource(isGroupSelected(groupId) ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
			holder.selectIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (groupPosition < organizations.size()) {
						Organization org = organizations.get(groupPosition);
						// Organizations without an id ignore clicks. A group's preselection is
						// checked as "g_" plus its organization id, while its selection state uses
						// its position.
						if (org !=null && org.getId() != null) {
                            if(!isPreselected("g_" + org.getId())){
                                // setGroupSelected also selects or clears every member of the
                                // group, so one click toggles the whole department.
                                setGroupSelected("" + groupId, !isGroupSelected(groupId));
                                AddressAdapter.this.notifyDataSetChanged();
                            }
                            else {
                                T.showShortRes(context, R.string.tip_repeat_dept_choice);
                            }
                        }
                    }
                }
			});
		}else{
			holder.selectIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 设置组被选中状态
	 */
	public void setGroupSelected(String groupId, boolean isSelected) {
        // In single-select mode (0) a whole group cannot be chosen, so only a tip is shown and
        // nothing changes.
        if (selectMode == 0) {
            T.showShortRes(context, R.string.tip_only_one);
            return;
        }

		// A null groupId means this call adds or removes only the group's own entry and does not
		// recurse.
		updateSelection(selectedGroupIds, groupId, isSelected, null);

		// groupId must be a numeric position string; a non-numeric value throws
		// NumberFormatException. Members are set with a null groupId, so toggling them here does
		// not trigger group marking a second time.
		List<Member> memberList = membersByOrganization.get(Integer.valueOf(groupId));
		for (Member m : memberList) {
            setMemberSelected(m.getId(), isSelected, null);
            if (selectMode == 0) {
                break;
            }
		}
	}

	/**
	 * 某组是否选中
	 */
	public boolean isGroupSelected(long groupId) {
        // The comparison is made as strings, so position 3 matches the entry "3".
        return selectedGroupIds.contains("" + groupId);
	}


	/**
	 * 设置成员选中状态
     *
	 * @param memberId   成员Id
     * @param isSelected 勾选/取消勾选
	 * @param groupId    成员所在组Id
     */
	public void setMemberSelected(String memberId, boolean isSelected, String groupId) {
        // Single-select keeps at most one member: the list is cleared and the member's group
        // unmarked before the member is added. A deselect in this mode finds the list already
        // empty, so updateSelection returns without any change.
        if (selectMode == 0) {
            selectedMemberIds.clear();
            if (groupId != null && !"".equals(groupId)) {
                selectedGroupIds.remove(groupId);
            }
        }

		updateSelection(selectedMemberIds, memberId, isSelected, groupId);
	}

	/**
	 * 某个成员是否选中
	 */
	public boolean isMemberSelected(String memberId) {
        return selectedMemberIds.contains(memberId);
	}

    /**
     * 某个成员是否预选中
     */
    public boolean isPreselected(String memberId) {
        boolean isPresel = false;
        // Linear scan with equals over preselectedIds that stops at the first match; an empty
        // array gives false.
        for (String presel : preselectedIds) {
            if (presel.equals(memberId)) {
                isPresel = true;
                break;
            }
        }

        return isPresel;
    }

    /**
	 * 返回选中的成员Id列表
	 */
	public ArrayList<String> getSelectedMemberIds() {
        // Returns the adapter's own list, so a caller that modifies it changes the live selection.
        return selectedMemberIds;
	}

	/**
	 * 返回选中的组Id列表
	 */
	public ArrayList<String> getSelectedGroupIds() {
        // Entries are group positions as strings, not organization ids.
        return selectedGroupIds;
	}

	/**
	 * 更新选中列表
	 *
	 * @param selectedList 列表
	 * @param id           成员Id或组Id
	 * @param isSelected   勾选/取消勾选
	 * @param groupId      成员所在组Id
	 */
	private void updateSelection(List<String> selectedList, String id, boolean isSelected, String groupId) {

        // An id already present is not added twice, which keeps the size precheck below from
        // counting duplicates.
        if (isSelected) {
            if (selectedList.contains(id)) {
                return;
            }

            selectedList.add(id);

            // 成员被选中
            if (groupId != null && !"".equals(groupId)) {
                // The group is marked once every one of its members is selected. Example: with a
                // group of 3, choosing its third member marks the group, whatever members of
                // other groups are selected too.
                if (selectedList.size() >= membersByOrganization.get(Integer.valueOf(groupId)).size() &&
                        !hasUnselectedMember(selectedList, membersByOrganization.get(Integer.valueOf(groupId)))) {
                    // Recurses on selectedGroupIds with a null groupId, which adds the group key
                    // once and stops there.
                    updateSelection(selectedGroupIds, groupId, true, null);
                }
            }
        } else {
            // Deselecting an id that is not in the list does nothing, and that includes the group
            // call when the group was never marked.
            if (!selectedList.contains(id)) {
                return;
            }

            // 成员被取消选中
            if (groupId != null && !"".equals(groupId)) {
                // This check runs before the removal, so the group is unmarked when all of its
                // members were selected just before the member is dropped.
                if (selectedList.size() >= membersByOrganization.get(Integer.valueOf(groupId)).size() &&
                        !hasUnselectedMember(selectedList, membersByOrganization.get(Integer.valueOf(groupId)))) {
                    // Example: group "0" has members a and b, both selected and the group marked.
                    // Deselecting b finds no unselected member, removes "0" from selectedGroupIds,
                    // and then removes b.
                    updateSelection(selectedGroupIds, groupId, false, null);
                }
            }

            selectedList.remove(id);
        }
	}

	/**
	 * 某个组里是否有未被选中的人员；AddressInfoHelper.multiSelect 为 true 时总返回 true
	 *
	 * @param selectedList 选中的人员列表
	 * @param memberList   组内人员列表
	 */
	private boolean hasUnselectedMember(List<String> selectedList, List<Member> memberList) {
		// With multiSelect set, member clicks never mark or unmark a group automatically in
		// updateSelection.
		if (AddressInfoHelper.multiSelect)
			return true;

		// Returns at the first member whose id is not selected; an empty group returns false, so
		// it counts as fully selected.
		for (Member m : memberList) {
			if (!selectedList.contains(m.getId())) {
				return true;
			}
		}

		return false;
	}

	public void clearCache() {
	}

	public void stop() {
	}

	class ChildViewHolder {
		ImageView photoIv;
		TextView usernameTv;
		TextView userpostTv;
		View contactLayout;
		ImageView messageIv;
		ImageView telIv;
		ImageView selectIv;
		ImageView lookIv;
		ImageView saveIv;
	}

	class GroupViewHolder {
		TextView departmentsTv;
		TextView countTv;
		ImageView selectIv;
		ImageView arrowIv;
	}

}
