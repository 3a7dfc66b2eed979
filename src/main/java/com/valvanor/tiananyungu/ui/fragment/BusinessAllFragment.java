/*
 * Shows the park business area as a tab strip over a pager, with one list page per service
 * category plus a leading all-items page. initData2 builds the pager adapter and then calls
 * loadTabs, whose response fills the adapter with BusinessListFragmemt pages and binds the tabs to
 * the pager. The adapter must exist before loadTabs runs, because its callback adds pages to it.
 * Bus events for a changed park or style clear the adapter and load the tabs again, and another
 * event jumps to a given page. Tab colours follow whether the default skin is active, and page
 * visibility is reported to analytics under a fixed page name.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.PageMessageEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.SkinConfig;

import timber.log.Timber;

/**
 * 园区商圈 界面外壳
 */
public class BusinessAllFragment extends BaseDelayFragment {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.community_vp)
    ViewPager mViewPager;

    /**
     * Created in initData2 and null until then, so the park-change handler skips reloading while
     * it is null.
     */
    MyAdapter adapter;

    /**
     * Page name passed to every analytics page start and page end call in this class.
     */
    private static final String title = "园区商圈";//埋点数据
    /**
     * Id of the park the current tabs belong to; incoming park ids are compared with it to decide
     * whether to reload.
     */
    private String currentId;

    public BusinessAllFragment() {

    }


    /**
     * Takes no arguments; the park is read from stored preferences when the view is created.
     */
    public static BusinessAllFragment newInstance7() {
        return new BusinessAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_business, container, false);
        ButterKnife.bind(this, rootView);
        // The view can be created again for the same instance, while onDestroy unregisters only
        // once. EventBus throws when the same subscriber registers twice, so this guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Read at view creation so that later park-change events have a value to compare against.
        currentId = PrefUtil.getSelectedPark().id;

        // The default skin uses type 1 for the unchecked colour and any other skin uses type 2;
        // style-change events repeat the same choice.
        if (SkinConfig.isDefaultSkin(getActivity())) {
            mTabLayout.setTabTextColors(buildTabTextColors(R.color.tabLayout_tv_no_select, 1));
        } else {
            mTabLayout.setTabTextColors(buildTabTextColors(R.color.tabLayout_tv_select, 2));
        }
        //处理tabLayout单选模式
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 切换viewPager
                mViewPager.setCurrentItem(tab.getPosition());
                //修改 tv的样式
                if (tab.getCustomView() == null) {
                    // A tab gets its custom view lazily, on its first select or unselect, and its
                    // text1 TextView is then restyled in place.
                    tab.setCustomView(R.layout.table_layout_text);
                }
                TextView tv = tab.getCustomView().findViewById(android.R.id.text1);
                tv.setTextColor(getResources().getColor(R.color.tabLayout_tv_select));
                if (SkinConfig.isDefaultSkin(getActivity())) {
                    tv.setBackgroundResource(R.drawable.tablayout_tv_select_activity_fragment);
                } else {
                    tv.setBackgroundResource(R.drawable.tablayout_tv_select__activity_fragment_skin);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.table_layout_text);
                }
                TextView tv = tab.getCustomView().findViewById(android.R.id.text1);
                if (SkinConfig.isDefaultSkin(getActivity())) {
                    tv.setTextColor(getResources().getColor(R.color.tabLayout_tv_no_select));
                } else {
                    tv.setTextColor(Color.parseColor("#EDF2FC"));
                }
                // Removes the highlight background that onTabSelected set.
                tv.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return rootView;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        // Only change events that carry park data are handled; other event types are ignored.
        if (event != null && event.type == ParkRefreshEvent.Type.change && event.data != null) {
            Timber.i(event.data.id);

            // A missing id falls back to "1", so the comparison below never receives null from the
            // event.
            String id = event.data.id != null ? event.data.id : "1";
            // Reloads only when the park differs, so a repeated event for the same park does
            // nothing. Before initData2 runs, the adapter is null and only the id is updated.
            if (!getCurrentId().equals(id)) {
                setCurrentId(id);
                Timber.i("onEventMainThread: " + id);
                if (adapter != null) {
                    // Empties the pages first, because loadTabs only appends to the adapter.
                    adapter.clear();
                    loadTabs();
                }
            }
        }
    }

    /**
     * Requests the service titles and appends pages in order: index 0 is the all-items page and
     * index n+1 is title n. For example, two titles give three tabs.
     */
    void loadTabs() {
        CCPlusAPI.getInstance().getServiceTitles(new Callback() {

            @Override
            public void success(Object o, Response response) {
                handleTitles((ServiceTitle) o, response);
            }

            public void handleTitles(ServiceTitle model, Response response) {
                if (model.result) {

                    setInitStatus(InitStatus.success);

                    // The all-items page passes an empty tab id with category code FUNS_TREE; each
                    // category page passes its title id with an empty code.
                    adapter.addFragment(BusinessListFragmemt.newInstanceWithArgs("", "FUNS_TREE"), "全部");
                    for (ServiceTitle.DataBean title : model.data) {
                        adapter.addFragment(BusinessListFragmemt.newInstanceWithArgs(title.id, ""), title.name);
                    }

                    // Notifying the adapter and binding the tabs touch views, so they are skipped
                    // once the fragment is detached; the pages are still added.
                    if (isAdded()) {
                        adapter.notifyDataSetChanged();
                        mTabLayout.setupWithViewPager(mViewPager);
                    }
                    // Constants.pendingBusinessTab works as a one-shot pending tab index: 0 means none,
                    // and it is reset after use. For example, 2 opens the third tab once.
                    if (Constants.pendingBusinessTab != 0) {
                        mViewPager.setCurrentItem(Constants.pendingBusinessTab);
                        Constants.pendingBusinessTab = 0;
                    }
                } else {

                    // On a false result nothing is added and the init status is left unchanged;
                    // the server message is toasted only when it is non-empty.
                    if (!TextUtils.isEmpty(model.message)) {
                        ToastUtil.showText(model.message);
                    }
                }

            }

            @Override
            public void failure(HttpError error) {
                // A network failure marks init as failed, and no tabs are added.
                setInitStatus(InitStatus.failed);
            }
        });
    }

    @Override
    public void initData2() {

        // The adapter is created and bound before the request so that the callback has something
        // to fill.
        setInitStatus(InitStatus.loading);
        adapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        loadTabs();
    }

    /**
     * Keeps pages and titles in two parallel lists; addFragment appends to both, so index i in
     * each list belongs to the same tab.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles list always grows together with the fragments list, so any position below
            // getCount is valid here.
            return titles.get(position);
        }

        public void addFragment(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        private Fragment mCurrentFragment;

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

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager currently shows as its primary item.
            mCurrentFragment = (Fragment) object;
        }

        /**
         * Empties both lists and notifies only when there was something to remove; an already
         * empty adapter is left untouched.
         */
        public void clear() {
            if (fragments.size() > 0) {
                fragments.clear();
                titles.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sticky, so the last posted style event is delivered as soon as this fragment registers. A
     * refresh event rebuilds the tab colours for the active skin. Every delivered event then
     * clears the pages and reloads the tabs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent event) {
        if (event != null) {
            if (event.isFreash) {
                if (mTabLayout != null) {
                    if (SkinConfig.isDefaultSkin(getActivity())) {
                        mTabLayout.setTabTextColors(buildTabTextColors(R.color.tabLayout_tv_no_select, 1));
                    } else {
                        mTabLayout.setTabTextColors(buildTabTextColors(R.color.tabLayout_tv_select, 2));
                    }
                }
            }
        }
        adapter.clear();
        loadTabs();
    }

    /**
     * Sticky, so the last posted page index is applied when the fragment registers; each later
     * event moves the pager to its poitionBusinessViewPage.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageMessageEvent event) {
        if (event != null) {
            mViewPager.setCurrentItem(event.poitionBusinessViewPage);
        }
    }

    /**
     * 埋点统计
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes that arrive before resume are not reported here; onResume and onPause
        // report the page themselves.
        if (isResumed()) {
            Timber.i("FreshFragment isVisibleToUser:" + isVisibleToUser);
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(title); //统计页面
            } else {
                MobclickAgent.onPageEnd(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(title); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //动态修改tabLayout tab的textColor
    private ColorStateList buildTabTextColors(int selectId, int type) {
        // ColorStateList matches the states in order, checking each entry against the view's
        // current state set.
        int[][] states = {
                {android.R.attr.state_checked},
                {-android.R.attr.state_checked},
                {android.R.attr.state_checked},
                {-android.R.attr.state_checked}
        };
        int normalColor = 0;
        int themeColor = 0;
        //状态颜色
        if (1 == type) {
            normalColor = Color.parseColor("#121C35");
            themeColor = Color.parseColor("#121C35");
        } else {
            normalColor = Color.parseColor("#EDF2FC");
            themeColor = Color.parseColor("#EDF2FC");
        }
        // The value of selectId is placed in the checked slots as passed. The unchecked slots get
        // one of two fixed colours: type 1 picks the first and any other type the second. For
        // example, type 2 gives {selectId, c, selectId, c}, where c is the second colour.
        int[] colors = new int[]{selectId, normalColor, selectId, themeColor};
        return new ColorStateList(states, colors);
    }
}
