/*
 * Hosts a contacts screen made of a tab bar over a ViewPager, whose pages come from a small
 * list-backed FragmentPagerAdapter built in onCreateView. Page changes restyle the tab bar: page 0
 * highlights the friends label with its background, and page 1 highlights the group label. The
 * pager is given the child fragment manager, so its page fragments live inside this fragment. The
 * back button is wired through the generated binding and finishes the host activity.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.ArrayList;

// 通讯录
public class ContactsFragment2 extends BaseFragment {

    @BindView(R.id.cc_contacts_vp)
    ViewPager mVp;
    @BindView(R.id.cc_contacts_tab_wrapper)
    LinearLayout mTbWrapper;
    @BindView(R.id.cc_contacts_top_right_tv)
    TextView mTbRightTv;
    @BindView(R.id.cc_contacts_tab_friends_tv)
    TextView mTbFriendsTv;
    @BindView(R.id.cc_contacts_tab_group_tv)
    TextView mTbGroupTv;

    public ContactsFragment2() {
        // Required empty public constructor
    }

    public static ContactsFragment2 newInstance12() {
        return new ContactsFragment2();
    }

    /**
     * Called from the binding's click listener on the toolbar back view. The fragment must be
     * attached, because getActivity() is used without a check.
     */
    @OnClick(R.id.yg_toolsbar_back)
    void back() {
        getActivity().finish();
    }

    /**
     * Applies the same styling as onPageSelected and also moves the pager, so the tapped tab and
     * the page shown stay in step: friends maps to index 0 and group to index 1.
     */
    DebouncingClickListener tabClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_contacts_tab_friends_tv:
                    mTbWrapper.setBackgroundResource(R.drawable.cc_bg_contacts_top_friends);
                    mTbFriendsTv.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
                    mTbGroupTv.setTextColor(getResources().getColor(R.color.white));
                    mVp.setCurrentItem(0);
                    break;
                case R.id.cc_contacts_tab_group_tv:
                    mTbWrapper.setBackgroundResource(R.drawable.cc_bg_contacts_top_group);
                    mTbGroupTv.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
                    mTbFriendsTv.setTextColor(getResources().getColor(R.color.white));
                    mVp.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * Only page selection drives the tab styling; the scroll callbacks have empty bodies.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected label takes the highlight colour and the other turns white. Positions
            // other than 0 and 1 leave the styling as it was.
            if (position == 0) {
                mTbWrapper.setBackgroundResource(R.drawable.cc_bg_contacts_top_friends);
                mTbFriendsTv.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
                mTbGroupTv.setTextColor(getResources().getColor(R.color.white));
            } else if (position == 1) {
                mTbWrapper.setBackgroundResource(R.drawable.cc_bg_contacts_top_group);
                mTbGroupTv.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
                mTbFriendsTv.setTextColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        ButterKnife.bind(this, rootView);
        mTbRightTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
            }
        });
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // Pages must be added before setAdapter, because addPage does not notify the adapter of
        // the change.
        pagerAdapter.addPage(ContactsFragment.newInstance11(), "群组");
        mVp.setAdapter(pagerAdapter);
        mVp.setOnPageChangeListener(onPageChangeListener);

        return rootView;
    }

    /**
     * Keeps fragments and titles in two parallel lists. getItem and getPageTitle index both with
     * the same position, so the lists must stay the same length and in the same order.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> titles = new ArrayList<String>();
        private Fragment mCurrentFragment;

        /**
         * Empties both lists together and notifies the pager, so the count drops to zero.
         */
        public void clear() {
            fragments.clear();
            titles.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps only the page at keepPosition and notifies the pager. keepPosition must be a valid
         * index whenever pages exist; an empty adapter is left untouched.
         */
        public void clear(int keepPosition) {
            if (fragments.size() > 0) {
                Fragment keppFragment = fragments.get(keepPosition);
                String keepTitle = titles.get(keepPosition);
                fragments.clear();
                titles.clear();
                fragments.add(keppFragment);
                titles.add(keepTitle);
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Returns the page the pager last made primary, or null before the first setPrimaryItem
         * call.
         */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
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
            // FragmentPagerAdapter passes the fragment it supplied for the current position, so
            // the cast holds.
            mCurrentFragment = ((Fragment) object);
        }

    }
}
