/*
 * Displays a text passed in the starting intent under a title bar, with no actions of its own.
 */
package com.valvanor.tiananyungu.ui.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * Shows a text: a scanned code that is neither an image nor a friend card, or a message's body.
 * "result" is the text and "title" the optional title.
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("title");
        // Both a missing and an empty "title" extra fall back to the default heading.
        titleBar.setTitle(TextUtils.isEmpty(title) ? "扫描结果" : title);
        TextView resultTv = (TextView) findViewById(R.id.scan_result_tv);
        // A missing "result" extra leaves the view without text.
        resultTv.setText(getIntent().getStringExtra("result"));
    }
}
