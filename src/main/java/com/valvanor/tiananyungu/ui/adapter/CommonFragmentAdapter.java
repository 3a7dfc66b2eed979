/*
 * Supplies fragments to a ViewPager from two parallel lists: one of fragments and one of tab
 * titles, both filled by addFragment. It also keeps the fragment the pager last made primary, so
 * callers can reach the page currently on screen.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvanor.tiananyungu.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class CommonFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();


    public CommonFragmentAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Adds to both lists together, so a fragment and its title share an index; getPageTitle
     * depends on this.
     */
    public void addFragment (BaseFragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }

    private Fragment mCurrentFragment;

    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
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
        mCurrentFragment = (Fragment) object;
    }
}
