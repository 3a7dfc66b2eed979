/*
 * Hosts a single CollectionTabFragment in the wrapper layout's panel and passes activity results
 * on to it. onCreate adds the fragment only when the fragment manager has none in the panel, and
 * onActivityResult relays each result through onTabActivityResult.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

public class CollectionActivity extends BaseActivity  {
	FragmentTransaction transaction;
	Fragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_wrapper_layout);
		// After recreation the fragment manager has already restored the fragment into the panel,
		// so looking it up first avoids adding a second copy on top of it.
		fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
		if (fragment == null) {
			transaction = getSupportFragmentManager().beginTransaction();
			fragment = Fragment.instantiate(this, CollectionTabFragment.class.getName());
			transaction.add(R.id.fragment_wrapper_panel, fragment);
			transaction.commit();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fragment!=null){
			((CollectionTabFragment) fragment).onTabActivityResult(requestCode, resultCode, data);
		}
	}
	
}
