/*
 * Shows a tab strip over a view pager of activity lists for the currently selected park. On view
 * creation it registers for bus events, reads the park id from preferences and attaches an empty
 * adapter; loadActivities then fetches the tab labels and fills the adapter with a first page plus
 * one page per label, selecting the tab for any remembered label. Park-change and style events
 * empty the adapter and reload. A selection listener drives tab styling, and page analytics follow
 * resume, pause and visibility hints.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ActivityFragment extends BaseFragment {
    /**
     * Page name reported to analytics at every page start and page end.
     */
    private static final String ACTIVITY_TITLE = "活动";

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.community_vp)
    ViewPager mViewPager;

    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;


    /**
     * Assigned in initViewPager, so it is null until onCreateView has run; selectTab and the
     * park-change handler check for that.
     */
    MyAdapter adapter;

    /**
     * Labels from the last successful load. Label i sits at pager position i+1, because position 0
     * holds the extra first page.
     */
    private List<ActivityList.ActivityTab> activityLabelList = new ArrayList<>();
    private String parkId;
    /**
     * Kept so that a label chosen before the tabs arrive is applied when loadActivities finishes.
     */
    private String selectedLabel;

    public static ActivityFragment newInstance2() {
        return new ActivityFragment();
    }

    /**
     * Stores the label, and if pages already exist, selects the matching tab. An empty label or no
     * match selects position 0. Example: labels [A, B, C] and label "B" match at index 1, so tab 2
     * is selected. The loop does not stop at a match, so with duplicate names the last one wins.
     */
    public void selectTab(String label) {
        this.selectedLabel = label;
        if (adapter != null) {
            int i = adapter.getCount();
            if(i > 0){
                int selectedTabIndex = 0;
                for (int index = 0; index < activityLabelList.size(); index++) {
                    ActivityList.ActivityTab item = activityLabelList.get(index);
                    if (!TextUtils.isEmpty(label)) {
                        if (TextUtils.equals(label, item.name)) {
                            selectedTabIndex = index + 1;
                        }
                    }
                }
                // The index comes from activityLabelList, which the load callback fills together
                // with the adapter pages and tabs.
                mTabLayout.getTabAt(selectedTabIndex).select();
            }
        }
    }

    public ActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        // Binding must come before any use of mTabLayout, mViewPager or cc_service_fix below.
        ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber registers twice; this check covers a view
        // recreated while this fragment instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Seeds parkId so later park-change events can be compared with it. The call must return a
        // selected park, or dereferencing id throws.
        parkId = PrefUtil.getSelectedPark().id;
        cc_service_fix.setOnClickListener(clickListener);


        // The newly selected tab is styled as selected and the previous one is reset, so at most
        // one tab carries the selected look.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // initViewPager also starts the first load, so it runs only after binding and listener
        // setup.
        initViewPager();
        return view;
    }


    /**
     * Only the feedback icon uses this listener; any other id falls through without action.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_service_fix:
                    ToActivity.openFeedback(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gives the tab a custom view from table_layout_text the first time, then styles its text1
     * view: bold and the first color when selected, regular and the second color otherwise. Both
     * states use 17sp. If the custom view has no text1, the tab is left as it is.
     */
    private void styleTab(TabLayout.Tab tab, boolean selected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.table_layout_text);
        }

        TextView tv = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
        if (tv == null) {
            return;
        }

        if (selected) {
            TextPaint paint = tv.getPaint();
            // Fake bold draws heavier strokes on the current typeface instead of switching to a
            // bold font.
            paint.setFakeBoldText(true);
            tv.setTextColor(Color.parseColor("#0F73EE"));
        } else {
            TextPaint paint = tv.getPaint();
            paint.setFakeBoldText(false);
            tv.setTextColor(Color.parseColor("#8C9198"));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * Handles park switches on the main thread. A change event whose data id is null falls back to
     * "1". Only a different id is stored and acts; if the view was never created (adapter is
     * null), just the id is kept. Otherwise the adapter is emptied and loadActivities rebuilds the
     * pages for the new park.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent refreshEvent) {
        if (refreshEvent == null) {
            return;
        }
        if (ParkRefreshEvent.Type.change == refreshEvent.type) {
            if (refreshEvent.data != null) {
                Timber.i(refreshEvent.data.id);
                String parkId = "1";
                if (refreshEvent.data.id != null) {
                    parkId = refreshEvent.data.id;
                }
                if (!getParkId().equals(parkId)) {
                    setParkId(parkId);
                    Timber.i("onEventMainThread: " + parkId);
                    if (adapter != null) {
                        adapter.clear();
                        loadActivities();
                    }
                }
            }
        }
    }


    /**
     * Shows a progress dialog and requests page 1 of the tab labels for parkId, with null for the
     * two other filters. Success and failure both dismiss the dialog. Pages are appended, so
     * callers empty the adapter first to avoid duplicates; initViewPager starts it on a fresh
     * adapter.
     */
    void loadActivities() {
        this.showProgressDialog(getResources().getString(R.string.loading));
        DataApi.loadActivitiesTabs(parkId, null, null, 1, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleActivities((ActivityList) o, response);
            }

            public void handleActivities(ActivityList res, Response response) {
                dismissProgressDialog();
                // A null result or null label list leaves both the adapter and activityLabelList
                // unchanged.
                if (res == null) {
                    return;
                }
                if (res == null || res.activityLabelList == null) {
                    return;
                }

                // The list is stored even when it is empty, but an empty list adds no pages at
                // all, not even the first page.
                activityLabelList = res.activityLabelList;
                if (res.activityLabelList != null) {
                    if (res.activityLabelList != null && res.activityLabelList.size() > 0) {
                        // Position 0 is a page built without a tab name. Each label then gets its
                        // own page, titled with that label.
                        SubActivitiesFragmemt allActivitiesFragmemt = SubActivitiesFragmemt.newInstance();
                        adapter.addPage(allActivitiesFragmemt, "全部");
                        int selectedTabIndex = 0;
                        for (int index = 0; index < res.activityLabelList.size(); index++) {
                            ActivityList.ActivityTab item = res.activityLabelList.get(index);
                            SubActivitiesFragmemt fragment = SubActivitiesFragmemt.newInstanceWithTab(item.name);
                            adapter.addPage(fragment, item.name);
                            if (!TextUtils.isEmpty(selectedLabel)) {
                                if (TextUtils.equals(selectedLabel, item.name)) {
                                    // Example: selectedLabel "B" with labels [A, B] matches at
                                    // index 1, giving selectedTabIndex 2, the third tab.
                                    selectedTabIndex = index + 1;
                                }
                            }
                        }
                        // isAdded skips view work if the fragment has left its activity while the
                        // request was pending. setupWithViewPager rebuilds the tabs from the
                        // adapter titles, and the select call then styles the chosen tab through
                        // the listener.
                        if (isAdded()) {
                            adapter.notifyDataSetChanged();
                            mTabLayout.setupWithViewPager(mViewPager);
                            mTabLayout.getTabAt(selectedTabIndex).select();
                        }
                    }

                }


            }

            @Override
            public void failure(HttpError error) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The child fragment manager makes the page fragments belong to this fragment. The adapter is
     * attached before the first load so pages can be added to it.
     */
    public void initViewPager() {
        adapter = new MyAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        loadActivities();
    }

    /**
     * Sticky, so the latest event is also delivered at registration in onCreateView. Whatever the
     * event holds, the adapter is emptied and the tabs reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChangeStyleEvent event) {
        if (event != null && event.isFreash) {
            TabLayout tabLayout = mTabLayout;
        }


        adapter.clear();
        loadActivities();
    }

    /**
     * Reports only while resumed, so a hint change before onResume does not start the page a
     * second time; onResume starts it anyway.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            Timber.i("FreshFragment isVisibleToUser:" + isVisibleToUser);
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(ACTIVITY_TITLE);
            } else {
                MobclickAgent.onPageEnd(ACTIVITY_TITLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ACTIVITY_TITLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ACTIVITY_TITLE);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addPage and clear keep the same
     * length, which getPageTitle relies on.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        private Fragment mCurrentFragment;
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addPage(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so cleared
         * fragments do not stay in the pager.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Records the page the pager reports as primary, which getCurrentFragment returns.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = (Fragment) object;
        }

        /**
         * Notifies the pager only when there was something to remove.
         */
        public void clear() {
            if (fragments.size() > 0) {
                fragments.clear();
                titles.clear();
                notifyDataSetChanged();
            }
        }
    }
}
