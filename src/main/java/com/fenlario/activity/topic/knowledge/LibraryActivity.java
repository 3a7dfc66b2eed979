/*
 * Shows LibraryTabFragment in a wrapper panel once storage permission is held; otherwise it asks
 * for permission under request code 191.
 */
package com.fenlario.activity.topic.knowledge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.PermissionHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class LibraryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);

        init();
    }

    /**
     * 初始化
     */
    @AfterPermissionGranted(191)
    public void init() {
        // The annotation makes EasyPermissions call init again once code 191 is granted, so the
        // fragment is attached on that second pass.
        if (PermissionHelper.hasStoragePermission(this)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment libraryTabFragment = Fragment.instantiate(this, LibraryTabFragment.class.getName());
            ft.replace(R.id.fragment_wrapper_panel, libraryTabFragment);
            // commitAllowingStateLoss lets the transaction go ahead even after the activity's
            // state has been saved, where commit would throw.
            ft.commitAllowingStateLoss();
        } else {
            PermissionHelper.requestStoragePermission(this, 191);
        }
    }

    /**
     * The same rationale text is returned for every request code.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }
}
