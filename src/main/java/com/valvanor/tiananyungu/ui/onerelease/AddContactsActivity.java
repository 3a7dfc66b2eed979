/*
 * Creates or edits a contact. When the intent carries an "id" extra, onCreate fills the form from
 * the intent extras and switches the title to edit mode. The submit button reads the four fields
 * back and sends them, with the id, through CCPlusAPI.saveContact. On a successful save a
 * ContactsEvent is posted on the default EventBus and the screen closes.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.contacts.ContactsEvent;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddContactsActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.edit_name)
    BanEmojiEditText edit_name;
    @BindView(R.id.et_email)
    BanEmojiEditText et_email;
    @BindView(R.id.et_phone)
    BanEmojiEditText et_phone;
    @BindView(R.id.et_remark)
    BanEmojiEditText et_remark;

    /**
     * These hold the intent values at first and are overwritten with the trimmed form text when
     * submit is tapped.
     */
    String name;
    String mobile;
    String email;
    String remark;
    /**
     * Stays null for a new contact; a non-null value both selects edit mode here and is passed
     * unchanged to saveContact.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            mobile = getIntent().getStringExtra("mobile");
            email = getIntent().getStringExtra("email");
            remark = getIntent().getStringExtra("remark");
            id = getIntent().getStringExtra("id");
            if (id != null) {
                titlebar.setTitle("编辑联系人");
                edit_name.setText("" + name);
                et_phone.setText("" + mobile);
                et_email.setText("" + email);
                et_remark.setText("" + remark);
            }
        }
    }

    /**
     * Bound only to submit_btn, so the id check below matches every click routed through the
     * binding.
     */
    @OnClick(R.id.submit_btn)
    void clicks(View view) {
        if (view.getId() == R.id.submit_btn) {
            name = edit_name.getText().toString().trim();
            mobile = et_phone.getText().toString().trim();
            email = et_email.getText().toString().trim();
            remark = et_remark.getText().toString().trim();
            // Name and phone are required: after trimming, a blank value in either shows a toast
            // and nothing is sent, while email and remark may be empty.
            if (name == null || mobile == null || "".equals(name) || "".equals(mobile)) {
                ToastUtil.showText("姓名和电话不能为空");
            } else {
                // id is null unless the screen was opened for editing, so this one call carries
                // both the create and the edit case.
                CCPlusAPI.getInstance().saveContact(id, name, mobile, email, remark, new Callback<String>() {
                    @Override
                    public void failure(HttpError error) {

                    }

                    @Override
                    public void success(String result, Response response) {
                        ToastUtil.showText("保存成功");
                        // Posting ContactsEvent with true lets subscribers on the default bus
                        // react to the saved contact before finish returns to the previous screen.
                        EventBus.getDefault().post(ContactsEvent.getInstance(true));
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
