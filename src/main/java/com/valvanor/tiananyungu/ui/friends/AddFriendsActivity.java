/*
 * Lets the signed-in user add friends: it shows their account id, opens the search, invite and QR
 * scanner screens, and shows their own QR code in a dialog. The stored user info is read once in
 * onCreate and feeds both the account label and the dialog. The scanner is started with request
 * code 182. When it returns, the result text either opens a friend's card (text prefixed
 * "addfriends") or goes to a general scan-result screen. The search screen is started with request
 * code 100, and nothing reads its result.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.qrcode.CaptureActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.ui.servicx.SearchActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.QrcodeDialog;

import timber.log.Timber;

public class AddFriendsActivity extends BaseActivity {
    @BindView(R.id.cc_search_et)
    TextView mSearchEt;
    @BindView(R.id.cc_search_frame)
    LinearLayout mSearchFrame;
    @BindView(R.id.cc_myaccount_tv)
    TextView mAccountTv;
    /**
     * Created in onCreate and given user info only when PrefUtil returns some; shown when the QR
     * icon is clicked.
     */
    QrcodeDialog qrcodeDialog;
    /**
     * Stays empty when no stored user info exists, in which case the account label also keeps its
     * layout text.
     */
    String accountId = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        ButterKnife.bind(this);
        qrcodeDialog = new QrcodeDialog(this);
        // A null result skips all three steps below, so the dialog has no user info and the label
        // is left unchanged.
        SmartiInfo.UserInfo uInfo = PrefUtil.getUserInfo();
        if (uInfo != null) {
            qrcodeDialog.setUserInfo(uInfo);
            accountId = uInfo.smartiId;
            mAccountTv.setText("我的账号: " + accountId);
        }


        mSearchFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddFriendsActivity.this, SearchActivity.class);

                startActivityForResult(intent, 100);
                // Replaces the default transition for the search screen with the two custom
                // animations.
                overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
            }
        });
    }

    /**
     * All four view ids share this handler; the binding class wires them through debounced click
     * listeners.
     */
    @OnClick({R.id.cc_invite_ll, R.id.cc_createg_ll, R.id.cc_scancode_ll, R.id.cc_myqrcode_iv})
    void Click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cc_invite_ll:
                intent = new Intent();
                intent.setClass(AddFriendsActivity.this, InviteFriendsActivity.class);

                // CLEAR_TOP finishes any activities above an existing InviteFriendsActivity in the
                // task instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.cc_createg_ll:
                // The create-group entry is bound but does nothing yet.
                break;
            case R.id.cc_myqrcode_iv:
                qrcodeDialog.show();
                break;
            case R.id.cc_scancode_ll:
                intent = new Intent();
                // The MainActivity instance only supplies the package for the component; the
                // scanner is started from this activity, so its result returns to onActivityResult
                // here.
                intent.setClass(MainActivity.getInstance(), CaptureActivity.class);
                startActivityForResult(intent, 182);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.i("*************************");
        // Only a successful scan started with request code 182 is handled; request code 100 from
        // the search frame is ignored.
        if (resultCode == RESULT_OK && requestCode == 182) {
            String result = data.getExtras().getString("result");//得到新Activity 关闭后返回的数据
            Timber.d(result);
            // For a result like "addfriends_abc_x", the card of user "abc" opens: the text between the
            // first and second underscore.
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends")) {
                FriendInfoActivity.start(this, result.split("_")[1], null, null, false);
                return;
            } else if (!TextUtils.isEmpty(result)) {
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("result", result);
                MainActivity.getInstance().startActivity(intent);
            }
        }
    }
}
