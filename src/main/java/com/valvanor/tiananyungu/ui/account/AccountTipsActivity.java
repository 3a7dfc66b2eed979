/*
 * Shows the user's currently bound email or mobile number and offers to change it. The "type"
 * extra chooses the mode: only "email" selects email, and any other value, including a missing
 * extra, selects mobile. The "data" extra is shown after the label. The button opens
 * BindAccountActivity with request code 4 or ChangePhoneActivity with code 3. When either one
 * returns RESULT_OK, its result intent is passed on to this page's caller and this page closes.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AccountTipsActivity extends BaseActivity {

    @BindView(R.id.cc_u_account_tv)
    TextView mTipsTv;
    @BindView(R.id.cc_u_submit_tv)
    TextView mSubmitTv;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_tips);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String data = intent.getStringExtra("data");
        // "email".equals(type) is written with the constant first so a null type falls through to
        // the mobile branch instead of throwing.
        if ("email".equals(type)) {
            mTitleBar.setTitle(R.string.email);
            UIUtil.setTextViewDrawable(this, mTipsTv, R.drawable.cc_ic_mailbox_bind);
            // String concatenation turns a missing data extra into the text "null" after the
            // label.
            mTipsTv.setText(getString(R.string.your_email) + ": " + data);
            mSubmitTv.setText(getString(R.string.change_email));
            mSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(AccountTipsActivity.this, BindAccountActivity.class);
                    // The int 4 is sent under "serializable_data" and matches the request code
                    // used just below.
                    i.putExtra("serializable_data", 4);
                    AccountTipsActivity.this.startActivityForResult(i, 4);
                }
            });

        } else {
            mTitleBar.setTitle(R.string.mobile);
            UIUtil.setTextViewDrawable(this, mTipsTv, R.drawable.cc_ic_phone_bind);
            mTipsTv.setText(getString(R.string.your_mobile) + ": " + data);
            mSubmitTv.setText(R.string.change_mobile);
            mSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(AccountTipsActivity.this, ChangePhoneActivity.class);
                    AccountTipsActivity.this.startActivityForResult(i, 3);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from one of the two change screens closes this page. A cancel or any
        // other request code leaves the old value displayed.
        if (resultCode == RESULT_OK && (requestCode == 3 || requestCode == 4)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
