/*
 * Shows the collection screen under a fixed title and reports RESULT_OK to its caller. start
 * launches it for a result with the caller's request code, and finish sets the result before
 * closing, so closing through finish, including the default back press, returns OK.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.widget.TitleBar;

public class MineColleActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    public static void start(Activity act, int requestCode) {
        Intent intent = new Intent(act, MineColleActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ButterKnife.bind(this);
        mTitleBar.setTitle("我的收藏");
    }
}
