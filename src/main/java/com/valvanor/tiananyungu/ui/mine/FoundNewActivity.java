/*
 * Sets up a two-tab pager: a CommonFragmentAdapter holding WaterFallFragment for fresh things and
 * TopicFragment, with a tab strip bound to the pager. Tab order follows the addFragment calls, and
 * the tab labels are the titles passed there.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.CommonFragmentAdapter;
import com.valvanor.tiananyungu.ui.fragment.TopicFragment;
import com.valvanor.tiananyungu.ui.fragment.WaterFallFragment;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * "Find new" screen, opened by the ccplus://FindNew link: the park's fresh things (all of them,
 * no type filter) and its topics, one tab each.
 */
public class FoundNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_new);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        PagerSlidingTabStrip2 tabStrip = (PagerSlidingTabStrip2) findViewById(R.id.community_pst_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.found_new_vp);
        titleBar.setTitle(getString(R.string.found_new));

        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager());
        // newInstance22 takes no type argument, so this tab lists every kind of fresh thing.
        adapter.addFragment(WaterFallFragment.newInstance22(), getString(R.string.fresh_things));
        adapter.addFragment(TopicFragment.newInstance(), getString(R.string.topic));
        // The adapter is set first, so the strip finds the pages and titles when setViewPager
        // binds it.
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}
