/*
 * Activity that only hosts a TaskTabFragment inside the generic fragment wrapper layout.
 */
package com.fenlario.activity.task;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

public class TaskActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// On recreation the fragment manager restores the fragment added earlier, so adding it
		// again here would stack a second copy in the panel.
		if (savedInstanceState != null) {
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragment = Fragment.instantiate(this, TaskTabFragment.class.getName());
		transaction.add(R.id.fragment_wrapper_panel, fragment);
		transaction.commit();
	}
}
