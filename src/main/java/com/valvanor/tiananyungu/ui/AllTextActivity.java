/*
 * Shows a passed string in one TextView: show() puts the text into an intent extra and starts this
 * activity, and onCreate binds the views and reads that same extra back into the text view.
 */
package com.valvanor.tiananyungu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;

public class AllTextActivity extends BaseActivity {

    @BindView(R.id.content)
    TextView mTextView;

    public static void show(Context context, String text) {
        Intent intent = new Intent(context, AllTextActivity.class);
        intent.putExtra("serializable_data", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_text_layout);
        ButterKnife.bind(this);
        // The key must match the one written in show(); if the extra is missing this yields null.
        String s = getIntent().getStringExtra("serializable_data");
        mTextView.setText(s);
    }
}
