/*
 * Hosts the notice list screen by placing a NoticiTabFragment in the wrapper panel on first
 * creation and finding the restored one in that panel afterward, then forwarding results for
 * request code 2 to that fragment's onTabActivityResult.
 */
package com.fenlario.activity.topic.notici;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

/**
 * 公告和通知集合页面
 */
public class NoticiMainActivity extends BaseActivity {
    
    FragmentTransaction transaction;
    /**
     * Kept so onActivityResult can reach the panel's fragment; it stays null until onCreate has
     * run.
     */
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);
        
        // A new NoticiTabFragment is added to the wrapper panel on first creation; a restored one is reused.
        if (savedInstanceState == null) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = Fragment.instantiate(this, NoticiTabFragment.class.getName());
            transaction.add(R.id.fragment_wrapper_panel, fragment);
            transaction.commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The cast holds because NoticiTabFragment is the only fragment this activity puts in the
        // panel.
        if (fragment != null && requestCode == 2) {
            ((NoticiTabFragment)fragment).onTabActivityResult(requestCode, resultCode, intent);
        }
    }
    
}
