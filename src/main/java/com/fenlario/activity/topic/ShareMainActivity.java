/*
 * Shows a ShareTabFragment in a wrapper layout once storage permission is held, and requests the
 * permission otherwise. Activity results are forwarded to that fragment. init runs from onCreate
 * and, through the annotation, again after request 191 is granted; until then fragment is null and
 * results are not forwarded.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.PermissionHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class ShareMainActivity extends BaseActivity {


	Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		init();
	}


	@AfterPermissionGranted(191)
	public void init() {
		if (PermissionHelper.hasStoragePermission(this)) {
			fragment = Fragment.instantiate(this, ShareTabFragment.class.getName());
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_wrapper_panel, fragment).commitAllowingStateLoss();
		} else {
			PermissionHelper.requestStoragePermission(ShareMainActivity.this, 191);
		}

	}

	/**
	 * Explanation text shown when the storage permission request needs a rationale.
	 */
	@Override
	protected String getRationaleMessage(int requestCode) {
		return getString(R.string.sdcard_rc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != fragment)
			((ShareTabFragment) fragment).handleActivityResult(requestCode, resultCode, data);
	}


}
