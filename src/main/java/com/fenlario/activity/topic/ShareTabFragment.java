/*
 * Hosts the four topic timeline tabs in a ViewPager, and makes the title bar a drop-down menu for
 * switching between them. A swipe or a popup choice sets mCurrentPosition, and updateTabSelection
 * then rewrites the title and the popup's selected entry from it, so both ways of switching stay
 * in step. The right title button opens the release screen through the activity.
 * onTabActivityResult sends the result first to this fragment, which jumps to the my page, and
 * then to every page, where the my page inserts the new topic.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.StatusBarUtil;

import java.util.ArrayList;

public class ShareTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {

    /**
     * Holds the pages in TAB_TYPES order, so pager position n shows TAB_TYPES[n].
     */
    MyPagerAdapter pagerAdapter;

    public ViewPager mPager;
    /**
     * Index of the shown tab, from 0 to 3. Page swipes and popup clicks write it, and
     * updateTabSelection reads it.
     */
    protected int mCurrentPosition;

    private View mContentView;

    private TextView titleTv;
    private ImageView titleArrow;
    private View popupContent;
    private PopupWindow popupWindow;
    /**
     * Screen width in pixels, used by showPopup to centre the popup.
     */
    private int screenWidth;
    private TitleBar tvCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.share_tab, container, false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        initViews();
        initTitleBar();
        initPopup(inflater);
        return mContentView;
    }

    private void initViews() {
        mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.TAB_TYPES[0]));
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.TAB_TYPES[1]));
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.TAB_TYPES[2]));
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.TAB_TYPES[3]));

        // A limit of 3 with four pages keeps every page alive, so switching tabs does not rebuild
        // a page or repeat its first load.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(pagerAdapter);

        // Page 0 matches the all entry that initPopup marks as selected.
        mPager.setCurrentItem(0, false);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping goes through the same selection update as a popup choice, which keeps
                // the title and the popup in step.
                mCurrentPosition = position;
                updateTabSelection();
            }
        });

    }

    private void initTitleBar() {
        tvCenter = (TitleBar) mContentView.findViewById(R.id.bar);
        LinearLayout titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        // The arrow colour follows the status bar style: black on a light status bar, white
        // otherwise. The same choice is repeated wherever the arrow changes.
        titleArrow = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        if (StatusBarUtil.isLightStatusBar(getActivity())) {
            titleArrow.setImageResource(R.drawable.ic_arrow_black_down);
        } else {
            titleArrow.setImageResource(R.drawable.ic_arrow_white_down);
        }

        titleArrow.setVisibility(View.VISIBLE);
        titleLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showAsDropDown leaves the popup showing, so the check below picks the up arrow.
                // The dismiss listener in initPopup restores the down arrow.
                showPopup(tvCenter);
                if (popupWindow.isShowing()) {
                    if (StatusBarUtil.isLightStatusBar(getActivity())) {
                        titleArrow.setImageResource(R.drawable.ic_arrow_black_up);
                    } else {
                        titleArrow.setImageResource(R.drawable.ic_arrow_white_up);
                    }
                } else {
                    if (StatusBarUtil.isLightStatusBar(getActivity())) {
                        titleArrow.setImageResource(R.drawable.ic_arrow_black_down);
                    } else {
                        titleArrow.setImageResource(R.drawable.ic_arrow_white_down);
                    }
                }
            }
        });

        TextView rightBtn = tvCenter.getRightBtn();
        tvCenter.setTextVieDrawableRight(getActivity(), rightBtn, R.drawable.share_release_selector);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopicReleaseActivity.class);
                intent.putExtra("mode", 0);
                // requestCode 2 is what both onActivityResult methods test to detect a posted
                // topic. Started by the activity, so ShareMainActivity gets 2 and hands it on
                // (handleActivityResult) to this fragment and its pages.
                getActivity().startActivityForResult(intent, 2);
            }
        });
    }

    private void initPopup(LayoutInflater inflater) {
        popupContent = inflater.inflate(R.layout.share_popup_tab, null, true);
        // Fixed width of 180dp converted to pixels; showPopup reads this width back to centre the
        // popup.
        popupWindow = new PopupWindow(popupContent, ContextUtil.dip2px(getActivity(), 180),
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and outside-touchable, so a tap outside it dismisses it and fires
        // the listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (StatusBarUtil.isLightStatusBar(getActivity())) {
                    titleArrow.setImageResource(R.drawable.ic_arrow_black_down);
                } else {
                    titleArrow.setImageResource(R.drawable.ic_arrow_white_down);
                }
            }
        });
        popupContent.findViewById(R.id.share_popup_all).setOnClickListener(popupClickListener);
        popupContent.findViewById(R.id.share_popup_i).setOnClickListener(popupClickListener);
        popupContent.findViewById(R.id.share_popup_hot).setOnClickListener(popupClickListener);
        popupContent.findViewById(R.id.share_popup_group).setOnClickListener(popupClickListener);

        // The initial selection matches page 0, which initViews sets.
        popupContent.findViewById(R.id.share_popup_all).setSelected(true);
    }

    View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Ids map onto pager positions in TAB_TYPES order: all 0, hot 1, i 2, group 3. An
            // unknown id leaves the position unchanged.
            int id = view.getId();
            if (id == R.id.share_popup_all) {
                mCurrentPosition = 0;
            } else if (id == R.id.share_popup_hot) {
                mCurrentPosition = 1;
            } else if (id == R.id.share_popup_i) {
                mCurrentPosition = 2;
            } else if (id == R.id.share_popup_group) {
                mCurrentPosition = 3;
            }

            // When the page actually changes, this also fires onPageSelected, which runs
            // updateTabSelection as well.
            mPager.setCurrentItem(mCurrentPosition);

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            updateTabSelection();
        }
    };

    /**
     * Each case sets the title text and marks exactly one popup entry as selected. Positions
     * outside 0 to 3 change nothing.
     */
    private void updateTabSelection() {
        switch (mCurrentPosition) {
            case 0:
                titleTv.setText(R.string.tip_all_share);
                popupContent.findViewById(R.id.share_popup_i).setSelected(false);
                popupContent.findViewById(R.id.share_popup_group).setSelected(false);
                popupContent.findViewById(R.id.share_popup_hot).setSelected(false);
                popupContent.findViewById(R.id.share_popup_all).setSelected(true);
                break;
            case 1:
                titleTv.setText(R.string.tip_hot_share);
                popupContent.findViewById(R.id.share_popup_i).setSelected(false);
                popupContent.findViewById(R.id.share_popup_all).setSelected(false);
                popupContent.findViewById(R.id.share_popup_group).setSelected(false);
                popupContent.findViewById(R.id.share_popup_hot).setSelected(true);
                break;
            case 2:
                titleTv.setText(R.string.tip_i_release);
                popupContent.findViewById(R.id.share_popup_group).setSelected(false);
                popupContent.findViewById(R.id.share_popup_hot).setSelected(false);
                popupContent.findViewById(R.id.share_popup_all).setSelected(false);
                popupContent.findViewById(R.id.share_popup_i).setSelected(true);
                break;
            case 3:
                titleTv.setText(R.string.tip_group_share);
                popupContent.findViewById(R.id.share_popup_group).setSelected(true);
                popupContent.findViewById(R.id.share_popup_hot).setSelected(false);
                popupContent.findViewById(R.id.share_popup_all).setSelected(false);
                popupContent.findViewById(R.id.share_popup_i).setSelected(false);
                break;
            default:
                break;
        }
    }

    private void showPopup(View target) {
        // The offset is half the screen minus half the popup, measured from the target's left
        // edge. For example, a 1080 px screen and a 540 px popup give -270 + 540 = 270, so the
        // popup spans 270 to 810. The popup sits 6 px below the target.
        int xOff = -this.popupWindow.getWidth() / 2 + this.screenWidth / 2;
        this.popupWindow.showAsDropDown(target, xOff, 6);
    }


    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is handled here first and then passed to every page. Only the my page acts on
        // a posted topic, while result codes 1 and 2 update any page that holds the matching
        // topic.
        onActivityResult(requestCode, resultCode, intent);
        if (pagerAdapter != null && pagerAdapter.fragments.size() > 0) {
            // The loop walks the adapter's list, which instantiateItem keeps pointing at the live
            // page instances.
            for (ShareSubFragment f : pagerAdapter.fragments) {
                f.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 发表生态圈
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // A posted topic switches the pager to position 2, the my tab. The page call that
            // follows in onTabActivityResult inserts the topic at the top of that page.
            final TopicEntity topic = (TopicEntity) intent.getSerializableExtra(TopicHelper.EXTRA_TOPIC);
            if (topic != null) {
                mPager.setCurrentItem(2);
            }
        }
    }

    /**
     * Pager adapter over a list that addFragment fills before setAdapter; getCount follows that
     * list's size.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<ShareSubFragment> fragments = new ArrayList<>();
        /**
         * The page the pager last made primary, updated in setPrimaryItem.
         */
        private ShareSubFragment currentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void clear() {
            fragments.clear();
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        public void addFragment(ShareSubFragment f) {
            fragments.add(f);
        }

        public ShareSubFragment getCurrentFragment() {
            return currentFragment;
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
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager may hand back an existing page, so keep the list in step.
            ShareSubFragment f = (ShareSubFragment) super.instantiateItem(container, position);
            fragments.set(position, f);
            return f;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // object is the instance that instantiateItem returned, so the cast to
            // ShareSubFragment holds for every page.
            currentFragment = (ShareSubFragment) object;
        }
    }

}
