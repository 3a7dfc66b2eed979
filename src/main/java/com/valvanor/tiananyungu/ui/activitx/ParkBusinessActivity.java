/*
 * Shows the park's service categories as tabs of image pages and sends the user to the main
 * screen's found tab at the chosen category. onCreate creates an empty fragment adapter, tracks
 * the pager position and requests the service titles. When the titles arrive, one
 * BusinessImageFragment is added per title, and only then is the adapter attached to the pager and
 * the tab strip. The button posts a PageMessageEvent, records the same tab in
 * Constants.pendingBusinessTab, switches MainActivity's tab and closes this screen.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.PageMessageEvent;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.CommonFragmentAdapter;
import com.valvanor.tiananyungu.ui.fragment.BusinessImageFragment;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ParkBusinessActivity extends BaseActivity {

    @BindView(R.id.community_vp)
    ViewPager mVp;
    @BindView(R.id.community_pst_tabs)
    PagerSlidingTabStrip2 mTabs;
    CommonFragmentAdapter pagerAdapter;
    /**
     * Zero-based pager position, updated from onPageScrolled instead of onPageSelected.
     */
    int currentPage = 0;
    @BindView(R.id.bt_go_info)
    Button bt_go_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_business);
        ButterKnife.bind(this);
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a scroll this is the page at the left edge, which becomes the shown page
                // once scrolling settles.
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bt_go_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page index is sent 1-based, so the first tab posts 1. The same value is
                // stored in Constants.pendingBusinessTab.
                EventBus.getDefault().post(new PageMessageEvent(0, currentPage + 1));
                Constants.pendingBusinessTab = currentPage + 1;
                MainActivity.getInstance().changeTab(MainActivity.getInstance().mFoundTab,true);
                finish();
            }
        });

        CCPlusAPI.getInstance().getServiceTitles(new Callback<ServiceTitle>() {
            @Override
            public void success(ServiceTitle o, Response response) {
                handleTitles(o, response);
            }

            @Override
            public void failure(HttpError e) {
            }

            public void handleTitles(ServiceTitle titles, Response response) {
                if (titles.result) {
                    // Fragments are added in the order the server lists the titles. Each tab shows
                    // the title's name, and its fragment receives the title's logo and id.
                    for (ServiceTitle.DataBean t : titles.data) {
                        pagerAdapter.addFragment(BusinessImageFragment.newInstance8(t.treeLogo, t.id), t.name);
                    }
                    if (pagerAdapter != null) {
                        // The adapter is set after all fragments are added, and up to 3 pages on
                        // each side of the current one are kept alive.
                        mVp.setOffscreenPageLimit(3);
                        mVp.setAdapter(pagerAdapter);
                        mTabs.setViewPager(mVp);
                    }
                } else {
                    // A failed result shows the server's message only when that message is
                    // non-empty.
                    if(!TextUtils.isEmpty(titles.message)){
                         ToastUtil.showText(titles.message);
                    }
                }
            }
        });
    }
}
