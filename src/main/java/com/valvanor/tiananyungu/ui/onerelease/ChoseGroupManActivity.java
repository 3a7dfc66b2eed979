/*
 * Lets the user pick people from two tabs and returns the picks as JSON. One tab is a grouped
 * company directory in an expandable list; the other is a flat list of personal contacts in a
 * RecyclerView. onCreate wires both adapters to this activity's lists and reads the already-chosen
 * ids and a source tag from the intent. loadData then fills the lists from two asynchronous API
 * calls and drops any entry whose id was already chosen. Selection lives on each model object's
 * isCheck flag, which is set by row checkboxes, group checkboxes and the two select-all boxes in
 * clicks. Pressing the title bar's right text gathers every checked entry into one
 * CompanyContactsModel, puts its JSON under "listData" in the result intent and finishes.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.contacts.CompanyContactsModel;
import com.valvanor.tiananyungu.model.contacts.MySelfContactsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapternew.BaseRecyclerViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.RecyclerViewHolder;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ChoseGroupManActivity extends BaseActivity {

    /**
     * The view fields stay null until ButterKnife.bind runs in onCreate, and each id must exist in
     * activity_chose_group_man or binding throws.
     */
    @BindView(R.id.content_listview)
    ExpandableListView mLv;
    @BindView(R.id.recycler_view_list)
    RecyclerView recycler_view_list;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.tv_min_contacts)
    TextView tv_min_contacts;
    @BindView(R.id.tv_company_contacts)
    TextView tv_company_contacts;
    @BindView(R.id.view_company_contacts)
    View view_company_contacts;
    @BindView(R.id.view_min_contacts)
    View view_min_contacts;
    @BindView(R.id.check_company_all)
    CheckBox check_company_all;
    @BindView(R.id.check_contacts_all)
    CheckBox check_contacts_all;
    /**
     * Expandable-list adapter that reads companyGroups and childLists; it must be notified after
     * either list changes.
     */
    MyAdapter adapter;
    /**
     * Recycler adapter handed myContacts in onCreate, so a change to that list shows only after
     * contactsAdapter is notified.
     */
    LecyclerListAdapter contactsAdapter;


    /**
     * These three lists belong to this instance, so a callback of an earlier instance (before a
     * rotation) does not add to them. checkedCompanyGroups is cleared only in the from_Web branch
     * of the done handler.
     */
    List<CompanyContactsModel.DataList> companyGroups = new ArrayList<>();
    List<CompanyContactsModel.DataList> checkedCompanyGroups = new ArrayList<>();
    /**
     * Entry i is the childDataList object of companyGroups entry i itself, not a copy, so removing
     * a child here also shrinks that group's own list.
     */
    List<List<CompanyContactsModel.ChildDataList>> childLists = new ArrayList<>();
    /**
     * Group positions whose checkbox was ticked; a present key means checked, and clearing the box
     * removes the key.
     */
    private Map<Integer, Boolean> checkedGroups = new HashMap<>();
    /**
     * One map per group from child position to 1 (unchecked) or 2 (checked), built in
     * handleCompanyList with every child starting at 1.
     */
    private List<Map<Integer, Integer>> childCheckStates = new ArrayList<>();

    private List<MySelfContactsModel.Rows> myContacts = new ArrayList<>();

    /**
     * Row positions ticked in the personal contact list; a cleared box removes the key.
     */
    private Map<Integer, Boolean> checkedContacts = new HashMap<>();
    /**
     * Result list filled by the done handler from checked company children and converted personal
     * contacts.
     */
    List<CompanyContactsModel.ChildDataList> listData = new ArrayList<>();
    /**
     * Ids the caller already chose; onCreate replaces this list with the intent extra, which is
     * null when that extra is absent.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_group_man);
        // Must run before any bound view is used below, since the next lines call into mLv and
        // recycler_view_list.
        ButterKnife.bind(this);
        adapter = new MyAdapter(this);
        mLv.setAdapter(adapter);
        recycler_view_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contactsAdapter = new LecyclerListAdapter(this, myContacts);
        recycler_view_list.setAdapter(contactsAdapter);
        // Read before loadData so that both response handlers can filter out people who are
        // already chosen; the cast expects the caller to have put a List of String.
        selectedIds = (List<String>) getIntent().getSerializableExtra("chose_data_man");
        // Only the exact value "from_Web" turns on the branch of the done handler that also
        // returns whole groups.
        sourceTag = getIntent().getStringExtra("from_Web");
        // Starts the requests; their results arrive later and fill the lists asynchronously.
        loadData();
        titlebar.getRightTv().setText("完成");
        titlebar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyContactsModel model = new CompanyContactsModel();
                Intent intent = new Intent();
                // Company children come from childLists, so entries removed there as already
                // chosen can never appear in the result.
                for (int i = 0; i < childLists.size(); i++) {
                    for (CompanyContactsModel.ChildDataList childModel : childLists.get(i)) {
                        if (childModel.isCheck) {
                            listData.add(childModel);
                        }
                    }
                }
                for (MySelfContactsModel.Rows rows : myContacts) {
                    if (rows.isCheck) {
                        // Personal contacts are copied into the company child type so both kinds
                        // share one result list; only id, name, email and mobile carry over.
                        CompanyContactsModel.ChildDataList dataList = new CompanyContactsModel.ChildDataList();
                        dataList.id = rows.id;
                        dataList.name = rows.name;
                        dataList.email = rows.email;
                        dataList.mobile = rows.mobile;
                        listData.add(dataList);
                    }
                }

                // For this source, children of a checked group are taken out of listData and the
                // group itself goes into dataCompanyLists. A whole group then travels as one
                // entry. Example: group A checked with children x and y, plus a lone checked
                // contact z, gives dataLists [z] and dataCompanyLists [A].
                if (sourceTag != null && "from_Web".equals(sourceTag)) {
                    for (CompanyContactsModel.DataList dataList : companyGroups) {
                        //筛选之前选中的企架构数据
                        if (dataList.isCheck) {
                            for (int i = 0; i < dataList.childDataList.size(); i++) {
                                for (int j = 0; j < listData.size(); j++) {
                                    if (dataList.childDataList.get(i).id.equals(listData.get(j).id)) {
                                        listData.remove(j);
                                    }
                                }
                            }
                        }
                    }
                    // The list is emptied before refilling. Otherwise groups from an earlier press
                    // would pile up.
                    checkedCompanyGroups.clear();
                    for (CompanyContactsModel.DataList groupData : companyGroups
                            ) {
                        if (groupData.isCheck) {
                            checkedCompanyGroups.add(groupData);
                        }
                    }
                    // The field list itself is assigned, so what toJson sees is the set of groups
                    // checked at this press.
                    model.dataCompanyLists= checkedCompanyGroups;
                }

                model.dataLists = listData;
                // The model is turned into a string so it fits in an intent extra; the caller
                // reads it back from "listData".
                String jsonString = model.toJson();
                intent.putExtra("listData", jsonString);
                // RESULT_OK is set only on this path; leaving with back gives the caller
                // RESULT_CANCELED and no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Value of the "from_Web" intent extra, or null when the caller sent none.
     */
    String sourceTag;

    /**
     * Starts two independent requests that may finish in either order. A failure is ignored and
     * leaves that tab empty. The company lists are cleared first.
     */
    private void loadData() {
        companyGroups.clear();
        childLists.clear();


        CCPlusAPI.getInstance().getCompanyContacts(new Callback<CompanyContactsModel>() {

            @Override
            public void success(CompanyContactsModel object, Response response) {
                handleCompanyList(object, response);
            }

            // Appends the groups and their child lists in matching order and gives each child the
            // state 1. It then removes children whose id is in selectedIds and redraws. Because
            // childLists shares each group's childDataList, the count shown in getGroupView leaves
            // out the removed people.
            public void handleCompanyList(CompanyContactsModel object, Response response) {
                companyGroups.addAll(object.data.dataList);
                for (CompanyContactsModel.DataList group : object.data.dataList) {
                    childLists.add(group.childDataList);
                    Map<Integer, Integer> childState = new HashMap<>();
                    for (int j = 0; j < group.childDataList.size(); j++) {
                        childState.put(j, 1);
                    }
                    childCheckStates.add(childState);
                }
                if (selectedIds != null && childLists != null) {
                    for (int i = 0; i < childLists.size(); i++) {
                        for (int k = 0; k < selectedIds.size(); k++) {
                            for (int j = 0; j < childLists.get(i).size(); j++) {
                                // Example: selectedIds ["a"] and a group with child ids [a, b]
                                // leaves that group with [b].
                                if (selectedIds.get(k).equals(childLists.get(i).get(j).id)) {
                                    childLists.get(i).remove(j);
                                }
                            }
                        }
                    }
                }
                // Without this call the expandable list would keep drawing the old group and child
                // counts.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(HttpError error) {

            }
        });

        CCPlusAPI.getInstance().getMyContacts(null, new Callback<MySelfContactsModel>() {
            @Override
            public void success(MySelfContactsModel object, Response response) {
                handleMySelfList(object, response);
            }

            // Only a response with result true and at least one row changes anything. Rows whose
            // id is in selectedIds are removed from the response's own list before the rest are
            // added. Example: selectedIds [a] and rows [a, b, c] leave myContacts holding [b, c].
            public void handleMySelfList(MySelfContactsModel object, Response response) {
                if (object.result) {
                    if (object.data.page.rows.size() > 0) {
                        // Cleared only once rows are known to exist, so an empty page keeps
                        // whatever rows were already there.
                        myContacts.clear();
                        if (selectedIds != null && selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                for (int j = 0; j < object.data.page.rows.size(); j++) {
                                    if (selectedIds.get(i).equals(object.data.page.rows.get(j).id)) {
                                        object.data.page.rows.remove(j);
                                    }
                                }
                            }
                            myContacts.addAll(object.data.page.rows);
                        } else {
                            myContacts.addAll(object.data.page.rows);
                        }
                        contactsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    /**
     * Tab clicks swap which list, underline view and select-all box is visible and which title
     * gets the highlight colour; they leave every selection as it is.
     */
    @OnClick({R.id.lin_company_contacts, R.id.lin_min_contacts, R.id.check_company_all, R.id.check_contacts_all})
    void clicks(View v) {
        switch (v.getId()) {
            case R.id.lin_company_contacts:
                mLv.setVisibility(View.VISIBLE);
                recycler_view_list.setVisibility(View.GONE);
                view_company_contacts.setVisibility(View.VISIBLE);
                view_min_contacts.setVisibility(View.GONE);
                check_company_all.setVisibility(View.VISIBLE);
                check_contacts_all.setVisibility(View.GONE);
                tv_company_contacts.setTextColor(getResources().getColor(R.color.one_release_tv_colot));
                tv_min_contacts.setTextColor(getResources().getColor(R.color.one_release_tv_color_light_colour));
                break;
            case R.id.lin_min_contacts:
                mLv.setVisibility(View.GONE);
                recycler_view_list.setVisibility(View.VISIBLE);
                view_company_contacts.setVisibility(View.GONE);
                view_min_contacts.setVisibility(View.VISIBLE);
                check_company_all.setVisibility(View.GONE);
                check_contacts_all.setVisibility(View.VISIBLE);
                tv_company_contacts.setTextColor(getResources().getColor(R.color.one_release_tv_color_light_colour));
                tv_min_contacts.setTextColor(getResources().getColor(R.color.one_release_tv_colot));
                break;
            // The box has already toggled when this runs, so every group and child takes its new
            // state. Only isCheck flags change, and the rows still show them because the view
            // methods apply isCheck last.
            case R.id.check_company_all:
                for (CompanyContactsModel.DataList dl : companyGroups) {
                    if (!check_company_all.isChecked()) {
                        dl.isCheck = false;
                    } else {
                        dl.isCheck = true;
                    }
                }
                for (int i = 0; i < childLists.size(); i++) {
                    for (CompanyContactsModel.ChildDataList ch : childLists.get(i)) {
                        if (!check_company_all.isChecked()) {
                            ch.isCheck = false;
                        } else {
                            ch.isCheck = true;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Sets every personal contact to the new state of the select-all box, the same way as
            // the company case.
            case R.id.check_contacts_all:
                for (MySelfContactsModel.Rows rows : myContacts) {
                    if (!check_contacts_all.isChecked()) {
                        rows.isCheck = false;
                    } else {
                        rows.isCheck = true;
                    }
                }
                contactsAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Binds one personal contact per row and keeps the row checkbox and item.isCheck in step.
     */
    class LecyclerListAdapter extends BaseRecyclerViewAdapter<MySelfContactsModel.Rows> {
        private OnItemClickListener onItemClickListener;

        public LecyclerListAdapter(Context context, List<MySelfContactsModel.Rows> list) {
            super(context, list, R.layout.item_choseman_my_contacts);
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, final MySelfContactsModel.Rows item, final int position) {
            TextView tv_name = ((TextView) holder.getView(R.id.tv_name));
            tv_name.setText(item.name);
            TextView tv_email = ((TextView) holder.getView(R.id.tv_email));
            tv_email.setText(item.email);
            TextView tv_mobile = ((TextView) holder.getView(R.id.tv_mobile));
            tv_mobile.setText(item.mobile);
            final CheckBox statusCheckBox = (CheckBox) holder.getView(R.id.item_select_status_cb);
            // A fresh listener is set on each bind, so position and item belong to the row now
            // shown and not to an earlier row in a recycled view.
            statusCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusCheckBox.isChecked()) {
                        checkedContacts.put(position, true);
                    } else {
                        checkedContacts.remove(position);
                    }
                    // isCheck is what the done handler and select-all read, so this line is what
                    // makes a tick count.
                    item.isCheck = statusCheckBox.isChecked() ? true : false;
                }
            });
            // The setChecked that follows overrides this choice, so the box ends up showing
            // item.isCheck.
            if (checkedGroups != null && checkedGroups.containsKey(position)) {
                statusCheckBox.setChecked(true);
            } else {
                statusCheckBox.setChecked(false);
            }
            statusCheckBox.setChecked(item.isCheck);
        }

        @Override
        public void setOnItemClickListener(OnItemClickListener listener) {
            super.setOnItemClickListener(listener);
        }
    }

    /**
     * Reads the activity's companyGroups and childLists directly and keeps no copy of its own.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        Context mContext;
        LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return companyGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on childLists holding an entry for every group, which handleCompanyList keeps
            // by adding one per group.
            return childLists.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they follow the current order of companyGroups and
            // childLists.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public CompanyContactsModel.DataList getGroupItem(int groupPosition) {
            return companyGroups.get(groupPosition);
        }

        public CompanyContactsModel.ChildDataList getChildItem(int groupPosition, int childPosition) {
            return childLists.get(groupPosition).get(childPosition);
        }

        /**
         * Reuses the row's ViewHolder when one is attached and fills the title, child count and
         * checkbox from the group at this position.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder parentHolder = null;
            if (convertView != null) {
                parentHolder = (ViewHolder) convertView.getTag();
            } else {
                parentHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_choseman_lsit_group, parent, false);
                parentHolder.titleText = (TextView) convertView.findViewById(R.id.title_main_tv);
                parentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select_status_cb);
                parentHolder.sumText = (TextView) convertView.findViewById(R.id.title_sum_tv);
                convertView.setTag(parentHolder);
            }
            // Names longer than 16 characters are cut to the first 15 plus "...". A 20-character
            // name shows 15 characters and the ellipsis, while a 16-character name shows whole.
            if (16 < getGroupItem(groupPosition).parentName.length()) {
                parentHolder.titleText.setText(getGroupItem(groupPosition).parentName.substring(0, 15) + "...");
            } else {
                parentHolder.titleText.setText(getGroupItem(groupPosition).parentName);
            }
            // Counts the group's remaining children, so people removed as already chosen are not
            // counted.
            parentHolder.sumText.setText("(" + getGroupItem(groupPosition).childDataList.size() + ")");
            final ViewHolder finalParentHolder = parentHolder;
            // Ticking a group ticks or clears all its children and records the group in
            // checkedGroups; notifyDataSetChanged then redraws the children with their new state.
            parentHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalParentHolder.checkBox.isChecked()) {
                        checkedGroups.put(groupPosition, true);
                        for (CompanyContactsModel.ChildDataList childDataList : childLists.get(groupPosition)) {
                            childDataList.isCheck = true;
                        }
                        notifyDataSetChanged();
                    } else {
                        checkedGroups.remove(groupPosition);
                        for (CompanyContactsModel.ChildDataList childDataList : childLists.get(groupPosition)) {
                            childDataList.isCheck = false;
                        }
                        notifyDataSetChanged();
                    }
                    // The group's own isCheck is what the from_Web branch of the done handler
                    // reads.
                    getGroupItem(groupPosition).isCheck = finalParentHolder.checkBox.isChecked() ? true : false;
                }
            });
            if (checkedGroups != null && checkedGroups.containsKey(groupPosition)) {
                parentHolder.checkBox.setChecked(true);
            } else {
                parentHolder.checkBox.setChecked(false);
            }
            // Applied last, so isCheck decides what the box shows, including when a recycled view
            // is reused.
            parentHolder.checkBox.setChecked(getGroupItem(groupPosition).isCheck);
            // A click on the row outside its checkbox toggles expansion through mLv.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLv.isGroupExpanded(groupPosition)) {
                        mLv.collapseGroup(groupPosition);
                    } else {
                        mLv.expandGroup(groupPosition);
                    }
                }
            });
            return convertView;
        }

        private String cachedName;

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected as list items; ticking happens only through their
            // checkbox.
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder childHolder = null;
            if (convertView != null) {
                childHolder = (ViewHolder) convertView.getTag();
            } else {
                childHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_choseman_list_child, parent, false);
                childHolder.titleText = (TextView) convertView.findViewById(R.id.title_sub_tv);
                childHolder.mobileText = (TextView) convertView.findViewById(R.id.tv_mobile);
                childHolder.emailText = (TextView) convertView.findViewById(R.id.tv_email);
                childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select_status_cb);
                childHolder.dividerView = convertView.findViewById(R.id.child_divider);
                convertView.setTag(childHolder);
            }
            // The divider is hidden under the last child of each group except the final group.
            // Example: with 3 groups, group 0's last child hides it and group 2's last child shows
            // it.
            if (isLastChild && groupPosition + 1 != getGroupCount()) {
                childHolder.dividerView.setVisibility(View.GONE);
            } else {
                childHolder.dividerView.setVisibility(View.VISIBLE);
            }
            final CompanyContactsModel.ChildDataList childDataList = getChildItem(groupPosition, childPosition);
            childHolder.titleText.setText(childDataList.name);
            childHolder.mobileText.setText(childDataList.mobile);
            childHolder.emailText.setText(childDataList.email);
            final ViewHolder finalChildHolder = childHolder;
            childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalChildHolder.checkBox.isChecked()) {
                        // 2 marks checked and 1 unchecked in childCheckStates.
                        childCheckStates.get(groupPosition).put(childPosition, 2);
                    } else {
                        childCheckStates.get(groupPosition).put(childPosition, 1);
                    }
                    childDataList.isCheck = finalChildHolder.checkBox.isChecked() ? true : false;
                    // Redraws so that other rows reading isCheck show the change.
                    notifyDataSetChanged();
                }
            });
            // The isCheck-based setChecked that follows wins over this choice.
            if (childCheckStates.get(groupPosition) != null && 2 == childCheckStates.get(groupPosition).get(childPosition)) {
                childHolder.checkBox.setChecked(true);
            } else {
                childHolder.checkBox.setChecked(false);
            }
            childHolder.checkBox.setChecked(childDataList.isCheck);
            return convertView;
        }
    }

    /**
     * Shared holder: group rows fill checkBox, titleText and sumText; child rows fill every field
     * except sumText.
     */
    static class ViewHolder {
        public CheckBox checkBox;
        public TextView titleText;
        public TextView mobileText;
        public TextView emailText;
        public TextView sumText;
        public View dividerView;
    }


}
