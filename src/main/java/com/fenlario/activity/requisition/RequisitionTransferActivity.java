/*
 * Hands a requisition on to another person together with a comment. The requisition arrives as
 * JSON in the "data" extra; tapping the transfer row opens AddressActivity, and the chosen ids and
 * names come back through onActivityResult, where the ids are joined into turnToUserIds and the
 * names are shown on screen. Sending checks for a comment and a chosen person, then posts the form
 * on mThreadPool with approveOperation 3. A "success" result ends the screen with RESULT_OK, and
 * other outcomes are reported as toasts on the UI thread.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.ArrayList;

public class RequisitionTransferActivity extends BaseActivity {

    private static final int REQUEST_CODE_ADDRESS = 1;//请求获取用户信息

    private EditText contentEdit;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    private RequisitionMaster requisition;

    String[] values;

    /**
     * Built while the activity is set up on the UI thread, so handleMessage shows its toasts there
     * even when messages come from the pool thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS: {
                    CustomToast.showResourceIndexed(RequisitionTransferActivity.this, Gravity.BOTTOM, R.string.requistion_hint_rejected);
                }
                break;

                case MSG_FAILURE:
                    CustomToast.showResourceIndexed(RequisitionTransferActivity.this, Gravity.BOTTOM, R.string.requistion_hint_reject_fail);
                    break;

            }
        }

    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_transfer_layout);

        Intent intent = getIntent();
        // requisition stays null without a "data" extra; submitTransfer reads its ids, so the
        // caller must supply it.
        if (intent.hasExtra("data")) {
            requisition = JSonUtils.fromJson(intent.getStringExtra("data"), RequisitionMaster.class);
        }

        initHeaderView();
        initViews();
    }

    private void initViews() {
        contentEdit = (BanEmojiEditText) findViewById(R.id.edit_content);

        //转交的人
        bindPickerView(R.id.layout_transfer_req, REQUEST_CODE_ADDRESS, false);

    }

    protected void initHeaderView() {
        ((Button) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.reject_send);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        ((TextView) findViewById(R.id.header_title)).setText(R.string.transfer_req);

    }

    /**
     * The comment is checked first, then the chosen person; only with both present does the
     * progress dialog show and the post start.
     */
    protected void send() {
        if (!checkInput())
            return;
        if (TextUtils.isEmpty(turnToUserIds)){
            CustomToast.showResourceIndexed(this, Gravity.BOTTOM, R.string.hint_zb_error_info);
            return;
        }
        // 开线程提交数据
        Runnable task = new Runnable() {
            @Override public void run() {
                submitTransfer();
            }
        };
        // 显示对话框
        showProgressDialog(R.string.sending);
        // 提交任务到后台线程
        mThreadPool.execute(task);
    }
    /**
     * Comma-joined ids from the picker; null until a selection returns, which send treats as
     * empty.
     */
    String turnToUserIds;

    /**
     * Runs on a pool thread and blocks in doPostRequest. A result of "success" sets RESULT_OK and
     * closes the screen, no result sends MSG_FAILURE to mHandler, and any other result text is
     * shown as a long toast on the UI thread.
     */
    private void submitTransfer() {
        FormEncodingBuilder body = new FormEncodingBuilder();
        body.add("orderId", requisition.getOrderId());
        body.add("taskId", requisition.getTaskId());
        body.add("processId", requisition.getProcessId());
        body.add("approveOperation", "3");// 3表示 转交
        body.add("turnToUserIds", turnToUserIds);
        body.add("approveSuggestion", contentEdit.getText().toString());

        Result result = HttpApi.getInstance(CCApplicationDelegate.getAppContext()).doPostRequest(
                HttpParameters.approveUrl(),
                body, Result.class, false, false);
        dismissProgressDialog();
        if (result != null && "success".equals(result.getResult())) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (result == null) {
            mHandler.sendEmptyMessage(MSG_FAILURE);
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    com.fenlario.common.utils.T.showLong(RequisitionTransferActivity.this, result.getResult());
                }
            });
        }

    }

    protected boolean checkInput() {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            CustomToast.showResourceIndexed(this, Gravity.BOTTOM, R.string.hint_input_content);
            return false;
        }
        return true;
    }

    /*********************************************
     * 选择转交的人
     *********************************************/
    private void bindPickerView(int id, final int requestCode, final boolean multiple) {
        // If the layout lacks this view, nothing is bound.
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openAddressPicker(requestCode, multiple);
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code ends here; only RESULT_OK with data is handled.
        if (resultCode == RESULT_OK && data != null) {
            // 处理选择人员或部门的结果
            handleSelectResult(requestCode, data);
            return;
        }
    }

    private void handleSelectResult(int requestCode, Intent data) {
        // 先获取返回的ID列表和名称列表
        ArrayList<String> ids = data.getStringArrayListExtra("ids");
        // Both "ids" and "names" must be present, since join iterates them directly and would
        // throw on a missing list.
        ArrayList<String> names = data.getStringArrayListExtra("names");
        turnToUserIds = join(ids);
        String result = join(names);
        setTextById(R.id.tv_transfer_node_result, result);
    }

    private void setTextById(int resId, CharSequence text) {
        View view = findViewById(resId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private Group<Actor> buildActors(ArrayList<String> ids, ArrayList<String> names) {
        // Pairs ids and names by index into Actors with status 0; if either list is null the group
        // stays empty, and names must be at least as long as ids.
        Group<Actor> actors = new Group<Actor>();

        if (ids != null && names != null) {
            int len = ids.size();
            int index = 0;
            while (index < len) {
                String id = ids.get(index);
                Actor actor = new Actor();
                actor.setId(id);
                actor.setName(names.get(index));
                actor.setStatus(0);
                actors.add(actor);
                ++index;
            }
        }

        return actors;
    }

    private <T> String join(ArrayList<T> list) {
        // Example: ["u1", "u2"] gives "u1,u2"; a single element gives just that element, with no
        // comma.
        StringBuffer buf = new StringBuffer();
        for (T element : list) {
            if (buf.length() > 0) {
                buf.append(",");
            }
            buf.append(element.toString());
        }

        return buf.toString();
    }

    private void openAddressPicker(int requestCode, boolean multipleSelect) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("mode", 1);
        // choice is 0 for multiple selection and 1 for single; the transfer row passes false, so
        // only one person is picked.
        intent.putExtra("choice",
                multipleSelect == true ? 0 : 1);
        String exclude = "";

        if (!TextUtils.isEmpty(exclude)) {
            intent.putExtra("exclude", exclude);
        }
        startActivityForResult(intent, requestCode);
    }
}
