/*
 * Hosts the message list fragment inside the shared CommonActivity shell and prepares a settings
 * drop-down reached from the title bar's right button. onCreate inflates the popup content once
 * and wires its buttons, while the PopupWindow itself is built only on the first right-button tap
 * and reused afterwards. Each popup button goes through one shared listener that opens the
 * message-control screen with a type code and then dismisses the popup.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.fragment.MessageFragmentNew;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

/**
 * 消息 ui
 */
public class MessageActivity extends CommonActivity {

    private int mScreenWidth;
    PopupWindow popupWindow;
    View popupView;
    TextView takePhotoTv;
    TextView cancelTv;
    TextView takeSmsTv;

    /**
     * Shared by the three popup buttons; after the switch it dismisses the popup whatever was
     * tapped, so choosing an option also closes the menu. The null check matters because this
     * listener is created before any PopupWindow exists.
     */
    DebouncingClickListener popupClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.id_btn_take_photo:
                    // The two options differ only in the type code handed to openMessageControl,
                    // "1" here and "2" below.
                    ToActivity.openMessageControl("1", MessageActivity.this);
                    break;
                case R.id.id_btn_take_sms:
                    ToActivity.openMessageControl("2", MessageActivity.this);
                    break;
                case R.id.id_btn_cancelo:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // Must run before the right-button listener can fire, because the popup is built around
        // popupView.
        initPopupView();
        mTitleBar.setIconRight(R.drawable.new_message_setting);
        mTitleBar.setVisibility(View.GONE);

        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Created lazily on the first tap; later taps reuse the same window and only show
                // it again.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // A non-null background together with outside-touchable lets a tap outside the
                    // popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
                    popupWindow.update();
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });

                }
                // Anchored under the title bar's right text view, shifted 5 px right and 35 px up.
                popupWindow.showAsDropDown(mTitleBar.getRightTv(), 5, -35);
            }
        });
    }

    private void initPopupView() {
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_message_setting, null);
        takePhotoTv = (TextView) popupView.findViewById(R.id.id_btn_take_photo);
        cancelTv = (TextView) popupView.findViewById(R.id.id_btn_cancelo);
        takeSmsTv = (TextView) popupView.findViewById(R.id.id_btn_take_sms);
        takeSmsTv.setOnClickListener(popupClickListener);
        takePhotoTv.setOnClickListener(popupClickListener);
        cancelTv.setOnClickListener(popupClickListener);

        // A tap on the popup's root area, outside the three buttons, only closes it.
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    @Override
    protected Fragment createFragment() {
        return MessageFragmentNew.newInstance16();
    }
}
