/*
 * Base for screens made of one fragment under a title bar. onCreate sets the shared layout and
 * titles the bar from the "serializable_name" string extra. It then adds the subclass's fragment
 * to the content container. Subclasses implement createFragment and may use mTitleBar and
 * mFragmentManager once super.onCreate has returned.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * A screen that is a title bar over one fragment, the one the subclass creates. The bar's title is
 * the name its opener passes as "serializable_name".
 */
public abstract class CommonActivity extends BaseActivity {

    protected TitleBar mTitleBar;
    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle(getIntent().getStringExtra("serializable_name"));
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment in R.id.content;
        // adding another would stack two copies, so only a fresh start creates one.
        if (mFragmentManager.findFragmentById(R.id.content) == null) {
            Fragment fragment = createFragment();
            // A subclass returning null leaves the title bar over an empty container.
            if (fragment != null) {
                mFragmentManager.beginTransaction().add(R.id.content, fragment).commit();
            }
        }
    }

    protected abstract Fragment createFragment();
}
