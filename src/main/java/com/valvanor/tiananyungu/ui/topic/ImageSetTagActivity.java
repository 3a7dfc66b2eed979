/*
 * Shows the images held in CCApplicationDelegate.mImageMap as square, swipeable pages on which the
 * user places tags, then hands off to the publish screen. onCreate sizes the pager to the screen
 * width, styles the title bar and attaches AdPageAdapter, which snapshots the map's images and
 * builds one edit-mode ImageTagLayout per page. The title shows the current page as a one-based
 * position over the page count, and it is updated on each page selection. While the pager is
 * moving, tag adding is switched off in every attached page, and it is switched back on once the
 * pager comes to rest.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.common.entity.ImageInfo;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ImageSelectEvent;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.CustomViewpager;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;
import com.valvanor.tiananyungu.widget.imagetag.ImageTagLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 为图片添加标签
 */
public class ImageSetTagActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content)
    CustomViewpager mPager;

    /**
     * Opens the screen on the page at index pos; onCreate reads it back with a default of 0, the
     * first page.
     */
    public static void start(Context context, int pos) {
        Intent intent = new Intent(context, ImageSetTagActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_image_tag);
        ButterKnife.bind(this);
        final int pos = getIntent().getIntExtra("pos", 0);
        int width = UIUtil.getScreenWidth(this);
        // Makes the pager square at screen width, so a 1080 px wide screen gives a 1080 x 1080
        // pager; the cast requires the pager's parent in the layout to be a LinearLayout,
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPager.getLayoutParams();
        params.width = width;
        params.height = width;
        mPager.setLayoutParams(params);

        mTitleBar.showBottomLine(true);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        mTitleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        mTitleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        mTitleBar.getRightTv().setText(R.string.continue_2);
        mTitleBar.setIconReturn(R.drawable.cc3_ic_black_tb_back);
        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Tells subscribers that image selection is done, closes this screen and opens the
                // publish screen for a normal post; the finishing activity is still a valid
                // context for starting another.
                EventBus.getDefault().post(new ImageSelectEvent(true));
                finish();
                FreshReleaseActivity.start(ImageSetTagActivity.this, PublishTopicModel.Type.normal, null);
            }
        });
        final AdPageAdapter adapter = new AdPageAdapter(this);
        mPager.setAdapter(adapter);
        // Page 0 is the pager's default, so only a later page needs to be selected.
        if (pos > 0) {
            mPager.setCurrentItem(pos);
        }
        // One-based position over the page count: pos 2 with 5 pages shows 3/5.
        mTitleBar.setTitle((pos + 1) + "/" + adapter.getCount());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTitleBar.setTitle((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Walks every page currently attached to the pager, not only the visible one, so
                // no page accepts a new tag while a swipe is dragging or settling.
                if (mPager.getChildCount() > 0) {
                    for (int i = 0; i < mPager.getChildCount(); i++) {
                        ImageTagLayout m = mPager.getChildAt(i).findViewById(R.id.content);
                        if (m != null) {
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                m.enableAdd(true);
                            } else {
                                m.enableAdd(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Records a result code for a caller that started this screen for a result, then finishes.
     */
    public void finish(int resultCode) {
        setResult(resultCode);
        super.finish();
    }

    /**
     * Page keys are the page views themselves: instantiateItem returns the inflated view and
     * isViewFromObject compares by identity.
     */
    public class AdPageAdapter extends PagerAdapter {
        private ArrayList<ImageInfo> images = new ArrayList<>();
        private Context mContext;

        public AdPageAdapter(Context context) {
            mContext = context;
            images.clear();
            // Works on a new list of the map's values, in the map's iteration order, so the
            // removal below leaves the map untouched.
            images.addAll(CCApplicationDelegate.mImageMap.values());
            // Drops only the first image whose _data is empty; the break is required because
            // removing from the list inside a for-each loop can make the next iteration throw
            // ConcurrentModificationException.
            for (ImageInfo info : images) {
                if (TextUtils.isEmpty(info._data)) {
                    images.remove(info);
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        public View createItemView(ViewGroup container, int position) {
            ImageInfo info = images.get(position);
            // Inflated without attaching so the page can be added explicitly at match-parent size;
            // the returned view is the key that destroyItem later removes.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_taglayout, container, false);
            ImageTagLayout mTaglayout = view.findViewById(R.id.content);
            mTaglayout.setMode(ImageTagLayout.Mode.edit);
            // Every page holds a reference to the same pager.
            mTaglayout.setViewpager(mPager);
            mTaglayout.setImageInfo(info);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
