/*
 * Puts the "url" extra into a text view and wires the back control to finish; nothing is played
 * here.
 */
package com.valvanor.tiananyungu.ui.hikvision;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

/**
 * 监控画面：显示传入的预览地址（"url"）；视频流由摄像头设备提供，这里不解码
 */
public class PlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_play);
        ((TextView) findViewById(R.id.hik_play_url)).setText(getIntent().getStringExtra("url"));
        findViewById(R.id.hik_play_back).setOnClickListener(v -> finish());
    }
}
