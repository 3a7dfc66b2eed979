/*
 * Shows the user's parks in an expandable list grouped by first letter, with a letter sidebar for
 * jumping, and saves a choice that depends on how the screen was started. loadData fetches a
 * nested letter-to-group map, and buildGroups flattens it into the static groupNames and
 * groupEntries lists that MyAdapter renders; the sidebar reads alphabetKeys and sectionIndexMap.
 * In multi-choice mode, row taps flip each park's common flag and the right title button posts the
 * flagged ids. In single-choice mode, taps record one park, which is then saved as the default or
 * entered, depending on the del extra. Successful saves set a result and finish.
 */
package com.valvanor.tiananyungu.ui.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.HanziToPinyin;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import timber.log.Timber;

public class AllParkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {

    /**
     * Values for the serializable_data extra. initView compares only against MULTI_CHOICE, so
     * SINGLE_CHOICE or any other value selects single-choice mode.
     */
    public static final int MULTI_CHOICE = 161;
    public static final int SINGLE_CHOICE = 160;

    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.sidebar)
    SidebarInExpand mSidebarInExpand;
    @BindView(R.id.content_listview)
    ExpandableListView mLv;

    /**
     * Refilled from the parks flagged common each time getSelectIds or collectCommonIds runs.
     * saveCommonParks passes it on after a successful save.
     */
    List<ParkList.ParkEntity> selectedParks = new ArrayList<>();

    /**
     * Static so the static MyAdapter can read them. buildGroups keeps groupNames and groupEntries
     * the same length, with index i of one naming the list at index i of the other.
     */
    static List<String> alphabetKeys = new ArrayList<>();
    static List<String> groupNames = new ArrayList<>();
    static List<List<ParkList.ParkEntity>> groupEntries = new ArrayList<>();
    /**
     * Maps a sidebar letter to the position of that letter's first group, as filled by
     * buildGroups.
     */
    Map<String, Integer> sectionIndexMap = new HashMap<>();

    /**
     * Set from the launching intent in initView and read by the static adapter. multiChoice picks
     * between common-park and single-park selection; in single mode, del picks between saving a
     * default park and entering a park.
     */
    static boolean multiChoice = true;
    static boolean del = false;

    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_zone);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent ItEnter = getIntent();
        // A missing extra counts as MULTI_CHOICE, so a launch without extras opens multi-choice
        // mode.
        multiChoice = ItEnter.getIntExtra("serializable_data", MULTI_CHOICE) == MULTI_CHOICE;

        del = ItEnter.getBooleanExtra("serializable_key", false);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSidebarInExpand.setSidbarDataLister(this);

        // titlebar设置完成
        mTb.getRightTv().setText("完成");
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        // rightButtonListener is a field initializer, so it is already assigned when onCreate
        // reaches this line.
        mTb.setRightBtnOnClickListener(rightButtonListener);
        // 设置标题
        if (multiChoice) {
            mTb.setTitle("添加常用园区");
        } else {
            if (!del) {
                mTb.setTitle("设置默认园区");
            } else {
                mTb.setTitle("选择园区");
            }
        }

        // 设置数据适配器
        adapter = new MyAdapter(this);
        // The adapter is attached before any data arrives, so it shows whatever the shared static
        // lists already hold until the fetch replaces them.
        mLv.setAdapter(adapter);

        loadData();
    }

    /**
     * Flattens the server's letter to prefix to park-list map into the parallel group lists,
     * visiting entries in each map's iteration order. Each inner entry whose key is not "#"
     * becomes a group, while the list under an inner "#" key is held back and appended as the
     * final "#" group. Example: {A:{A:[p1], #:[p9]}, B:{B:[p2,p3]}} gives groups A, B, # with
     * sectionIndexMap A=0, B=1, #=2 and alphabetKeys [A, B, #].
     */
    private void buildGroups(Map<String, Map<String, List<ParkList.ParkEntity>>> ranks) {
        // An empty or missing map returns before anything is cleared, so the previously shown
        // groups stay on screen.
        if (ranks == null || ranks.size() == 0)
            return;

        alphabetKeys.clear();
        groupNames.clear();
        groupEntries.clear();

        List<ParkList.ParkEntity> orderedParks = null;
        int groupCount = 0;

        Iterator<Map.Entry<String, Map<String, List<ParkList.ParkEntity>>>> rtr = ranks.entrySet().iterator();
        while (rtr.hasNext()) {
            // String------Map<String, List<ParkList.ParkEntity>>
            Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> cards = rtr.next();
            String alphabet = cards.getKey();
            // groupCount is the number of groups added so far, so this is the index this letter's
            // first group will take.
            sectionIndexMap.put(alphabet, groupCount);
            if (!"#".equals(alphabet)) {
                alphabetKeys.add(alphabet);
            }

            Iterator<Map.Entry<String, List<ParkList.ParkEntity>>> iter = cards.getValue().entrySet().iterator();
            while (iter.hasNext()) {
                // String------List<ParkList.ParkEntity>
                Map.Entry<String, List<ParkList.ParkEntity>> entry = iter.next();
                String prefix = entry.getKey();
                if (!"#".equals(prefix)) {
                    groupNames.add(prefix);
                    groupEntries.add(entry.getValue());
                    groupCount += 1;
                } else {
                    // If several inner maps hold a "#" entry, only the last one visited is kept
                    // here.
                    orderedParks = entry.getValue();
                }
            }
        }

        if (orderedParks != null) {
            alphabetKeys.add("#");
            groupNames.add("#");
            groupEntries.add(orderedParks);
            // Replaces any index stored earlier for an outer "#" key, pointing the sidebar at the
            // appended group.
            sectionIndexMap.put("#", groupCount);
        }

        Timber.i("alphabetKeys: " + alphabetKeys.size());
        adapter.notifyDataSetChanged();
        // Expansion runs after the change notification, so getGroupCount already reports the new
        // groups.
        expandAllGroups(adapter);
    }//buildGroups

    /**
     * Rebuilds selectedParks from every park flagged common and returns their ids, each followed
     * by a comma. For example, ids 3 and 7 give "3,7,", and with none flagged it returns an empty
     * string.
     */
    public String getSelectIds() {
        StringBuilder sb = new StringBuilder();
        selectedParks.clear();

        if (groupEntries.size() > 0) {
            for (List<ParkList.ParkEntity> segment : groupEntries) {
                if (segment.size() > 0) {
                    for (ParkList.ParkEntity entity : segment) {
                        if (entity.isCommonPark()) {
                            selectedParks.add(entity);

                            sb.append(entity.id);
                            sb.append(",");
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Does the same scan as getSelectIds but returns the ids as a list. selectedParks is cleared
     * only when there are groups, so with no groups it keeps its earlier contents.
     */
    private List<String> collectCommonIds() {
        List<String> commonIds = new ArrayList<>();;
        if (groupEntries.size() > 0) {

            selectedParks.clear();

            for (List<ParkList.ParkEntity> segment : groupEntries) {
                if (segment.size() > 0) {
                    for (ParkList.ParkEntity entity : segment) {
                        if (entity.isCommonPark()) {
                            selectedParks.add(entity);
                            commonIds.add(entity.id);
                        }
                    }
                }
            }
        }

        return commonIds;
    }

    /**
     * Sorts letters in place with PinyinComparator, then appends the list mapped to each letter to
     * groupEntries alone. A letter absent from segment appends null.
     */
    private void appendSortedGroups(List<String> letters, Map<String, List<ParkList.ParkEntity>> segment){
        // sort the letters
        Collections.sort(letters, new PinyinComparator());
        for (String prefix: letters){
            groupEntries.add(segment.get(prefix));
        }
    }

    /**
     * Feeds the sidebar its letters; "#" comes last because buildGroups appends it after the
     * others.
     */
    @Override
    public String[] getSections() {
        return alphabetKeys.toArray(new String[alphabetKeys.size()]);
    }

    @Override
    public int getPositionForSection(String section) {
        // Returns -1 for a letter with no recorded group.
        return sectionIndexMap.get(section) != null ? sectionIndexMap.get(section) : -1;
    }

    @Override
    public void setSelection(int pos) {
        // pos is a group position as returned by getPositionForSection, not a flat row index.
        mLv.setSelectedGroup(pos);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private List<ParkList.ParkEntity> getCommonParks() {

        return selectedParks;
    }

    /**
     * Both prefs are written only once the server accepts the park, so a failed or refused request
     * leaves them as they were.
     */
    private void setDefaultPark(ParkList.ParkEntity park) {
        showProgress(R.string.dialog_loading);

        DataApi.enterPark(park.id, new Callback<SetParkModel>() {
            @Override
            public void success(SetParkModel setParkModel, Response response) {
                onSetParkResult(setParkModel, response);
            }

            public void onSetParkResult(SetParkModel setParkModel, Response response) {
                dismissProgress();
                // A null model only dismisses the dialog, with no message shown.
                if (setParkModel != null) {
                    Timber.i(setParkModel.toJson());

                    if (setParkModel.result) {
                        PrefUtil.saveSelectedPark(park);
                        PrefUtil.saveCurrentPark(park);
                        ToastUtil.showText("设置成功");

                        // The token returned by the server is stored under both the login and the
                        // regular access-token keys.
                        Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, setParkModel.data.token);
                        Global.saveAccessToken(CCApplicationDelegate.mApplication, setParkModel.data.token);

                        PrefUtil.setParkSelected(true);

                        // Decides which home screen navigateToHome opens. It must be stored first
                        // because that callback reads the flag back.
                        if (setParkModel.data.treeCode != null && "PAGE_TREE_APP2".equals(setParkModel.data.treeCode)) {
                            PrefUtil.setFirstPage(true);
                        } else {
                            PrefUtil.setFirstPage(false);
                        }

                        // Both requests start at once. navigateToHome opens the home screen once
                        // the index config arrives, while getUserPrivs returns the chosen park to
                        // the caller and finishes this screen once permissions load.
                        navigateToHome();
                        getUserPrivs();
                    } else {
                        ToastUtil.showText(setParkModel.message);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // Network errors dismiss the dialog and show the generic tip without saving
                // anything.
                dismissProgress();

                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Fetches the index config, saves it, and opens the home screen chosen by the first-page flag.
     * A failed request or a false result opens nothing.
     */
    void navigateToHome() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            @Override
            public void success(IndexConfig indexConfig, Response response) {
                onIndexConfig(indexConfig, response);
            }

            public void onIndexConfig(IndexConfig indexConfig, Response response) {
                if (indexConfig != null && indexConfig.result) {
                    PrefUtil.saveIndexConfig(indexConfig);

                    if (PrefUtil.isFirstPage()) {
                        ToActivity.openMainFirstActivity(AllParkActivity.this);
                    } else {
                        ToActivity.openMainActivity(AllParkActivity.this);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {

            }
        });

    }

    void getUserPrivs() {
        // returnSelectedPark runs only after the permission fetch reports back.
        UserPermissionGroupUtils.getInstance().fetchPermissions(cacheSource -> {
            returnSelectedPark(cacheSource);
        });
    }

    /**
     * Returns the park chosen in the adapter under serializable_key with RESULT_OK, then closes
     * the screen.
     */
    private void returnSelectedPark(List cacheSource) {
        Intent it = new Intent();
        it.putExtra("serializable_key", adapter.getSelectedPark());
        setResult(Activity.RESULT_OK, it);

        finish();
    }

    private void saveCommonParks() {

        showProgress(R.string.dialog_loading);

        // getSelectIds runs here, before the request, so selectedParks already holds the flagged
        // parks when the success callback reads them through getCommonParks.
        DataApi.bindParks(getSelectIds(), new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                onSaveCommonParks(baseResult, response);
            }

            public void onSaveCommonParks(BaseResult baseResult, Response response) {
                dismissProgress();

                if (baseResult != null) {
                    Timber.i(baseResult.toJson());

                    if (baseResult.result) {
                        ToastUtil.showText("设置成功");

                        if (getCommonParks()!=null) {
                            // Passes the parks just saved to LocationActivity before the result is
                            // set.
                            LocationActivity.setCommonData(getCommonParks());
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    } else {
                        // This endpoint's failure text is read from errorMsg, while
                        // saveDefaultPark reads message.
                        ToastUtil.showText(baseResult.errorMsg);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();

                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    private void saveDefaultPark() {

        showProgress(R.string.dialog_loading);

        // Sends the selected id, which the button handler has already checked is neither null nor
        // empty.
        DataApi.updateDefaultPark(adapter.getSelectedId(), null, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                onSaveDefaultPark(baseResult, response);
            }

            public void onSaveDefaultPark(BaseResult baseResult, Response response){
                dismissProgress();

                if (baseResult != null) {
                    Timber.i(baseResult.toJson());

                    if (baseResult.result) {
                        ToastUtil.showText("设置成功");

                        // Stores only the current park, whereas setDefaultPark also stores the
                        // selected park and a new token.
                        PrefUtil.saveCurrentPark(adapter.getSelectedPark());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showText(baseResult.message);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();

                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    void loadData() {
        showProgress(getResources().getString(R.string.loading));

        DataApi.loadUserParks(new Callback<ParkList>() {
            @Override
            public void success(ParkList parkList, Response response) {
                onParkList(parkList, response);
            }

            public void onParkList(ParkList parkList, Response response){
                dismissProgress();
                // Both outcomes stop the pull-to-refresh spinner that the swipe layout shows when
                // onRefresh is triggered.
                mSwipeRefreshLayout.setRefreshing(false);
                // A false result leaves the list unchanged and shows no message.
                if (null != parkList && parkList.result) {
                    Timber.e(parkList.toJson());

                    Map<String, Map<String, List<ParkList.ParkEntity>>>  parksGroup = parkList.data.list;

                    buildGroups(parksGroup);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                mSwipeRefreshLayout.setRefreshing(false);

                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Dispatches the right title button by mode. Multi-choice posts all flagged parks with no
     * minimum; single-choice without del saves the selected id as the default; single-choice with
     * del enters the selected park. Both single-choice paths show a toast and stop when nothing is
     * selected.
     */
    DebouncingClickListener rightButtonListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            if (multiChoice) {
                saveCommonParks();
            } else {
                if (!del) {
                    if (adapter.getSelectedId() != null && !"".equals(adapter.getSelectedId())) {
                        saveDefaultPark();
                    } else {
                        ToastUtil.showText("请先选择园区");
                        return;
                    }
                } else {
                    if (adapter.getSelectedPark() == null) {
                        ToastUtil.showText("请先选择园区");
                        return;
                    }

                    setDefaultPark(adapter.getSelectedPark());
                }
            }
        }
    };

    /**
     * Orders strings by a one-letter key only. Strings that share a key compare equal, and because
     * Collections.sort is stable, they keep their input order.
     */
    static class PinyinComparator implements Comparator<String> {
        public int compare(String o1, String o2) {
            String first1, first2;
            first1 = "";
            first2 = "";

            o1 = toSortKey(o1);
            o2 = toSortKey(o2);

            // Keys are "#" or one letter, and "#" (char 35) sorts below "A" (char 65), so
            // digit-led and non-letter names come first.
            if (isEmpty(o1) && isEmpty(o2))
                return 0;

            if (isEmpty(o1))
                return -1;

            if (isEmpty(o2))
                return 1;

            try {
                first1 = o1.toUpperCase().substring(0, 1);
                first2 = o2.toUpperCase().substring(0, 1);
            } catch (Exception e) {
                Timber.e("某个str为\" \" 空");
            }
            return first1.compareTo(first2);
        }

        private boolean isEmpty(String str) {
            return "".equals(str.trim());
        }

        /**
         * Returns "#" for null, empty or digit-led input. Otherwise it returns the uppercased
         * first letter of the first character's pinyin, falling back to "#" when that letter is
         * not A to Z. Example: "3rd Park" gives "#".
         */
        private String toSortKey(String sortKey) {
            if (TextUtils.isEmpty(sortKey) || Character.isDigit(sortKey.charAt(0))) {
                return "#";
            }

            // Only the first character is converted, and only the first letter of its first token
            // is kept.
            List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().getTokens(sortKey.substring(0, 1));
            String sortString = tokens.get(0).pinyin.substring(0, 1).toUpperCase();

            if (sortString.toLowerCase().charAt(0) >= 'a' && sortString.toLowerCase().charAt(0) <= 'z') {
                return sortString;
            }

            return "#";
        }
    }

    /**
     * Walks every group the adapter reports; with no data, the loop does nothing.
     */
    public void collapseListGroup(ExpandableListAdapter adapter) {
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            mLv.collapseGroup(group);
        }
    }

    private void expandAllGroups(ExpandableListAdapter adapter) {
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            mLv.expandGroup(group);
        }
    }

    /**
     * Renders the static groupNames and groupEntries lists, so it shows whatever buildGroups last
     * stored. selectedId and selectedPark hold the single-choice pick and are set together when a
     * row is tapped.
     */
    static class MyAdapter extends BaseExpandableListAdapter {

        Context mContext;
        LayoutInflater mInflater;

        private String selectedId;
        private ParkList.ParkEntity selectedPark;

        public MyAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupEntries.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.getGroupName(groupPosition);
        }

        public String getGroupName(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.getChildEntity(groupPosition, childPosition);
        }

        public ParkList.ParkEntity getChildEntity(int groupPosition, int childPosition) {
            return groupEntries.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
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

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled header carries its ViewHolder as its tag; otherwise a new header is
            // inflated and tagged.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_allpark_lsit_group, parent, false);
                holder.titleView = (TextView)convertView.findViewById(R.id.title_main_tv);
                convertView.setTag(holder);
            }

            holder.titleView.setText(getGroupName(groupPosition));

            // The empty listener makes the header consume taps, so tapping it does not collapse a
            // group that buildGroups expanded.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;

            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_allpark_lsit_child, parent, false);
                holder.titleView = (TextView)view.findViewById(R.id.title_sub_tv);
                holder.checkBox = (CheckBox)view.findViewById(R.id.item_park_select_status_cb);
                holder.dividerView = view.findViewById(R.id.child_divider);
                view.setTag(holder);
            }

            final ParkList.ParkEntity park = getChildEntity(groupPosition, childPosition);

            holder.titleView.setText(park.name);

            // Hides the divider under the last row of each group except the final one. For
            // example, with three groups, the last rows of groups 0 and 1 lose it and the last row
            // of group 2 keeps it.
            if (isLastChild && groupPosition + 1 != getGroupCount()) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // The tick is set from the model on every bind, since recycled rows keep the previous
            // park's check state.
            if (multiChoice) {
                holder.checkBox.setChecked(park.isCommonPark());
            } else {
                if (park.id.equals(selectedId)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiChoice) {
                        // Computed from the park's flag rather than the box, so a tap on the box
                        // itself, which has already toggled it, still ends with box and flag each
                        // flipped once.
                        holder.checkBox.setChecked(!park.isCommonPark());

                        park.setCommonPark(holder.checkBox.isChecked());

                        Timber.e(park.name + " / " + park.isCommonPark());
                    } else {
                        setSelectedId(park.id);

                        setSelectedPark(park);

                        // Rebinding all rows clears the tick on the previously chosen park, since
                        // each row compares its id with selectedId.
                        MyAdapter.this.notifyDataSetChanged();

                        Timber.e(getSelectedId());
                    }
                }
            };
            // The box and the whole row share one listener, so either tap target behaves the same.
            holder.checkBox.setOnClickListener(click);
            view.setOnClickListener(click);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Taps are handled by the row listeners, so child rows are not selectable through the
            // list itself.
            return false;
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        public String getSelectedId() {
            return selectedId;
        }

        public void setSelectedPark(ParkList.ParkEntity selectedPark) {
            this.selectedPark = selectedPark;
        }

        public ParkList.ParkEntity getSelectedPark() {
            return selectedPark;
        }
    }

    /**
     * Shared by header rows, which fill only titleView, and park rows, which fill all three
     * fields.
     */
    static class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        public View dividerView;
    }

}
