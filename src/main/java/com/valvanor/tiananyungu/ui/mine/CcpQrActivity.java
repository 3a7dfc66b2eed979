/*
 * Builds a QR bitmap from HttpParameters.downloadPageUrl when the screen opens and shows it under
 * a titled bar.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;

import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.QrCodeUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * "Join CC+": the QR code of the app's download page, for someone else to scan.
 */
public class CcpQrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccp_qr);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.join_ccplus);
        ImageView qrIv = findViewById(R.id.ccp_qr_image);
        // The side length is 220 converted by UIUtil.dip2px for this device, and the bitmap is
        // generated on the main thread as the screen opens.
        qrIv.setImageBitmap(QrCodeUtil.createQrCode(HttpParameters.downloadPageUrl, UIUtil.dip2px(this, 220)));
    }
}
