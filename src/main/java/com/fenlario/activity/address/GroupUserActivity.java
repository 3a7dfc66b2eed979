/*
 * Shows the user's current and former group names, both taken from the launching intent and each
 * placed into a format string, with two title-bar controls that close the screen.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

/**
 * 类描述：部门用户组类
 */
public class GroupUserActivity extends BaseActivity {

    private String userGroupName;
    private String invalidUserGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_user_layout);

        // Either extra may be missing; String.format then prints the text "null" in its place.
        userGroupName = getIntent().getStringExtra("userGroupStr");
        invalidUserGroupName = getIntent().getStringExtra("invalidUserGroupStr");

        // The extras are read before this call so that setupViews can format them.
        initView();
    }

    private void initView() {
        setupViews();
    }

    /**
     * The right-hand title-bar text is hidden, and both the left button and the back area call
     * finish.
     */
    protected void setupViews() {
        Button btn_left = (Button) findViewById(R.id.iv_left);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        LinearLayout topbar_bar_back_ll = (LinearLayout) findViewById(R.id.topbar_bar_back_ll);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topbar_bar_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header_title.setText(R.string.tip_user_group);

        TextView current_group_tv = (TextView) findViewById(R.id.current_group_name_tv);
        // The current group name fills the placeholder of tip_current_part_group, and the former
        // name below fills tip_history_part_group.
        String currentGrouString = String.format(getString(R.string.tip_current_part_group), userGroupName);
        current_group_tv.setText(currentGrouString);

        TextView history_group_tv = (TextView) findViewById(R.id.history_group_name_tv);
        String historyGrouString = String.format(getString(R.string.tip_history_part_group), invalidUserGroupName);
        history_group_tv.setText(historyGrouString);
    }
}
