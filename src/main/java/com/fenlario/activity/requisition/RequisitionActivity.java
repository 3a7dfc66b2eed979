/*
 * Hosts a single fragment, RequisitionTabFragmentTest, inside the wrapper panel of a generic
 * wrapper layout.
 */
package com.fenlario.activity.requisition;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

public class RequisitionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// On recreation the fragment manager restores the earlier fragment itself, so adding
		// another one here would stack a duplicate over it.
		if (savedInstanceState != null) {
			return;
		}

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.fragment_wrapper_panel, Fragment.instantiate(this, RequisitionTabFragmentTest.class.getName()));
		trans.commit();
	}	
}
