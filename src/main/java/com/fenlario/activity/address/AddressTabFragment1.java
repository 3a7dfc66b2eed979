/*
 * Shows the current company's address book as an expandable list of departments, each with its
 * member rows, inside whatever activity hosts it. The host activity's intent extras choose the
 * mode: browsing opens member details, select mode returns chosen members as a result, and mode 2
 * opens a colleague's schedule. Data first comes from local ORMLite tables on a background task.
 * If nothing usable is found, the saved renew time is cleared and the book is downloaded, saved
 * and shown. Two parallel lists hold what is shown, where the member list at index i belongs to
 * the department at index i. Search, selection, merging and contact export all read those lists by
 * that shared index.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.common.httpapi.HttpApiHelper;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.mine.Schedule4OtherActivity;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 通讯录
 */
public class AddressTabFragment1 extends Fragment {
    static final String TAG = "AddressTabFragment";
    /**
     * Key of an int extra on the host activity's intent. Besides MODE_DEFAULT and MODE_SELECT, the
     * code also handles the literal value 2, which hides the menu and opens a colleague's schedule
     * on child click.
     */
    public static final String EXTRA_MODE = "mode";

    /**
     * 默认模式
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 选择模式
     */
    public static final int MODE_SELECT = 1;

    /**
     * 行程协助人没有选项类型
     **/
    public static final int PART_IN_TYPE_NONE = 0;
    /**
     * 选择经办人
     */
    public static final int PART_IN_TYPE_ONE = 1;
    /**
     * Values for the EXTRA_CHOICE and EXTRA_GROUP_CHOICE extras. CHOICE_MULTI for groups makes
     * confirmSelection report whole departments separately from individual members.
     */
    public static final int CHOICE_SINGLE = 0;
    public static final int CHOICE_MULTI = 1;
    public static final String EXTRA_CHOICE = "choice";
    public static final String EXTRA_GROUP_CHOICE = "groupChoice";
    public static final String EXTRA_IDS = "ids";
    public static final String EXTRA_NAMES = "names";
    public static final String EXTRA_GROUP_IDS = "groupIds";
    public static final String EXTRA_GROUP_NAMES = "groupNames";

    /**
     * Comma-separated member ids from the intent. They are read only when EXTRA_CHOICE is also
     * present, and they become preselected rows that a click cannot toggle.
     */
    public static final String EXTRA_EXCLUDE = "exclude";
    /**
     * Picks the select-mode title: 1 selects an operator, 2 an assistant, 3 people to notify; any
     * other value keeps the generic select title.
     */
    public static final String EXTRA_PART_IN_TYPE = "partInType";

    /**
     * Read once, when the class is initialized, and used only for the company short-name prefix of
     * exported contact names.
     */
    private static Member currentMember = Global.getMember();
    /**
     * Set only when EXTRA_CHOICE is present on the intent; it is true when that extra equals
     * CHOICE_SINGLE.
     */
    private boolean singleChoice = false;
    private int mMode = MODE_DEFAULT;
    private int choiceMode = CHOICE_MULTI;
    private int groupChoiceMode = CHOICE_SINGLE;
    private int partInType = PART_IN_TYPE_NONE;

    private View rootView;
    private ExpandableListViewEx listView;
    private AddressAdapter adapter;
    private PopupWindow popupWindow;
    private AddressUtil addressUtil;
    private View contentView;

