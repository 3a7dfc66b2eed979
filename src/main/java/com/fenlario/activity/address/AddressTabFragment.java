/*
 * Shows the current company's address book as an expandable list of organizations and their
 * members, either for browsing (mode 0) or for picking people (mode 1), and exports members to the
 * phone contacts. loadData reads the local ORMLite tables on a background task into the paired
 * lists organizations and groupMembers, where position i of one belongs to position i of the
 * other. If the local data is empty, or a reload was requested, syncFromServer fetches, saves and
 * rebinds the data. In picking mode, finishWithResult returns the chosen ids and names to the
 * calling activity. Contact export arrives as a sticky EventBus event and waits for the
 * WRITE_CONTACTS permission before it asks for confirmation.
 */
package com.fenlario.activity.address;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.common.httpapi.HttpApiHelper;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ExportContactsEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * 通讯录展示 Fragment
 */
public class AddressTabFragment extends AddressBaseFragment {
	/** Log tag */
	static final String TAG = "AddressTabFragment";
	/** 当前所属企业成员信息 */
	private static Member currentMember = Global.getMember();
	/** 根视图 */
	private View rootView;
	/** 通讯录内容展示列表控件 */
	private ExpandableListViewEx listView;
	/** 通讯录数据适配器 */
	private AddressAdapter adapter;
	/** 界面显示模式,0 为查看模式,1 为选择模式 */
	private int mMode = 0;
	/** 选择模式,0 为单选 */
	private int choiceMode = 1;
	/**
	 * When 1, finishWithResult returns the selected groups plus the members outside them, instead
	 * of plain member ids; read from the "groupChoice" intent extra.
	 */
	private  int groupChoice = 0;
	private int partInType = 0;

	/** 是否单选模式 */
	private boolean singleChoice = false;
	/** 当前显示的组织信息 */
	private List<Organization> organizations = new ArrayList<Organization>();
	/** 当前显示的成员信息 */
	private List<List<Member>> groupMembers = new ArrayList<List<Member>>();
	/** 带到群聊页面的id，*/
	private ArrayList<String> groupIds = new ArrayList<String>();
	/**
	 * Selected member ids whose department is not in groupIds; filled by collectGroups and
	 * returned as "ids".
	 */
	private ArrayList<String> memberIds = new ArrayList<String>();
	/** 标识系统是否始终要求进行通讯录刷新,方便接口调用 */
	private boolean reloadRequested = false;

