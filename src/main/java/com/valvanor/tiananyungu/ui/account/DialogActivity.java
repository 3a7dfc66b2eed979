/*
 * Shows a logout prompt on a small dialog-styled screen; its confirm action signs the user out and
 * returns to the login screen. Either launcher builds an Intent for this screen. onCreate reads
 * the Intent's extras and uses the boolean "single" to choose between one confirm button and a
 * cancel/confirm pair. Taps reach onclicks through the generated binding class, and cancel just
 * closes the screen.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

public class DialogActivity extends AppCompatActivity {

    @BindView(R.id.da_title)
    TextView mTitleTv;
    @BindView(R.id.content)
    TextView mContentTv;
    @BindView(R.id.da_cancel_btn)
    TextView mCancelTv;
    @BindView(R.id.da_confirm2_btn)
    TextView mConfirm2Tv;
    // 单个按钮
    @BindView(R.id.da_confirm_btn)
    TextView mConfirmTv;
    @BindView(R.id.two_btn_wrapper)
    LinearLayout mTwoWrapper;

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required. No extras are added, so onCreate gets a null title and content and the default
     * single-button layout.
     */
    public static void start() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(),
                DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CCApplicationDelegate.getAppContext().startActivity(intent);
    }

    /**
     * Needs an instance to be called. It passes title and content but not "single", so this launch
     * also gets the one-button layout.
     */
    public void start2(Context context, String title, String content) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialog);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // Defaults to true when the extra is absent. True hides the two-button row and shows the
        // lone confirm button; false does the reverse.
        boolean single = intent.getBooleanExtra("single", true);
        mTwoWrapper.setVisibility(single ? View.GONE : View.VISIBLE);
        mConfirmTv.setVisibility(single ? View.VISIBLE : View.GONE);
    }

    @OnClick(value = {R.id.da_cancel_btn, R.id.da_confirm_btn, R.id.da_confirm2_btn})
    public void onclicks(View view) {
        switch (view.getId()) {
            case R.id.da_cancel_btn:
                finish();
                break;
            case R.id.da_confirm2_btn:
            case R.id.da_confirm_btn:
                logoutAndRestart();
                break;
            default:
                break;
        }
    }

    /**
     * Logs out through the application delegate and closes the activities it tracks. It then opens
     * LoginActivity and finishes this screen as well.
     */
    private void logoutAndRestart() {
        CCApplicationDelegate.getInstance().loginOut(null);
        CCApplicationDelegate.finishAllActivity();
        Intent newIntent = new Intent(this, LoginActivity.class);
        startActivity(newIntent);
        finish();
    }
}
