/*
 * Runs the scan screen: it sets its title on creation and, once a decoded text arrives, returns
 * that text to the starting screen and closes.
 */
package com.valvanor.tiananyungu.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * 扫一扫: the scan screen. The camera belongs to the device, which hands the decoded text to
 * onScanResult; the screen then returns it to its caller as the "result" extra with RESULT_OK.
 * Leaving without a scan returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("扫一扫");
    }

    /**
     * Called with the text of a decoded code.
     */
    public void onScanResult(String text) {
        // The caller reads the text from the returned intent under EXTRA_RESULT; a null or empty
        // text is passed on unchanged.
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