	/**
	 * Supplies the server URL, prunes empty departments and saves units in the background; created
	 * in onCreate because it needs the activity.
	 */
	private AddressUtil addressUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "AddressTabFragment-------onCreate--");
		Resources resources = getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		// Replaces the resource configuration with default values (for example a font scale of 1),
		// so views inflated later use those defaults.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		addressUtil = new AddressUtil(getActivity());
		// Undone in onDetach; the check avoids a second registration, which EventBus rejects with
		// an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Settings come from the hosting activity's intent, not fragment arguments; a missing
		// extra keeps the field default, so a plain launch means view mode with non-single choice.
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("mode")) {
			mMode = intent.getIntExtra("mode", 0);
		}

		if (intent.hasExtra("choice")) {
			choiceMode = intent.getIntExtra("choice", 1);
			singleChoice = choiceMode == 0;
		}

		if(intent.hasExtra("groupChoice")){
			groupChoice = intent.getIntExtra("groupChoice", 0);
		}
		partInType = intent.getIntExtra("partInType", 0);
		rootView = inflater.inflate(R.layout.address_layout, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void refreshData() {
		// Makes loadData sync from the server after the local reload even when local data exists,
		// though only in view mode.
		reloadRequested = true;
		loadData();
	}

	@Override
	public void onDestroyView() {
		this.adapter.stop();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		// The adapter starts empty and is filled when loadData finishes; preselected ids apply
		// only to multi choice, where bindChildClick ignores taps on them.
		adapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
		adapter.setMode(mMode);
		adapter.setSelectMode(choiceMode);
		if (!singleChoice) {
			adapter.setPreselectedIds(getExcludedIds());
		}
		listView = (ExpandableListViewEx) rootView.findViewById(R.id.address_info_listview);
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		bindChildClick();
		loadData();
	}



	private void bindChildClick() {
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listView,
					View v, int groupPosition, int childPosition, long id) {
				final Member member = adapter.getMember(groupPosition, childPosition);
				if (mMode == 1) {
					String memberId = member.getId();
					if (!adapter.isPreselected(memberId)) {
						boolean isChecked = adapter.isMemberSelected(memberId);
						// In picking mode a tap toggles the member, tagged with its group position
						// as a string; collectGroups later parses the selected group ids as
						// positions into organizations.
						adapter.setMemberSelected(memberId, !isChecked,groupPosition+"");
						adapter.notifyDataSetChanged();
					}
				} else {
					onMemberClick(member);
				}
				// Returning true consumes the click in both modes.
				return true;
			}
		});
	}

	/**
	 * Reads the comma-separated "exclude" extra only when a "choice" extra exists; an empty part
	 * leaves null in its slot, e.g. "a,,b" gives {"a", null, "b"}.
	 */
	private String[] getExcludedIds() {
		Intent intent = getActivity().getIntent();
		if (!intent.hasExtra("choice")) {
			return new String[0];
		}
		String exclude = intent.getStringExtra("exclude");
		if (TextUtils.isEmpty(exclude)) {
			return new String[0];
		}
		String[] parts = exclude.split(",");
		String[] ids = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (!TextUtils.isEmpty(part)) {
				ids[i] = part;
			}
		}
		return ids;
	}

	/** 收缩所有组织 */
	public void collapseAll() {
		// Sets the list's collapse flag, then collapses every group index the adapter reports.
		listView.setCollapseFlag(true);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.collapseGroup(i);
		}
	}

	private void expandAll() {
		// The flag is cleared only when there is something to expand; for an empty list it is left
		// as it was.
		if (adapter.getGroupCount() > 0) {
			listView.setCollapseFlag(false);
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * 依据查询条件过滤通讯录列表
	 * @param query 要查询的关键字条件
	 */
	public void filterMembers(String query) {
		List<List<Member>> data = new ArrayList<List<Member>>();
		if (groupMembers != null) {
			// One result list is kept per group, even an empty one, so positions still line up
			// with organizations.
			for (int i = 0; i < groupMembers.size(); i++) {
				List<Member> unitMembers = groupMembers.get(i);
				List<Member> result = new ArrayList<Member>();
				for (Member member : unitMembers) {
					String name = member.getName();
					// Case-sensitive substring test on the name; an empty query keeps everyone,
					// e.g. "Li" matches "Li Ming" but not "li ming".
					if (TextUtils.isEmpty(query) ||
							(!TextUtils.isEmpty(name) && name.indexOf(query) != -1)) {
						result.add(member);
					}
				}
				data.add(result);
			}
		}
		// Only the adapter gets the filtered lists; groupMembers stays unfiltered, so refreshList
		// restores the full list.
		adapter.updateData(organizations, data);
		expandAll();
	}

	public void refreshList() {
		adapter.updateData(organizations, groupMembers);
	}

	/** 查看模式下点击成员的处理，目前为空实现 */
	private void onMemberClick(Member member) {
	}

	/** 加载数据 */
	private void loadData() {
		// The database reads run on the AsyncTask background thread, and onPostExecute rebinds the
		// adapter on the main thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = false;
				String companyId = Global.resolveCompanyId();
				List<Organization> organizations = queryOrganizations(companyId);
				// Drops removed organizations and moves the unassigned bucket last before
				// grouping, so the member lists are built in display order.
				moveUnassignedToEnd(organizations);
				if (organizations == null || organizations.size() == 0) {
					return result;
				}
				List<List<Member>> members = AddressInfoHelper.groupMembersByDept(
						organizations, queryMembers(companyId));
				if (organizations.size() > 0) {
					// The fields are replaced here in the background; the adapter sees them only
					// in onPostExecute.
					replaceData(organizations, members);
					result = true;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Uses the fields, not doInBackground's locals, so after a failed load the adapter
				// shows what was already held; this runs before the activity check.
				adapter.updateData(organizations, groupMembers);
				if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
					return;
				}
				// No local data: the stored renew time for the company is cleared and a sync runs
				// with a progress message. Local data present: a silent sync runs only when
				// browsing and a reload was requested.
				if (!result) {
					Global.saveAddressRenewTime(getActivity(),
								Global.resolveCompanyId(), "");
					syncFromServer(true);
				} else if (mMode == 0 && reloadRequested) {
					/* 选人时不同步 */
					syncFromServer(false);
				}
			}
		}.execute();
	}

	private void replaceData(List<Organization> organizations, List<List<Member>> allMembers) {
		this.organizations.clear();
		this.groupMembers.clear();
		this.organizations.addAll(organizations);
		this.groupMembers.addAll(allMembers);
	}

	/**
	 * With showProgress true, the loading message shows during the request and the success toast
	 * is suppressed; with false, the reverse.
	 */
	public void syncFromServer(final boolean showProgress) {
		String userUrl = addressUtil.getUserUrl();
		HttpApiHelper apiHelper = new HttpApiHelper(getActivity());
		if (showProgress) {
			apiHelper.setProgressMessageId(R.string.loading);
		}
		apiHelper.request(userUrl, true, OrganizationMembersResult.class, new HttpApiHelper.IHttpCallback() {
			@Override
			public void onResult(Object result) {
				handleResult((OrganizationMembersResult) result);
			}

			public void handleResult(OrganizationMembersResult result) {
				if (result == null) {
					return;
				}
				// A false result from pruneEmptyDepartments ends handling without saving or
				// updating the list.
				if (!addressUtil.pruneEmptyDepartments(result.getAddressBook())) {
					return;
				}
				String companyId = Global.resolveCompanyId();
				List<AddressInfoHelper.Unit> units = AddressInfoHelper.buildUnitsFromMembers(companyId, result);
				saveAddressBook(units, result.getSelectTime());
				if (!showProgress&& getActivity() != null) {
					CustomToast.showResourceIndexed(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
				}
			}
		});
	}

	/**
	 * 保存通讯录数据
	 * @param units 最新的通讯录数据
	 * @param renewTime 通讯录时间标识
	 */
	private void saveAddressBook(final List<AddressInfoHelper.Unit> units, final String renewTime) {
		// An empty unit list clears and saves nothing, so the current display is kept.
		if (units == null || units.size() == 0) {
			return;
		}
		// The adapter cache is cleared before new data is shown; the units are persisted in the
		// background while the UI updates right away.
		adapter.clearCache();
		addressUtil.saveUnitsInBackground(units);
		if (getActivity() != null && !getActivity().isFinishing()) {
			// An empty renew time keeps the one stored before.
			if (!TextUtils.isEmpty(renewTime)) {
				Global.saveAddressRenewTime(getActivity(), Global.resolveCompanyId(), renewTime);
			}
			applyCompanyUnits(units);
		}
	}

	/** 绑定到UI上 */
	private void applyCompanyUnits(List<AddressInfoHelper.Unit> units) {
		for (AddressInfoHelper.Unit unit : units) {
			// Only the current company's unit reaches the screen; the other units are only
			// persisted.
			if (unit.companyId.equals(Global.resolveCompanyId())) {
				// extractOrganizations runs first, removing the member groups of hidden
				// organizations by index, before hidden members are filtered out.
				replaceData(extractOrganizations(unit), removeHiddenMembers(unit.members));
				adapter.updateData(organizations, groupMembers);
			}
		}
	}

	/**
	 * 过滤掉需要隐藏的组织，并移除其对应的成员分组
	 * @param unit 通讯录更新数据
	 * @return 过滤后的通讯录数据
	 */
	private List<Organization> extractOrganizations(AddressInfoHelper.Unit unit) {
		if (unit.organizations == null || unit.organizations.size() == 0) {
			return new ArrayList<Organization>();
		}
		for (Iterator<Organization> it = unit.organizations.iterator(); it.hasNext();) {
			Organization organization = it.next();
			// The index is taken before removal, so the member group removed at that position
			// belongs to this organization and both lists stay aligned; the unit's lists are
			// changed in place.
			int index = unit.organizations.indexOf(organization);
			if (AddressInfoHelper.isOrganizationRemoved(organization)) {
				it.remove();
				unit.members.remove(index);
			}
		}
		return unit.organizations;
	}

	/**
	 * 将通讯录数据中隐藏的成员剔除
	 * @param data 通讯录数据
	 * @return 剔除隐藏成员后新的通讯录数据
	 */
	private List<List<Member>> removeHiddenMembers(List<List<Member>> data) {
		// Filters each group in place and returns the same list; the group count and order don't
		// change, so alignment with organizations holds.
		if (data == null || data.size() == 0) {
			return new ArrayList<List<Member>>();
		}
		for (List<Member> members : data) {
			for (Iterator<Member> it = members.iterator(); it.hasNext();) {
				Member member = it.next();
				if (AddressInfoHelper.isMemberRemoved(member)) {
					it.remove();
				}
			}
		}
		return data;
	}

	/** 将新数据合并到当前数据 */
	private void mergeData(List<Organization> updatedOrganizations, List<List<Member>> updateMembers) {
		if (updatedOrganizations != null) {
			for (Organization newOrg : updatedOrganizations) {
				// Organizations are matched by equals; a known one is replaced in place, or
				// dropped if marked removed, and a new one is appended with an empty member list
				// so a group exists at its position.
				int index = organizations.indexOf(newOrg);
				if (index == -1) {
					if (!AddressInfoHelper.isOrganizationRemoved(newOrg)) {
						organizations.add(newOrg);
						groupMembers.add(new ArrayList<Member>());
					}
				} else {
					organizations.remove(index);
					if (!AddressInfoHelper.isOrganizationRemoved(newOrg)) {
						organizations.add(index, newOrg);
					}
				}
			}
		}

		// Member lists are merged by position i: each member is replaced in place, dropped if
		// marked removed, or appended if new.
		if (updateMembers != null) {
			for (int i = 0; i < updateMembers.size(); i++) {
				List<Member> newMembers = updateMembers.get(i);
				List<Member> oldMembers = groupMembers.get(i);
				for (Member newMember : newMembers) {
					int index = oldMembers.indexOf(newMember);
					if (index == -1) {
						if (!AddressInfoHelper.isMemberRemoved(newMember)) {
							oldMembers.add(newMember);
						}
					} else {
						oldMembers.remove(index);
						if (!AddressInfoHelper.isMemberRemoved(newMember)) {
							oldMembers.add(index, newMember);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes only the first occurrence found, then stops.
	 */
	private void removeMemberFromGroups(Member member) {
		for (int i = 0; i < groupMembers.size(); i++) {
			List<Member> members = groupMembers.get(i);
			int index = members.indexOf(member);
			if (index != -1) {
				members.remove(index);
				break;
			}
		}
	}

	/** 向所属的组织添加成员 */
	private void addMemberToGroup(Member member) {
		// A member whose department is not in the current list is not added anywhere.
		int index = -1;
		for (int i = 0; i < organizations.size(); i++) {
			Organization organization = organizations.get(i);
			if (member.getDeptId() == organization.getId()) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			groupMembers.get(index).add(member);
		}
	}

	/** 结束并返回结果 */
	private void finishWithResult() {
		Intent data = new Intent();

		ArrayList<String> ids = adapter.getSelectedMemberIds();

		// collectGroups fills the groupIds and memberIds fields as a side effect and returns the
		// group names, so it must run before those fields go into the intent.
		if(groupChoice == 1){
			ArrayList<String> names = collectGroups(ids,adapter.getSelectedGroupIds());



			ArrayList<String> memberNames =  getNamesByIds(memberIds);

			data.putStringArrayListExtra("ids", memberIds);
			data.putStringArrayListExtra("names", memberNames);
			data.putStringArrayListExtra("groupIds", groupIds);
			data.putStringArrayListExtra("groupNames", names);
		}else {

			// Plain mode: names are looked up in the same order as the ids.
			data.putStringArrayListExtra("ids", ids);
			data.putStringArrayListExtra("names", getNamesByIds(ids));
		}
		// Returns RESULT_OK and closes the picking activity.
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	private ArrayList<String> getNamesByIds(List<String> ids) {
		ArrayList<String> namesBuilder = new ArrayList<String>();
		for(String id : ids) {
			Member member = findMemberById(id);
			// An unknown id gives an empty name, so names stay index-matched with ids.
			namesBuilder.add(member != null ? member.getName() : "");
		}
		return namesBuilder;
	}

	private ArrayList<String> collectGroups(List<String> ids, List<String> groupNames) {
		ArrayList<String> sbuilder = new ArrayList<String>();//只需关注当次选中的分组

		for (String groupName: groupNames) {
			// Selected group ids are positions into organizations in string form, e.g. "2" picks
			// organizations.get(2).
			Organization organization = organizations.get(Integer.valueOf(groupName));
			sbuilder.add(organization != null ? organization.getName() : "");
			groupIds.add(organization.getId());
	 }

		// Only members outside every chosen group go into memberIds, so a member of a chosen
		// department is returned only through its group.
		for(String id: ids){
			Member member = findMemberById(id);
			if(!groupIds.contains(member.getDeptId())){
				memberIds.add(member != null ? member.getId() : "");
			}
		}

		return sbuilder;
	}

	/**
	 * Linear search over all groups; returns the first match, or null if none.
	 */
	private Member findMemberById(String id) {
		for (List<Member> list : groupMembers) {
			for (Member member : list) {
				if (member.getId().equals(id)) {
					return member;
				}
			}
		}
		return null;
	}

	/** 从本地数据库获取公司的所有部门 */
	private List<Organization> queryOrganizations(String companyId) {
		List<Organization> organizations = null;
		try {
			Dao<Organization, ?> deptDao = DBHelper.getInstance().getDao(Organization.class);
			QueryBuilder<Organization, ?> queryBuilder = deptDao.queryBuilder();
			// Matches organizations whose own company or head company is the given id, sorted
			// ascending by orderIndex; any exception leaves the result null, which loadData treats
			// like an empty result.
			Where<Organization, ?> where = queryBuilder.where().eq("thisCompanyId", companyId).or().eq("headCompanyId", companyId);
			queryBuilder.orderBy("orderIndex", true);
			organizations = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return organizations;
	}

	private void moveUnassignedToEnd(List<Organization> organizations) {
		if (organizations == null || organizations.size() == 0) {
			return;
		}

		// Removing inside a for-each would break the iteration, so after each removal the scan
		// restarts from the top, ending after a pass with no removal.
		boolean continueFind = false;
		Organization unassignedOrg = null;
		do {
			continueFind = false;
			for (Organization org : organizations) {
				if ("unAssignedDept".equals(org.getId())) {
					unassignedOrg = org;
				}
				if (AddressInfoHelper.isOrganizationRemoved(org)) {
					organizations.remove(org);
					continueFind = true;
					break;
				}
			}
		} while (continueFind);

		// The organization with id "unAssignedDept" is moved to the end, e.g. [U, A, B] becomes
		// [A, B, U].
		if (unassignedOrg != null) {
			organizations.remove(unassignedOrg);
			organizations.add(unassignedOrg);
		}
	}

	/** 从本地通讯录数据库获取公司的所有成员 */
	private List<Member> queryMembers(String companyId) {
		List<Member> members = null;
		try {
			Dao<Member, ?> memberDao = DBHelper.getInstance().getDao(Member.class);
			QueryBuilder<Member, ?> queryBuilder = memberDao.queryBuilder();
			// Returns null on failure like queryOrganizations, but matches on compId only.
			Where<Member, ?> where = queryBuilder.where().eq("compId", companyId);
			queryBuilder.orderBy("orderIndex", true);
			members = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return members;
	}



	/**
	 * 显示保存成员对话框
	 * @param context 调用方依赖的 {@link Context}
	 * @param groups 所有的成员
	 * @param msg 对话框中显示的提示信息
	 */
	public static void showSaveConfirm(final Context context,
			final List<List<Member>> groups, String msg) {

		// Static, so other screens can call it with any Context.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.hint);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				saveAllContacts(context, groups);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示导出存储对话框
	 * @param context 调用方依赖的 {@link Context}
	 */
	public void showExportDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.hint);
		builder.setMessage(R.string.msg_export_to_contacts);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Exports the full groupMembers, not the filtered view the adapter may show.
				saveAllContacts(context, groupMembers);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 保存单个成员
	 * @param context 调用方依赖 UI 交互的 {@link Context}
	 * @param member 需要保存的成员对象
	 */
	public static void showSaveMemberDialog(final Context context, Member member) {
		if (member == null) {
			return;
		}
		ArrayList<Member> members = new ArrayList<Member>();
		members.add(member);
		List<List<Member>> groups = new ArrayList<List<Member>>();
		groups.add(members);
		// The single member is wrapped as one group so it can use the shared confirm dialog.
		String msg = "是否保存 \"" + member.getName() + "\" 到本地通讯录?";
		showSaveConfirm(context, groups, msg);
	}

	/**
	 * 保存所有成员
	 * @param context UI 交互的 {@link Context}
	 * @param groups 需要保存的成员列表
	 */
	private static void saveAllContacts(final Context context, final List<List<Member>> groups) {
		CharSequence msg = context.getText(R.string.background_saveing);
		CharSequence task = context.getText(R.string.background_save_task);
		// Not cancelable, but the positive button dismisses it while the background save goes on.
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(msg);
		progress.setCancelable(false);
		progress.setButton(DialogInterface.BUTTON_POSITIVE, task, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// onPreExecute shows the progress on the main thread before doInBackground starts saving.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				progress.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				Timber.i("人数:" + groups.size());
				for (List<Member> members : groups) {
					for (Member member : members) {
						// saveContact blocks while loading photos, so it has to run here on the
						// background thread.
						saveContact(context, member);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				progress.dismiss();
				// Shown once every group has been processed.
				CustomToast.showResource(context, R.string.msg_save_finished);
			}
		}.execute();
	}

	public static void saveContact(Context context, Member member) {
		// Members without a mobile number are skipped, since that number is the key for replacing
		// an earlier contact.
		if (member == null) {
			return;
		}
		String number = member.getMobilePhone();
		if (TextUtils.isEmpty(number)) {
			return;
		}
		// Deleting by phone first makes a repeated export replace the earlier contact rather than
		// add a duplicate.
		ContactHelper.deleteByPhone(context, number);
		long id = ContactHelper.insertEmptyRawContact(context);
		// A result of -1 means the raw contact insert failed, and then no fields are written.
		if (id != -1) {
			// The company short name and a dash prefix the name when present, e.g. short name "HQ"
			// and name "Wang" give "HQ-Wang".
			String part = member.getCompanyShortName() == null ? "" : member.getCompanyShortName() + "-";
			ContactHelper.insertName(context, id, part + member.getName());
			ContactHelper.insertPhone(context, id, member.getMobilePhone());
			ContactHelper.insertEmail(context, id, member.getMemberEmail());
			// 增加头像
			String photoUrl =  Global.getBaseFileServer() + member.getPhotoUrl();
			try{
				// submit().get() blocks until the bitmap loads; any load failure skips only the
				// photo.
				Bitmap bitmap = Glide.with(CCApplicationDelegate.getAppContext())
						.asBitmap()
						.load(photoUrl)
						.submit().get();
				if(null != bitmap){
					ContactHelper.insertPhoto(context, id, bitmap);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Flattens the tree to one level: each pass folds the first organization that is neither the
	 * company nor its direct child into a parent, then restarts because the removal shifts
	 * indices. E.g. company C, A under C, B under A: B's members go into A and B is removed.
	 */
	void removeEmptyOrganizations() {
		String compId = Global.resolveCompanyId();
		if (organizations.size() == 0) {
			return;
		}

		boolean continueFind = false;
		do {
			continueFind = false;
			for (int i = 0; i < organizations.size(); i++) {
				Organization curOrg = organizations.get(i);
				if (curOrg.getId().equals(compId) || curOrg.getParentId().equals(compId)) {
					continue;
				}
				relocateOrganization(i);
				continueFind = true;
				break;
			}

		} while (continueFind);
	}

	/**
	 * The target is the parent organization if it is listed, else the organization whose id is
	 * this one's own company id, else position 0.
	 */
	private void relocateOrganization(int index) {
		Organization curOrg = organizations.get(index);
		int parentIndex = -1;
		for (int k = 0; k < organizations.size(); k++) {
			if (organizations.get(k).getId().equals(curOrg.getParentId())) {
				parentIndex = k;
				break;
			}
		}

		if (parentIndex != -1) {
			mergeGroup(index, parentIndex);
			return;
		}

		for (int k = 0; k < organizations.size(); k++) {
			if (organizations.get(k).getId().equals(curOrg.getThisCompanyId())) {
				parentIndex = k;
				break;
			}
		}

		if (parentIndex != -1) {
			mergeGroup(index, parentIndex);
			return;
		}

		if (organizations.size() > 0) {
			mergeGroup(index, 0);
		}
	}

	/**
	 * Copies the members not already present, then removes the source from both lists at the same
	 * index to keep them aligned; toMembers is fetched before the removal shifts positions.
	 */
	private void mergeGroup(int fromIndex, int toIndex) {
		List<Member> fromMembers = groupMembers.get(fromIndex);
		List<Member> toMembers = groupMembers.get(toIndex);
		for (Member memberInfo : fromMembers) {
			if (toMembers.indexOf(memberInfo) == -1) {
				toMembers.add(memberInfo);
			}
		}
		organizations.remove(fromIndex);
		groupMembers.remove(fromIndex);
	}

	@Override
	public void onDetach() {
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * Sticky, so an event posted before this fragment registered is still delivered when it
	 * registers; handled on the main thread because it may open dialogs.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ExportContactsEvent event) {
		if (event == null) return;

		exportEvent = event;
		processContacts();
	}

	ExportContactsEvent exportEvent;

	/**
	 * EasyPermissions calls this again once request code 195 is granted, and the stored
	 * exportEvent lasts through that round trip. With an event, it saves that one member and
	 * clears the event; without one, it offers to export the whole list.
	 */
	@AfterPermissionGranted(195)
	public void processContacts() {
		if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_CONTACTS)) {
		if(exportEvent != null ) {
			ExportContactsEvent event = exportEvent;
			showSaveMemberDialog(event.context, event.member);
			exportEvent = null;
		}else{
			showExportDialog(getActivity());
		}
		} else {
			EasyPermissions.requestPermissions(this, "该功能需要访问您通讯录的权限", 195, Manifest.permission.WRITE_CONTACTS);
		}
	}

	@Override
	protected String getRationaleMessage(int requestCode) {
		// The same text for every request code, pointing the user to the settings.
		return   "该功能需要访问您通讯录的权限，请前往设置开启";
	}

}
