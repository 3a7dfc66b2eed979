package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * 注销账号：说明注销的后果与条件。服务端没有注销接口，申请通过意见反馈提交。
 */
public class AccountCancellationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.account_cancellation);
        findViewById(R.id.cancellation_apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivity.openFeedback(AccountCancellationActivity.this);
            }
        });
    }
}