    /**
     * Departments shown by the adapter; index-aligned with membersByOrganization. setData replaces
     * the contents of both lists in place rather than swapping the list objects.
     */
    private List<Organization> organizations = new ArrayList<>();
    /**
     * Member list per department, at the same index as its department in organizations. The
     * removal paths in extractOrganizations and mergeGroupInto drop both entries together to keep
     * the pairing.
     */
    private List<List<Member>> membersByOrganization = new ArrayList<>();
    /**
     * Filled only by collectGroups during a multi-group confirm; it holds the ids of departments
     * chosen as a whole.
     */
    private ArrayList<String> selectedGroupIds = new ArrayList<>();
    /**
     * Filled only by collectGroups; it holds member ids not already covered by a selected
     * department, with an empty string for ids not found.
     */
    private ArrayList<String> selectedMemberIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "AddressTabFragment-------onCreate--");
        // Applies a freshly defaulted Configuration to the app's resources, so values such as font
        // scale fall back to defaults for resources read through them.
        Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        // AddressUtil supplies the download URL, prunes empty departments and stores downloaded
        // units; the fragment's activity is passed to it at creation.
        addressUtil = new AddressUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // All mode settings come from the host activity's intent, not from fragment arguments, so
        // each value is re-read whenever the view is recreated.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(EXTRA_MODE)) {
            mMode = intent.getIntExtra(EXTRA_MODE, MODE_DEFAULT);
        }
        if (intent.hasExtra(EXTRA_CHOICE)) {
            choiceMode = intent.getIntExtra(EXTRA_CHOICE, CHOICE_MULTI);
            // singleChoice changes only when the extra exists; otherwise it keeps its false
            // default while choiceMode stays CHOICE_MULTI.
            singleChoice = choiceMode == CHOICE_SINGLE;
        }
        if (intent.hasExtra(EXTRA_GROUP_CHOICE)) {
            groupChoiceMode = intent.getIntExtra(EXTRA_GROUP_CHOICE, CHOICE_SINGLE);
        }
        partInType = intent.getIntExtra(EXTRA_PART_IN_TYPE, PART_IN_TYPE_NONE);
        rootView = inflater.inflate(R.layout.address_layout1, container, false);

        Log.i(TAG, "AddressTabFragment------onCreateView--");

        // Reset before building the views. The search text watcher later sets it true while the
        // search box holds text.
        AddressInfoHelper.multiSelect = false;
        // initViews must run first because it creates the adapter and listView that the later
        // steps and loadData use. setupPopupMenu can follow setupHeader because the popup is only
        // touched when the menu is clicked.
        initViews();
        setupHeader();
        setupPopupMenu();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the adapter before the view hierarchy is torn down; the adapter only exists after
        // onCreateView has run.
        adapter.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // The adapter starts empty and is filled later by updateData, once loadData or a server
        // download produces data.
        adapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
        adapter.setMode(mMode);
        adapter.setSelectMode(choiceMode);
        // Ids excluded by the caller are handed to the adapter as preselected, and the child click
        // handler refuses to toggle them.
        adapter.setPreselectedIds(getExcludedIds());
        listView = rootView.findViewById(R.id.address_info_listview);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        setupChildClickListener();
        setupSearch();
        // Starts the asynchronous local load last, after the adapter, list and listeners are in
        // place.
        loadData();
    }


    protected void setupHeader() {
        ImageView back = rootView.findViewById(R.id.iv_left);
        TextView title = rootView.findViewById(R.id.tianan_header_title);
        TextView menu = rootView.findViewById(R.id.tv_right);

        // The back arrow is made visible only for select mode and mode 2; in other modes its
        // visibility comes from the layout.
        if (mMode == MODE_SELECT || mMode == 2) {
            back.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        // The generic select title is set first and then overwritten when partInType is 1, 2 or 3.
        if (mMode == MODE_SELECT) {
            title.setText(R.string.address_title_selelct);
            if (partInType == PART_IN_TYPE_ONE) {
                title.setText(R.string.address_title_selelct_operator);
            } else if (partInType == 2) {
                title.setText(R.string.address_title_selelct_assitor);
            } else if (partInType == 3) {
                title.setText(R.string.address_title_selelct_notify);
            }
        } else if (mMode == 2) {
            title.setText(R.string.schedule_look_colleague_title);
        } else {
            title.setText(R.string.wb_addressbook_title);
        }

        // The right header item acts as a Confirm button in select mode, is hidden in mode 2, and
        // otherwise shows the menu background.
        if (mMode == MODE_SELECT) {
            menu.setText(R.string.confirm);
        } else if (mMode == 2) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setBackgroundResource(R.drawable.btn_menu_bg_selector);
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode the click finishes with a result. Otherwise it opens the popup at
                // the bottom of the activity view address_layout_ll, which setupPopupMenu must
                // already have created.
                if (mMode == MODE_SELECT) {
                    confirmSelection();
                } else {
                    popupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout_ll), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }


    private void setupChildClickListener() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index the adapter's current data, which may be the
                // filtered search result rather than the full lists.
                Member member = adapter.getMember(groupPosition, childPosition);
                if (mMode == MODE_SELECT) {
                    String memberId = member.getId();
                    // Preselected (excluded) ids are ignored here. Other rows flip their state,
                    // passing the group position as a string; collectGroups later parses such
                    // strings back into indexes into organizations.
                    if (!adapter.isPreselected(memberId)) {
                        adapter.setMemberSelected(memberId, !adapter.isMemberSelected(memberId), groupPosition + "");
                        adapter.notifyDataSetChanged();
                    }
                } else if (mMode == 2) {
                    // Mode 2 opens the schedule screen for the clicked member with schedule_type 1
                    // and the member's id and name.
                    Intent intent = new Intent(getActivity(), Schedule4OtherActivity.class);
                    intent.putExtra("schedule_type", 1);
                    intent.putExtra("id", member.getId());
                    intent.putExtra("name", member.getName());
                    startActivity(intent);
                } else {
                    onMemberSelected(member);
                }
                // Returning true marks the click as consumed in every mode.
                return true;
            }
        });
    }

    /**
     * 获取屏蔽的选项id
     */
    private String[] getExcludedIds() {
        Intent intent = getActivity().getIntent();
        // Exclusions only apply when the caller also set EXTRA_CHOICE; without it, or with an
        // empty exclude string, an empty array is returned.
        if (!intent.hasExtra(EXTRA_CHOICE)) {
            return new String[0];
        }
        String excludeStr = intent.getStringExtra(EXTRA_EXCLUDE);
        if (TextUtils.isEmpty(excludeStr)) {
            return new String[0];
        }
        // String.split drops trailing empties but keeps inner ones. For example, "a,,b," gives
        // ["a","","b"], so the result is ["a",null,"b"]: empty entries leave a null slot instead
        // of shrinking the array.
        String[] excludes = excludeStr.split(",");
        String[] result = new String[excludes.length];
        for (int i = 0; i < excludes.length; i++) {
            String memberId = excludes[i];
            if (!TextUtils.isEmpty(memberId)) {
                result[i] = memberId;
            }
        }

        return result;
    }

    private void setupSearch() {
        final BanEmojiEditText searchEdit = (BanEmojiEditText) rootView.findViewById(R.id.address_select_et);
        final ImageButton clearButton = (ImageButton) rootView.findViewById(R.id.address_search_delete_ib);
        // 点击搜索键搜索
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Searches only on the key-down of Enter, so the matching key-up does not trigger
                // a second search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String name = searchEdit.getEditableText().toString();
                    searchMembers(name);
                }
                // Returning false lets the EditText still process the key normally.
                return false;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the hint is cleared and the clear button is shown. Losing focus
                // restores both and hides the soft keyboard.
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchEdit.setHint("");
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchEdit.setHint(R.string.address_search_hint);
                    ImeHeper.hideSoftInput(getActivity(), searchEdit);
                }

            }
        });

        //删除按键设置
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing focus first runs the focus listener, which hides the keyboard and
                // restores the hint. Emptying the text then resets multiSelect through the watcher
                // before the full list is restored.
                searchEdit.clearFocus();
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                collapseAll();
                resetSearch();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // AddressInfoHelper.multiSelect mirrors whether the search box holds text: true
                // for any non-empty text, false once it is emptied.
                if (arg0.length() > 0)
                    AddressInfoHelper.multiSelect = true;
                else AddressInfoHelper.multiSelect = false;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * 关闭所有组
     */
    private void collapseAll() {
        // The collapse flag on the custom list view is set before collapsing each group.
        listView.setCollapseFlag(true);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    /**
     * 展开所有组
     */
    private void expandAll() {
        // The collapse flag is cleared only when there is at least one group; with zero groups the
        // loop below does nothing.
        if (adapter.getGroupCount() > 0) {
            listView.setCollapseFlag(false);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 搜索组员
     */
    private void searchMembers(String query) {
        // Builds one result list per department, even when empty, so the filtered member lists
        // stay index-aligned with the unfiltered organizations list handed to the adapter.
        List<List<Member>> searchedData = new ArrayList<>();
        Member member;
        if (membersByOrganization != null) {
            for (int i = 0; i < membersByOrganization.size(); i++) {
                List<Member> members = membersByOrganization.get(i);
                List<Member> searchMembers = new ArrayList<>();
                for (Iterator<Member> iterator = members.iterator(); iterator.hasNext(); ) {
                    member = iterator.next();
                    String memberName = member.getName();
                    // An empty query keeps every member. Otherwise a member is kept only if it has
                    // a non-empty name containing the query; the match is case-sensitive, so "Li"
                    // matches "Li Lei" but not "lily".
                    if (!(TextUtils.isEmpty(query) || (!TextUtils.isEmpty(memberName) && memberName.contains(query)))) {
                        continue;
                    }
                    searchMembers.add(member);
                }
                searchedData.add(searchMembers);
            }
        }

        // Only the adapter receives the filtered lists; the fields keep the full data, so
        // resetSearch and contact export still see every member.
        adapter.updateData(organizations, searchedData);

        // Expands every group so the matches are visible without tapping each department.
        expandAll();
    }

    /**
     * 恢复被搜索之前的通讯录
     */
    private void resetSearch() {
        AddressInfoHelper.multiSelect = false;
        // Passes the unfiltered fields back to the adapter, undoing searchMembers.
        adapter.updateData(organizations, membersByOrganization);
    }

    private void setupPopupMenu() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.address_popupwindow_layout, null, true);
        // A focusable popup with a transparent background and outside touch enabled closes when
        // the user taps outside it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        TextView addToLocalBtn = (TextView) contentView.findViewById(R.id.address_popupwindow_add_to_local_btn);
        addToLocalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Exports the full member lists from the field, not the search-filtered view.
                showExportDialog(getActivity(), membersByOrganization);
            }
        });
        TextView updateBtn = contentView.findViewById(R.id.address_popupwindow_update_btn);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Clearing the stored renew time before fetchFromServer makes the refresh a full
                // download; loadData does the same when the local tables give nothing.
                Global.saveAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                fetchFromServer(true);
            }
        });

        TextView cancelBtn = (TextView) contentView.findViewById(R.id.address_popupwindow_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void loadData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Stays false when the query fails (null), when no department is found, or when
                // every department was filtered out by sortOrganizations.
                boolean succeed = false;
                String companyId = Global.getCompanyId();
                // These locals shadow the fields. Their contents are copied into the fields by
                // setData on this background thread.
                List<Organization> organizations = queryOrganizations(companyId);
                sortOrganizations(organizations);
                if (organizations != null && organizations.size() != 0) {
                    List<Member> members = queryMembers(companyId);
                    // AddressInfoHelper.groupMembersByDept is given the sorted department list,
                    // and its result is stored as the member lists at the same indexes as those
                    // departments.
                    List<List<Member>> membersByOrg = AddressInfoHelper.groupMembersByDept(organizations, members);
                    if (organizations.size() > 0) {
                        setData(organizations, membersByOrg);
                        succeed = true;
                    }
                }
                return succeed;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Here organizations and membersByOrganization are the fields, because the
                // doInBackground locals are out of scope. The adapter is updated even when the
                // load failed, which leaves whatever the fields held.
                adapter.updateData(organizations, membersByOrganization);
                // A server download starts only when the local load failed and the activity is
                // still alive.
                if (getActivity() != null && !getActivity().isFinishing() && !result) {
                    Global.saveAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                    fetchFromServer(true);
                }
            }
        }.execute();
    }

    private void setData(List<Organization> organizations, List<List<Member>> membersByOrg) {
        // Clears and refills the existing list objects, so any holder of these same lists sees the
        // new contents. Both lists are replaced together to keep their indexes aligned.
        this.organizations.clear();
        this.membersByOrganization.clear();
        this.organizations.addAll(organizations);
        this.membersByOrganization.addAll(membersByOrg);
    }

    private void fetchFromServer(final boolean showProgress) {
        String url = addressUtil.getUrl();
        HttpApiHelper helper = new HttpApiHelper(getActivity());
        // showProgress only sets a progress message on the helper. A true value also suppresses
        // the success toast in handleResult.
        if (showProgress) {
            helper.setProgressMessageId(R.string.loading);
        }
        HttpApiHelper.IHttpCallback callback = new HttpApiHelper.IHttpCallback() {
            @Override
            public void onResult(Object obj) {
                handleResult((OrganizationMembersResult) obj);
            }

            public void handleResult(OrganizationMembersResult result) {
                if (result != null) {
                    // Downloaded data is saved and shown only when pruneEmptyDepartments returns
                    // true; a null result or a false return changes nothing.
                    if (addressUtil.pruneEmptyDepartments(result.getAddressBook())) {
                        List<AddressInfoHelper.Unit> preparedUnits = AddressInfoHelper.buildUnitsFromMembers(Global.getCompanyId(), result);
                        saveUnits(preparedUnits, result.getSelectTime());
                        // The renewed toast is shown only for a request made without progress, and
                        // only while the fragment is attached.
                        if (!showProgress && getActivity() != null) {
                            CustomToast.showResourceIndexed(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
                        }
                    }
                }
            }
        };
        Log.i(TAG, "AddressTabFragment----url---" + url);
        helper.request(url, false, OrganizationMembersResult.class, callback);
    }

    private void saveUnits(List<AddressInfoHelper.Unit> preparedUnits, String selectTime) {
        // A null or empty unit list leaves the cache, storage and display untouched.
        if (preparedUnits == null || preparedUnits.size() == 0) {
            return;
        }
        // The adapter cache is cleared before storing and showing the new units, so the adapter
        // does not keep entries from the old data.
        adapter.clearCache();
        addressUtil.saveUnitsInBackground(preparedUnits);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The server's select time is stored as the new renew time only when it is non-blank;
            // otherwise the previously stored value stays.
            if (selectTime != null && selectTime.trim().length() > 0) {
                Global.saveAddressRenewTime(getActivity(), Global.getCompanyId(), selectTime);
            }
            // Display is refreshed only while the activity is alive, but storage above has already
            // been started either way.
            applyUnitsForCompany(preparedUnits);
        }
    }

    private void applyUnitsForCompany(List<AddressInfoHelper.Unit> units) {
        // Units for other companies are skipped. If several units match the current company, each
        // one replaces the data again, so the last match is what stays shown.
        for (AddressInfoHelper.Unit unit : units) {
            if (unit.companyId.equals(Global.getCompanyId())) {
                // Both helpers edit the unit's lists in place and return them;
                // extractOrganizations also removes the unit's member lists for dropped
                // departments.
                List<Organization> organizations = extractOrganizations(unit);
                List<List<Member>> membersByOrg = removeHiddenMembers(unit.members);
                setData(organizations, membersByOrg);
                adapter.updateData(this.organizations, this.membersByOrganization);
            }
        }
    }

    private List<Organization> extractOrganizations(AddressInfoHelper.Unit unit) {
        if (unit.organizations == null || unit.organizations.size() == 0) {
            return new ArrayList<Organization>();
        }
        // The index is looked up before the removal, so unit.members loses the entry at the same
        // position as the removed department and the two lists stay aligned. indexOf relies on
        // equals and returns the first equal element.
        for (Iterator<Organization> iterator = unit.organizations.iterator(); iterator.hasNext(); ) {
            Organization organization = iterator.next();
            int orgIndex = unit.organizations.indexOf(organization);
            if (AddressInfoHelper.isOrganizationRemoved(organization)) {
                iterator.remove();
                unit.members.remove(orgIndex);
            }
        }
        // Returns the unit's own list, now without the removed departments, and not a copy.
        return unit.organizations;
    }

    private List<List<Member>> removeHiddenMembers(List<List<Member>> membersByOrg) {
        if (membersByOrg == null || membersByOrg.size() == 0) {
            // A null or empty input gives a new empty list; otherwise the input lists are filtered
            // in place and returned.
            return new ArrayList<List<Member>>();
        }
        for (List<Member> members : membersByOrg) {
            for (Iterator<Member> iterator = members.iterator(); iterator.hasNext(); ) {
                Member member = iterator.next();
                if (AddressInfoHelper.isMemberRemoved(member)) {
                    iterator.remove();
                }
            }
        }
        return membersByOrg;
    }

    @SuppressWarnings("unused")
    private void mergeData(List<Organization> newOrgs, List<List<Member>> newMembersByOrg) {
        if (newOrgs != null) {
            for (int i = 0; i < newOrgs.size(); i++) {
                Organization newOrg = newOrgs.get(i);
                int orgIndex = organizations.indexOf(newOrg);
                if (orgIndex == -1) {
                    if (!AddressInfoHelper.isOrganizationRemoved(newOrg)) {
                        organizations.add(newOrg);
                        membersByOrganization.add(new ArrayList<Member>());
                    }
                } else {
                    organizations.remove(orgIndex);
                    if (!AddressInfoHelper.isOrganizationRemoved(newOrg)) {
                        organizations.add(orgIndex, newOrg);
                    }
                }
            }
        }
        if (newMembersByOrg != null) {
            for (int i = 0; i < newMembersByOrg.size(); i++) {
                List<Member> newMembers = newMembersByOrg.get(i);
                // New member lists are paired with current lists by position i. A known member is
                // replaced at its index, or dropped if flagged removed; an unknown member is
                // appended unless flagged removed.
                List<Member> members = membersByOrganization.get(i);
                for (int j = 0; j < newMembers.size(); j++) {
                    Member newMember = newMembers.get(j);
                    int index = members.indexOf(newMember);
                    if (index == -1) {
                        if (!AddressInfoHelper.isMemberRemoved(newMember)) {
                            members.add(newMember);
                        }
                    } else {
                        members.remove(index);
                        if (!AddressInfoHelper.isMemberRemoved(newMember)) {
                            members.add(index, newMember);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void removeMember(Member member) {
        // Removes only the first equal member found, scanning departments in list order.
        for (int i = 0; i < membersByOrganization.size(); i++) {
            List<Member> members = membersByOrganization.get(i);
            int index = members.indexOf(member);
            if (index != -1) {
                members.remove(index);
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    private void addMember(Member member) {
        // Appends the member to the first department whose id matches the member's dept id with
        // ==; if none matches, nothing is added.
        int orgIndex = -1;
        for (int i = 0; i < organizations.size(); i++) {
            if (member.getDeptId() == organizations.get(i).getId()) {
                orgIndex = i;
                break;
            }
        }
        if (orgIndex != -1) {
            membersByOrganization.get(orgIndex).add(member);
        }
    }

    private void confirmSelection() {
        Intent data = new Intent();
        ArrayList<String> memberIds = adapter.getSelectedMemberIds();
        // With multi-group choice, collectGroups must run first because it fills selectedGroupIds
        // and selectedMemberIds, which are then the ids returned. Members already covered by a
        // chosen department are left out of EXTRA_IDS.
        if (groupChoiceMode == CHOICE_MULTI) {
            ArrayList<String> groupIds = adapter.getSelectedGroupIds();
            ArrayList<String> groupNames = collectGroups(memberIds, groupIds);
            ArrayList<String> memberNames = getNames(selectedMemberIds);
            data.putStringArrayListExtra(EXTRA_IDS, selectedMemberIds);
            data.putStringArrayListExtra(EXTRA_NAMES, memberNames);
            data.putStringArrayListExtra(EXTRA_GROUP_IDS, selectedGroupIds);
            data.putStringArrayListExtra(EXTRA_GROUP_NAMES, groupNames);
        } else {
            // With single-group choice, the adapter's selected ids are returned as they are, with
            // names and a "members" list; that list holds null for any id no longer present in the
            // data.
            data.putStringArrayListExtra(EXTRA_IDS, memberIds);
            ArrayList<String> names = getNames(memberIds);
            ArrayList<Member> members = getMembers(memberIds);
            data.putStringArrayListExtra(EXTRA_NAMES, names);
            data.putExtra("members", members);
        }
        // Returns RESULT_OK and closes the host activity, so the caller reads these extras in its
        // result callback.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * 通过IDS获取姓名
     */
    private ArrayList<String> getNames(List<String> ids) {
        ArrayList<String> names = new ArrayList<>();
        for (String memberId : ids) {
            Member member = findMemberById(memberId);
            String name = member == null ? null : member.getName();
            // Each id produces one name, so names stay aligned with ids. A missing member or a
            // null name gives the placeholder "无昵称".
            names.add(name == null ? "无昵称" : name);
        }
        return names;
    }

    /**
     * 通过IDS获取Member
     */
    private ArrayList<Member> getMembers(List<String> ids) {
        ArrayList<Member> members = new ArrayList<>();
        for (String memberId : ids) {
            // Keeps one entry per id, including null when findMemberById finds nothing.
            members.add(findMemberById(memberId));
        }
        return members;
    }

    private ArrayList<String> collectGroups(List<String> memberIds, List<String> groupIndexes) {
        ArrayList<String> groupNames = new ArrayList<>();
        for (String indexStr : groupIndexes) {
            // Entries are group positions as strings and are parsed as indexes into organizations;
            // for example, ["0","2"] gives the names of departments 0 and 2 and appends their ids.
            int index = Integer.valueOf(indexStr);
            Organization o = organizations.get(index);
            groupNames.add(o == null ? "" : o.getName());
            selectedGroupIds.add(o.getId());
        }
        for (String id : memberIds) {
            Member m = findMemberById(id);
            // A member whose department was chosen as a whole is skipped. Ids not found are
            // recorded as an empty string so the member id count stays visible.
            if (m == null || !selectedGroupIds.contains(m.getDeptId())) {
                selectedMemberIds.add(m == null ? "" : m.getId());
            }
        }
        return groupNames;
    }

    private Member findMemberById(String id) {
        // Linear scan over every department in order, returning the first member with an equal id,
        // or null when none matches.
        for (List<Member> members : membersByOrganization) {
            for (Member member : members) {
                if (member.getId().equals(id)) {
                    return member;
                }
            }
        }
        return null;
    }

    private List<Organization> queryOrganizations(String companyId) {
        try {
            Dao<Organization, String> dao = DBHelper.getInstance().getDao(Organization.class);
            QueryBuilder<Organization, String> builder = dao.queryBuilder();
            // Matches departments whose own company or head company is the current company, sorted
            // by orderIndex ascending.
            Where<Organization, String> where = builder.where().eq("thisCompanyId", companyId);
            where = where.or().eq("headCompanyId", companyId);
            builder.orderBy("orderIndex", true);
            // Any database error is printed and turned into a null result, which loadData treats
            // as a failed local load.
            return where.query();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void sortOrganizations(List<Organization> organizations) {
        if (organizations == null || organizations.size() == 0) {
            return;
        }
        Organization others = null;

        boolean modified = false;
        // Removing from a list during a for-each would throw ConcurrentModificationException, so
        // each removal breaks out and the scan restarts until a full pass removes nothing.
        do {
            modified = false;
            for (Organization organization : organizations) {
                // The department with id "unAssignedDept" is remembered during the scan so it can
                // be moved afterwards.
                if ("unAssignedDept".equals(organization.getId())) {
                    others = organization;
                }
                if (AddressInfoHelper.isOrganizationRemoved(organization)) {
                    organizations.remove(organization);
                    modified = true;
                    break;
                }
            }
        } while (modified);

        // Moves the remembered "unAssignedDept" department to the end of the list, behind every
        // ordered department.
        if (others != null) {
            organizations.remove(others);
            organizations.add(others);
        }
    }

    private List<Member> queryMembers(String companyId) {
        try {
            Dao<Member, String> dao = DBHelper.getInstance().getDao(Member.class);
            QueryBuilder<Member, String> builder = dao.queryBuilder();
            // Loads all members of the company sorted by orderIndex; errors are printed and return
            // null.
            Where<Member, String> where = builder.where().eq("compId", companyId);
            builder.orderBy("orderIndex", true);
            return where.query();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    private static void showExportDialog(final Context context, final List<List<Member>> members) {
        // Asks for confirmation first; only the positive button starts the export, and cancel just
        // closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.hint)
                .setMessage(R.string.msg_export_to_contacts)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveAllToContacts(context, members);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Wraps a single member into the one-group nested structure that showExportDialog and
     * saveAllToContacts expect.
     */
    public static void exportMember(Context context, Member member) {
        List<Member> members = new ArrayList<>();
        members.add(member);
        List<List<Member>> memberGroup = new ArrayList<>();
        memberGroup.add(members);
        showExportDialog(context, memberGroup);
    }

    /**
     * 保存所有成员至手机联系人
     */
    private static void saveAllToContacts(final Context context, final List<List<Member>> membersByOrganization) {
        CharSequence message = context.getText(R.string.background_saveing);
        CharSequence cancel = context.getText(R.string.background_save_task);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        // The dialog cannot be dismissed by Back; its only button closes the dialog while the
        // background export keeps running.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread because each member's save blocks on a Glide photo
                // download as well as contact writes.
                for (List<Member> members : membersByOrganization) {
                    for (Member member : members) {
                        saveMemberToContacts(context, member);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Dismisses the spinner and reports completion once every member has been
                // processed, whatever the per-member outcome.
                progressDialog.dismiss();
                CustomToast.showResource(context, R.string.msg_save_finished);
            }
        }.execute();
    }

    private static void saveMemberToContacts(Context context, Member member) {
        String phone = member.getMobilePhone();
        // Members without a mobile number are skipped entirely.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // Existing contacts with the same phone number are deleted first, so exporting again
        // replaces earlier entries instead of duplicating them.
        ContactHelper.deleteByPhone(context, phone);
        long contactId = ContactHelper.insertEmptyRawContact(context);
        // A return of -1 means no raw contact was created, and nothing else is written for this
        // member.
        if (contactId != -1) {
            // The display name is prefixed with the logged-in member's company short name and a
            // dash; for example, short name "HQ" and member "Wang" give "HQ-Wang". Without a short
            // name, only the member's name is used.
            ContactHelper.insertName(context, contactId, (currentMember.getCompanyShortName() == null ? "" : (currentMember.getCompanyShortName() + "-")) + member.getName());
            ContactHelper.insertPhone(context, contactId, member.getMobilePhone());
            ContactHelper.insertEmail(context, contactId, member.getMemberEmail());
            // The photo path is appended to the base file server address to form the download URL.
            String photoUrl = Global.getBaseFileServer() + member.getPhotoUrl();
            try {
                // submit().get() blocks until Glide delivers the bitmap, which is why this runs
                // only on the export background thread. Any failure is printed and leaves the
                // contact without a photo.
                Bitmap bitmap = Glide.with(CCApplicationDelegate.getAppContext())
                        .asBitmap()
                        .load(photoUrl)
                        .fitCenter()
                        .submit()
                        .get();
                if (bitmap != null) {
                    ContactHelper.insertPhoto(context, contactId, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找并移除所有不是直接与当前登录人的公司相关联的部门，并把它们的成员全部转移至允许范围内的根部门下
     */
    void removeUnrelatedOrganizations() {
        // Runs repeatedly until no department remains whose id and parent id both differ from the
        // current company id. Each pass removes exactly one such department, so the loop ends.
        String companyId = Global.getCompanyId();
        if (organizations.size() == 0) {
            return;
        }
        boolean needRepeat;
        do {
            needRepeat = false;
            for (int i = 0; i < organizations.size(); i++) {
                Organization org = organizations.get(i);
                // For example, with company C and departments [C, A(parent C), B(parent A)], only
                // B fails this check. B is merged into A, and the next pass finds nothing more.
                if (!org.getId().equals(companyId) && !org.getParentId().equals(companyId)) {
                    reparentOrganization(i);
                    needRepeat = true;
                    break;
                }
            }
        } while (needRepeat);
    }

    /**
     * Chooses the merge target in order of preference: the department's parent if it is in the
     * list, then the department matching its own company id, then index 0. A parent that is itself
     * unrelated is handled in a later pass, so members climb the chain.
     */
    private void reparentOrganization(int removedOrgIndex) {
        Organization org = organizations.get(removedOrgIndex);
        for (int i = 0; i < organizations.size(); i++) {
            if (organizations.get(i).getId().equals(org.getParentId())) {
                mergeGroupInto(removedOrgIndex, i);
                return;
            }
        }
        for (int i = 0; i < organizations.size(); i++) {
            if (organizations.get(i).getId().equals(org.getThisCompanyId())) {
                mergeGroupInto(removedOrgIndex, i);
                return;
            }
        }
        if (organizations.size() > 0) {
            mergeGroupInto(removedOrgIndex, 0);
        }
    }

    /**
     * Copies the members not already present (by equals) into the target list, then removes the
     * source department and its member list at the same index. Merging happens before removal, so
     * toIndex is still valid.
     */
    private void mergeGroupInto(int fromIndex, int toIndex) {
        List<Member> fromMembers = membersByOrganization.get(fromIndex);
        List<Member> toMembers = membersByOrganization.get(toIndex);
        for (Member member : fromMembers) {
            int memberIndex = toMembers.indexOf(member);
            if (memberIndex == -1) {
                toMembers.add(member);
            }
        }
        organizations.remove(fromIndex);
        membersByOrganization.remove(fromIndex);
    }

    private void onMemberSelected(Member item) {
        // Default mode opens the detail screen, passing the clicked member as the "member" extra.
        Intent intent = new Intent(getActivity(), AddressDetailActivity.class);
        intent.putExtra("member", item);
        startActivity(intent);
    }
}
