/*
 * Shows a swipeable full-screen gallery of the images named in the launching Intent: a "position"
 * int plus "thumbnails" and "originals" string arrays. onCreate hands both arrays to
 * PhotoBrowseAdapter, which supplies one PhotoBrowseFragment per page. It then binds a
 * CircleFlowIndicator to the pager and jumps to the requested page. finish() closes the screen
 * with a fade.
 */
package com.fenlario.common.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.HackyViewPager;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.CircleFlowIndicator;

/**
 * 多图浏览
 * 逻辑: 接上图信息->添加到{@link PhotoBrowseAdapter}
 * ->生成{@link PhotoBrowseFragment}
 */
public class PhotoBrowseActivity extends BaseActivity {
    private PhotoBrowseAdapter pagerAdapter;
    private ViewPager mPager;
    private CircleFlowIndicator indicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_image_pager);
        Intent intent = getIntent();
        // Defaults to the first page when the extra is absent.
        int currIndex = intent.getIntExtra("position", 0);
        String[] thumbnailIds = intent.getStringArrayExtra("thumbnails");
        String[] originalIds = intent.getStringArrayExtra("originals");
        pagerAdapter = new PhotoBrowseAdapter(getSupportFragmentManager(),thumbnailIds,originalIds);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mPager.setAdapter(pagerAdapter);
        indicator = (CircleFlowIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // Runs after setAdapter so the pager has pages to move to; e.g. position 2 with three
        // originals opens on the last image.
        mPager.setCurrentItem(currIndex);

        //多图浏览只有一张图的时候取消指示器,只有多张图的时候才显示指示器
        if(thumbnailIds!=null&&thumbnailIds.length<=1)
            indicator.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the fade pair replaces the default closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


}
