/*
 * Shows one image full screen, and a tap closes the screen. The "base64" extra is checked first
 * and wins over the data URI when both are present; with neither, the view stays empty.
 */
package com.valvanor.tiananyungu.ui.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.BdbiUtil;

/**
 * One image on the whole screen: the intent's URI (animated when "ifshowGif"), or an image sent
 * as Base64 text ("base64"). A tap closes it.
 */
public class BigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        ImageView imageView = findViewById(R.id.big_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String base64 = getIntent().getStringExtra("base64");
        Uri uri = getIntent().getData();
        if (base64 != null) {
            // BdbiUtil.stringToBitmap turns the text into a Bitmap; the result is set as given.
            Bitmap bitmap = BdbiUtil.stringToBitmap(base64);
            imageView.setImageBitmap(bitmap);
        } else if (uri != null) {
            // The flag defaults to false. When it is set, asGif makes Glide decode the URI as a
            // GIF, so a URI that is not a GIF fails to load.
            if (getIntent().getBooleanExtra("ifshowGif", false)) {
                Glide.with(this).asGif().load(uri).into(imageView);
            } else {
                Glide.with(this).load(uri).into(imageView);
            }
        }
    }
}
