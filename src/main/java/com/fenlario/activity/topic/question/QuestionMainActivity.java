/*
 * Acts as a shell for the question screen. onCreate places a tab fragment in the wrapper panel,
 * and onActivityResult hands each result on to that fragment.
 */
package com.fenlario.activity.topic.question;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

/**
 * 问答
 */
public class QuestionMainActivity extends BaseActivity  {

	FragmentTransaction transaction;
	Fragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// Hosts QuestionTabFragment in fragment_wrapper_panel, and fragment keeps the instance
		// created here or restored by the fragment manager.
		if (savedInstanceState != null) {
			// After recreation the fragment manager has already restored the fragment, so it is
			// looked up here rather than added again as a second copy.
			fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
		}
		if (fragment == null) {
			transaction =  getSupportFragmentManager().beginTransaction();
		    fragment = Fragment.instantiate(this, QuestionTabFragment.class.getName());
			transaction.add(R.id.fragment_wrapper_panel, fragment);
			transaction.commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			// Every result is forwarded after the super call. The cast relies on the panel holding
			// a QuestionTabFragment.
			QuestionTabFragment questionFragment = (QuestionTabFragment) fragment;
			questionFragment.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
