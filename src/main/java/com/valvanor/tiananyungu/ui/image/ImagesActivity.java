/*
 * Shows an array of image URLs full screen, one ImageFragment per page, starting at a given
 * position, under a transparent toolbar whose title reads "current/total". launch puts the URL
 * array and start index into the intent. onCreate reads them back from the intent, or after
 * recreation from the bundle that onSaveInstanceState fills under the same keys. onPageSelected
 * keeps index and the title in step with the pager. saveImage stores a file and name in fields and
 * calls save, which first obtains storage permission, then copies the file on the shared thread
 * pool into a ccplus folder, runs a media scan and shows toasts on the UI thread.
 */
package com.valvanor.tiananyungu.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.fragment.ImageFragment;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 查看图片展示
 */
public class ImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * ButterKnife.bind(this) in onCreate fills these two fields from activity_images_vp; they are
     * null before that call.
     */
    @BindView(R.id.cc_images_vp)
    HackyViewPager viewPager;
    @BindView(R.id.toolbar_wrapper)
    LinearLayout mToolbarWrapper;
    /**
     * One URL per page; when null, size() returns 0 and the pager has no pages.
     */
    String[] imageUrls;
    /**
     * Zero-based current page, updated by onPageSelected and written out in onSaveInstanceState.
     */
    private int index;
    /**
     * imageName and sourceFile are written by saveImage and read by the background task in save,
     * so they must hold values before save runs, including when save is invoked again after
     * permission is granted.
     */
    String imageName;
    File sourceFile;
    private Toolbar mToolbar;
    MyViewPagerAdapter pagerAdapter;

    /**
     * ctx is cast to Activity for the fade transition, so a non-Activity context throws
     * ClassCastException after the activity has already been started.
     */
    public static void launch(Context ctx, String[] urls, int index) {
        Intent intent = new Intent(ctx, ImagesActivity.class);
        // The keys "serializable_data" and "index" must match the ones read in onCreate and
        // written in onSaveInstanceState.
        intent.putExtra("serializable_data", urls);
        intent.putExtra("index", index);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_vp);
        ButterKnife.bind(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_transparent));
        // Tints the status bar with the same transparent color as the toolbar, so the image shows
        // behind both.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.toolbar_transparent));

        // A fresh start reads from the intent; a recreation reads from the saved bundle, so the
        // page the user had reached survives, for example, a rotation.
        imageUrls = (String[]) (null == savedInstanceState ? getIntent().getSerializableExtra(
                "serializable_data") : savedInstanceState.getSerializable("serializable_data"));
        index = null == savedInstanceState ? getIntent().getIntExtra("index",0) : savedInstanceState.getInt("index",0);


        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Called after setAdapter, because the pager has no items to select before an adapter is
        // set.
        viewPager.setCurrentItem(index);
        // A counter only appears for more than one image, e.g. index 2 of 5 gives "3/5"; a single
        // image gets an empty title.
        if (size()>1&&getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format("%d/%d",index+1,size()));
        }else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
        }
        // Adds the status-bar height to the wrapper's existing top padding so the toolbar content
        // begins below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbarWrapper.setPadding(mToolbarWrapper.getPaddingLeft(), mToolbarWrapper.getPaddingTop()+
                    UIUtil.getStatusBarHeight(this), mToolbarWrapper.getPaddingRight(),
                    mToolbarWrapper.getPaddingBottom());
        }
    }

    /**
     * Applies the same fade on exit that launch applies on entry.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
        outState.putSerializable("serializable_data",imageUrls);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * position is zero-based, so the title shows position + 1.
     */
    @Override
    public void onPageSelected(int position) {
        index = position;
        getSupportActionBar().setTitle(String.format("%d/%d",index+1,size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}


    /**
     * Caches fragments by position so that repeated getItem calls for one position return the same
     * instance. FragmentPagerAdapter only asks for an item when the FragmentManager does not
     * already hold it.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        SparseArray<ImageFragment> fragmentCache = new SparseArray<>();

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = fragmentCache.get(position);
            if (null == fragment) {
                fragment = ImageFragment.create(getImageUrl(position));
                fragmentCache.put(position, fragment);
            }
            return fragment;

        }


        @Override
        public int getCount() {
            return size();
        }

        /**
         * Only delegates to the superclass; entries stay in fragmentCache.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    private int size() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    /**
     * Removes the first "scale" wherever it occurs in the URL, e.g. "img_scale.jpg" becomes
     * "img_.jpg". Returns null when imageUrls is null, and passes null or empty entries through
     * unchanged.
     */
    private String getImageUrl(int position) {
        String imageUrl = null;
        if (null != imageUrls) {
            imageUrl = imageUrls[position];
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("scale")) {
                imageUrl = imageUrl.replaceFirst("scale", "");
            }
        }
        return imageUrl;
    }

    //save image
    public void saveImage(File sourceFile, String imageName) {
        // The fields are kept rather than passed to save, because save takes no arguments and may
        // be re-invoked later by the permission callback.
        this.sourceFile = sourceFile;
        this.imageName = imageName;
        save();
    }

    /**
     * EasyPermissions calls save again once request 191 is granted; the same code must be used in
     * the request below.
     */
    @AfterPermissionGranted(191)
    public void save() {

        // Without permission this returns early; after the grant, the annotation re-runs save with
        // the fields already set.
        if (!PermissionHelper.hasStoragePermission(this)) {
            PermissionHelper.requestStoragePermission(this,
                    191);
            return;
        }

        CCApplicationDelegate.getInstance();
        // The copy and scan run on the shared static pool, off the main thread.
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                // The destination is imageDir/ccplus/IMG_<imageName>, e.g. name "a.jpg" gives
                // .../ccplus/IMG_a.jpg.
                File cacheFile = new File(Constants.imageDir + File.separator + "ccplus"
                        + File.separator + "IMG_" + imageName);
                File parentDir = cacheFile.getParentFile();
                parentDir.mkdirs();
                // A non-empty existing file counts as already saved and stops here with a toast; a
                // zero-length one is deleted and copied over.
                if (cacheFile.exists()) {
                    if (cacheFile.length() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showTextWithDuration("图片已存在\n 路径: 手机相册 > ccplus", Toast.LENGTH_LONG);
                            }
                        });
                        return;
                    } else {
                        cacheFile.delete();
                    }
                }
                CommonUtils.copyFile(sourceFile, cacheFile);

                // Registers the copied file with the media store so it appears in the gallery;
                // runOnUiThread keeps the success toast on the main thread, whichever thread
                // delivers the callback.
                MediaScannerConnection.scanFile(ImagesActivity.this, new String[]{cacheFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showTextWithDuration("图片保存成功\n 路径:手机相册 > ccplus", Toast.LENGTH_LONG);
                                    }
                                });
                            }

                        });
            }
        });
    }

    /**
     * Returns the sdcard_rc text for every request code.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }
}
