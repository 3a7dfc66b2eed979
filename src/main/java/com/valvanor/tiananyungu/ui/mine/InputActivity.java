/*
 * Edits one name field. The int "serializable_data" extra selects NICKNAME, and any other value
 * gets the name labels for title, hint and empty prompt. The title bar's right button runs save.
 * save sends only the selected field to updateUserInfo and passes the others as null. On a true
 * "result" it returns the trimmed value to the caller and finishes.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改姓名或昵称："serializable_data" 为 MySmartiActivity.NAME 或 NICKNAME。
 * 保存成功后把新值放在 "serializable_data" 里返回 RESULT_OK。
 */
public class InputActivity extends BaseActivity {

    TitleBar mTitleBar;
    EditText mInputEt;
    int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        mTitleBar = findViewById(R.id.titlebar);
        mInputEt = findViewById(R.id.input_et);

        // A missing extra defaults to NAME; a value that is neither NAME nor NICKNAME gets name
        // labels but sends both fields as null.
        key = getIntent().getIntExtra("serializable_data", MySmartiActivity.NAME);
        mTitleBar.setTitle(key == MySmartiActivity.NICKNAME ? R.string.account_title_nickname : R.string.account_title_name);
        mInputEt.setHint(key == MySmartiActivity.NICKNAME ? R.string.account_hint_nickname : R.string.account_hint_name);
        mTitleBar.getRightTv().setText(R.string.button_save);
        mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        final String value = mInputEt.getText().toString().trim();
        // Empty or whitespace-only input is stopped here, and the hint string doubles as the
        // prompt.
        if (TextUtils.isEmpty(value)) {
            ToastUtil.show(key == MySmartiActivity.NICKNAME ? R.string.account_hint_nickname : R.string.account_hint_name);
            return;
        }
        showProgress(R.string.dialog_loading);
        // For example, key NICKNAME with input "abc" sends realname null and nickname "abc"; the
        // first and last arguments are always null.
        String realname = key == MySmartiActivity.NAME ? value : null;
        String nickname = key == MySmartiActivity.NICKNAME ? value : null;
        CCPlusAPI.getInstance().updateUserInfo(null, realname, nickname, null, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                dismissProgress();
                try {
                    // A body that is not JSON, or has no boolean "result", throws into the catch
                    // and gets the same toast as false.
                    if (new JSONObject(s).getBoolean("result")) {
                        Intent data = new Intent();
                        // The new value comes back under the same extra key the caller used to
                        // choose the field.
                        data.putExtra("serializable_data", value);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.show(R.string.failed);
                    }
                } catch (JSONException e) {
                    ToastUtil.show(R.string.failed);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }
}
