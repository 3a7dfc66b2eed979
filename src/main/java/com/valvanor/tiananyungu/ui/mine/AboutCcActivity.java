/*
 * Fills the about screen: the title bar, a version line formatted with the app's version name, and
 * a privacy entry that opens the privacy page in the app's web page screen.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * About the app: its name and version, and the privacy policy page.
 */
public class AboutCcActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cc);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.about_app);
        TextView versionTv = findViewById(R.id.about_version);
        // about_version is a format string; getVersionName supplies the value for its placeholder.
        versionTv.setText(getString(R.string.about_version, CCApplicationDelegate.getVersionName(this)));
        findViewById(R.id.about_privacy).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The address is BASE_URL joined with privacyPagePath, so it follows the server
                // CCPlusAPI points at; the page title comes from resources.
                ToActivity.openWebPage(AboutCcActivity.this, getString(R.string.privacy_policy),
                        CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath);
            }
        });
    }
}
