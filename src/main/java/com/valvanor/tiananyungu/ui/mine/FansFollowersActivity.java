/*
 * Shows a list of follows or fans under a title bar, for the current user or for another user.
 * start passes the follow flag and user id as extras. onCreate reads them back, picks the title
 * and hosts a FansFragment built from the same two values in the content container.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.fragment.FansFragment;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FansFollowersActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    
    public static void start(Activity mActivity, String uid, boolean  isMyFollow, int requestCode) {
        Intent intent = new Intent(mActivity, FansFollowersActivity.class);
        intent.putExtra("serializable_data", isMyFollow);//是否是我的关注
        intent.putExtra("serializable_key", uid);//自己或别人id
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Every exit, back included, reports RESULT_OK, so the caller sees success for its request
        // code.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String uid = intent.getStringExtra("serializable_key");
        boolean myFollow = intent.getBooleanExtra("serializable_data", false);

        // An empty or absent uid selects the own-account titles, e.g. a null uid with myFollow
        // true gives the own-follows title.
        if (TextUtils.isEmpty(uid)) {
            mTitleBar.setTitle(myFollow ? "我的关注" : "我的粉丝");
        } else {
            mTitleBar.setTitle(myFollow ? "TA的关注" : "TA的粉丝");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, FansFragment.newInstance(myFollow, uid)).commitAllowingStateLoss();
    }
}
