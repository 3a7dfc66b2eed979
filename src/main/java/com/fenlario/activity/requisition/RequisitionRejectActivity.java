/*
 * Lets the user reject a requisition that arrives as JSON in the "data" intent extra, then posts
 * the decision to the approve endpoint on a worker thread. Organization admins, detected through
 * Global.getMember, can choose either the dis-flow option or the turn-node option, and their node
 * choices come from the requisition's node list. Other users only get the turn-node option, and
 * their choices come from the history list. Taps in onClick set approveMode, the picker dialog
 * sets selectedNodeIndex through onListItemSelected, and send guards against repeat or incomplete
 * input before doSubmit turns mode and role into form fields. Results come back on the UI thread:
 * success finishes the screen with RESULT_OK, and any other outcome resets sendStatus and shows a
 * message.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.address.Member;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

public class RequisitionRejectActivity extends BaseActivity implements View.OnClickListener, ITopicListDialogListener {

    /**
     * Values of approveMode; 0 means neither option is selected. doSubmit compares against the
     * literals 1 and 2, which must stay equal to these.
     */
    private static final int MODE_DIS_FLOW = 1;
    private static final int MODE_TURN_NODE = 2;

    /**
     * OP_TURN_NODE_SELECTED is the code passed to the picker dialog and returned in
     * onListItemSelected. OP_DIS_FLOW and OP_TURN_NODE are message codes for mHandler. These are
     * separate channels, so sharing the value 1 does not clash.
     */
    private static final int OP_DIS_FLOW = 1;
    private static final int OP_TURN_NODE_SELECTED = 1;
    private static final int OP_TURN_NODE = 2;

    /**
     * Static, so the 500 ms window is shared by every instance of this activity in the process.
     */
    private static long lastClickTime;
    private static final long CLICK_INTERVAL_MS = 500L;

    enum Status {
        sending, idle
    }

    private RequisitionMaster requisitionMaster;
    private boolean isOrgAdmin;
    private int approveMode;
    /**
     * Index into nodeList for admins or hisList for others; the dialog's names are built in the
     * same order as those lists. It stays 0 until a node is picked.
     */
    private int selectedNodeIndex;

    private ImageView disFlowIcon;
    private ImageView turnNodeIcon;
    private TextView disFlowText;
    private TextView turnNodeText;
    private View contentLayout;
    private EditText contentEdit;
    private TextView chooseNodeText;
    private View chooseNodeLayout;
    private View disFlowLine;

    /**
     * Built in list order so a dialog position maps straight to a list index. Each array stays
     * null when its source list is null or empty, and onClick checks for that before showing the
     * picker.
     */
    String[] hisNodeNames;
    String[] nodeNames;

    /**
     * Set to sending on the UI thread in send, and set back to idle on the UI thread by every
     * result path, so only one submission runs at a time.
     */
    Status sendStatus = Status.idle;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case OP_DIS_FLOW:
                CustomToast.showResourceIndexed(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.requistion_hint_rejected);
                break;

            case OP_TURN_NODE:
                CustomToast.showResourceIndexed(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.requistion_hint_reject_fail);
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_reject_layout);

        Intent intent = getIntent();
        // If the extra is missing or fails to parse, requisitionMaster stays null. The views are
        // still set up, but send returns at once.
        if (intent.hasExtra("data")) {
            String extra = intent.getStringExtra("data");
            requisitionMaster = JSonUtils.fromJson(extra, RequisitionMaster.class);
            if (requisitionMaster != null) {
                loadHisNodeNames(requisitionMaster.getHisList());
                loadNodeNames(requisitionMaster.getNodeList());
            }
        }
        initHeader();
        initViews();
    }

    private void initViews() {
        View disFlowLayout = findViewById(R.id.layout_dis_flow);
        chooseNodeLayout = findViewById(R.id.layout_choose_node);
        chooseNodeLayout.setOnClickListener(this);
        disFlowIcon = (ImageView) findViewById(R.id.iv_dis_flow);
        turnNodeIcon = (ImageView) findViewById(R.id.iv_turn_node);
        contentLayout = findViewById(R.id.content_layout);
        contentEdit = (BanEmojiEditText) findViewById(R.id.edit_content);
        chooseNodeText = (TextView) findViewById(R.id.tv_choose_node);
        disFlowText = (TextView) findViewById(R.id.tv_dis_flow);
        turnNodeText = (TextView) findViewById(R.id.tv_turn_node);
        disFlowLine = findViewById(R.id.line_dis_flow);

        View turnNodeView = (findViewById(R.id.layout_turn_node));

        turnNodeView.setOnClickListener(this);
        Member member = Global.getMember();

        // getIsOrgzAdmin returns a Boolean object, so it is null-checked before being unboxed. In
        // both branches the node-choice row starts hidden until the turn-node option is tapped.
        if (member != null && (member.getIsOrgzAdmin() != null) && (member.getIsOrgzAdmin() == true)) {// 管理员
            isOrgAdmin = true;
            disFlowLine.setVisibility(View.VISIBLE);
            disFlowLayout.setVisibility(View.VISIBLE);
            disFlowLayout.setOnClickListener(this);
            chooseNodeLayout.setVisibility(View.GONE);
        } else {
            isOrgAdmin = false;
            disFlowLine.setVisibility(View.GONE);
            disFlowLayout.setVisibility(View.GONE);
            chooseNodeLayout.setVisibility(View.GONE);
            turnNodeIcon.setImageResource(R.drawable.choose_no);
        }
    }

    protected void initHeader() {
        Button back = (Button) findViewById(R.id.iv_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequisitionRejectActivity.this.finish();
            }
        });
        TextView right = (TextView) findViewById(R.id.tv_right);
        right.setText(R.string.reject_send);
        // Two layers of debouncing apply here: DebouncingClickListener and the 500 ms isFastClick
        // check.
        right.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (RequisitionRejectActivity.this.isFastClick()) {
                    return;
                }
                RequisitionRejectActivity.this.send();
            }
        });
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.approval_schedule_info_reject);
    }

    private void loadHisNodeNames(Group<HistoryNode> hisList) {
        if ((hisList == null) || hisList.size() == 0) {
            return;
        }
        hisNodeNames = new String[hisList.size()];
        for (int i = 0; i < hisList.size(); i++) {
            hisNodeNames[i] = hisList.get(i).getDisplayName();
        }
    }

    private void loadNodeNames(Group<HistoryNode> list) {
        if ((list == null) || list.size() == 0) {
            return;
        }
        nodeNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            nodeNames[i] = list.get(i).getDisplayName();
        }
    }

    /**
     * The order of steps matters. The null check comes first, then the busy check, and the state
     * is marked as sending before validation, so a second tap during validation is dropped. Any
     * validation failure must reset sendStatus to idle, or later sends would be blocked for good.
     */
    protected void send() {
        if (requisitionMaster == null) {
            return;
        }

        if (sendStatus == Status.sending) {// 正在处理上个通过请求,不接受新的
            return;
        }
        sendStatus = Status.sending;

        if (approveMode == MODE_TURN_NODE) {// if choose turn node, but not
                                            // choose any node
            String hint = chooseNodeText.getText().toString();
            // A node counts as chosen only once the label no longer reads the tip_choose_node
            // prompt; onListItemSelected replaces that text.
            if (hint.equals(getResources().getString(R.string.tip_choose_node))) {
                CustomToast.showResourceIndexed(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.forget_choose_node);
                sendStatus = Status.idle;
                return;
            }

        }

        Runnable sendTask = new Runnable() {
            public void run() {
                doSubmit();
            }
        };

        // mThreadPool comes from BaseActivity. The progress dialog is shown before the task is
        // queued, and the result callbacks close it.
        showProgressDialog(R.string.sending);
        mThreadPool.execute(sendTask);
    }

    /**
     * Runs on the worker thread. For admins, mode 1 sends operation "5"; mode 2 sends "6" with
     * jumptaskName taken from nodeList[selectedNodeIndex]; mode 0 sends "6" with the current task
     * name. For other users, mode 2 sends "2" with taskName taken from hisList[selectedNodeIndex],
     * and mode 0 also adds jumptaskName set to the current task. For example, a non-admin who
     * picks the third history entry sends taskName = hisList.get(2).getTaskName().
     */
    private void doSubmit() {
        FormEncodingBuilder fb = new FormEncodingBuilder();
        fb.add("orderId", requisitionMaster.getOrderId());
        fb.add("taskId", requisitionMaster.getTaskId());
        fb.add("processId", requisitionMaster.getProcessId());
        if (isOrgAdmin) {
            if (approveMode == 1) {// 否决
                fb.add("approveOperation", "5");
            } else if (approveMode == 2) {// 驳回
                fb.add("jumptaskName", requisitionMaster.getNodeList().get(selectedNodeIndex).getTaskName());
                fb.add("approveOperation", "6");
            } else if (approveMode == 0) {// 默认
                fb.add("jumptaskName", requisitionMaster.getCurrentTaskName());
                fb.add("approveOperation", "6");
            }
        } else {
            if (approveMode == 2) {
                fb.add("approveOperation", "2");
                fb.add("taskName", requisitionMaster.getHisList().get(selectedNodeIndex).getTaskName());
            } else if (approveMode == 0) {
                fb.add("jumptaskName", requisitionMaster.getCurrentTaskName());
                fb.add("approveOperation", "2");
                fb.add("taskName", requisitionMaster.getHisList().get(selectedNodeIndex).getTaskName());
            }
        }
        // The suggestion is always sent and may be empty.
        fb.add("approveSuggestion", contentEdit.getText().toString());

        Result sendResult = HttpApi.getInstance(CCApplicationDelegate.getAppContext()).doPostRequest(HttpParameters.approveUrl(), fb,
                Result.class, false, false);
        // A null Result is treated as no response from the server. Any non-null result other than
        // "success" has its result string shown to the user as it stands.
        if (sendResult != null) {
            if ("success".equals(sendResult.getResult())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread: it resets the busy flag, reports RESULT_OK to the
                        // caller, and closes the screen.
                        ToastUtil.showText("操作成功！");
                        sendStatus = Status.idle;
                        setResult(Activity.RESULT_OK);
                        RequisitionRejectActivity.this.finish();
                    }
                });
            } else {
                runOnUiThread(() -> onSubmitResult(sendResult));
            }
        } else {
            runOnUiThread(() -> onSubmitError());
        }

    }

    /**
     * Resets the busy flag before closing the dialog, so the user can retry right away.
     */
    private void onSubmitResult(Result sendResult) {
        sendStatus = Status.idle;
        dismissProgressDialog();
        com.fenlario.common.utils.T.showLong(this, sendResult.getResult());
    }

    private void onSubmitError() {
        sendStatus = Status.idle;
        dismissProgressDialog();
        com.fenlario.common.utils.T.showLongRes(this, R.string.exception_not_responding);
    }

    protected boolean validateContent() {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            CustomToast.showResourceIndexed(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.hint_input_content);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // A second tap on the selected dis-flow option clears it back to 0. Choosing it unchecks
        // turn-node and hides the node row.
        case R.id.layout_dis_flow:
            if (approveMode != MODE_DIS_FLOW) {
                disFlowIcon.setImageResource(R.drawable.choose_yes);
                turnNodeIcon.setImageResource(R.drawable.choose_no);
                chooseNodeLayout.setVisibility(View.GONE);
                approveMode = MODE_DIS_FLOW;

            } else {
                disFlowIcon.setImageResource(R.drawable.choose_no);
                approveMode = 0;
            }
            break;

        // Uses the node row's visibility as the toggle state. Hidden means select mode 2 and show
        // the row; visible means clear back to 0. Because dis-flow hides the row, the next
        // turn-node tap selects turn-node again.
        case R.id.layout_turn_node:
            if (chooseNodeLayout.getVisibility() == View.GONE) {
                disFlowIcon.setImageResource(R.drawable.choose_no);
                turnNodeIcon.setImageResource(R.drawable.choose_yes);
                chooseNodeLayout.setVisibility(View.VISIBLE);
                approveMode = MODE_TURN_NODE;
            } else {
                turnNodeIcon.setImageResource(R.drawable.choose_no);
                chooseNodeLayout.setVisibility(View.GONE);
                approveMode = 0;
            }
            break;

        // Admins pick from nodeNames and other users from hisNodeNames, matching the list that
        // doSubmit indexes with selectedNodeIndex.
        case R.id.layout_choose_node:
            if (isOrgAdmin) {
                if (nodeNames != null && nodeNames.length > 0) {
                    TopicHelper.showSingleChoiceDialog(RequisitionRejectActivity.this, OP_TURN_NODE_SELECTED,
                            findViewById(R.id.requistion_reject_root), nodeNames,
                            getResources().getString(R.string.tip_choose_node));
                } else {
                    CustomToast.showResourceIndexed(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.error_no_node);
                }
            } else if (hisNodeNames != null && hisNodeNames.length > 0) {
                TopicHelper.showSingleChoiceDialog(RequisitionRejectActivity.this, OP_TURN_NODE_SELECTED,
                        findViewById(R.id.requistion_reject_root), hisNodeNames, getResources().getString(R.string.tip_choose_node));
            } else {
                CustomToast.showResourceIndexed(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.error_no_node);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onListItemSelected(int position, String data, int opCode) {
        switch (opCode) {
        case OP_TURN_NODE_SELECTED:
            selectedNodeIndex = position;
            chooseNodeText.setText(data);
            break;
        default:
            break;
        }
    }

    /**
     * 500毫秒内快速点击，只执行一次事件
     */
    public synchronized boolean isFastClick() {
        // Example: a click at t=1000 is recorded. A click at t=1300 returns true (300 < 500) and
        // leaves lastClickTime at 1000. A click at t=1600 returns false and records 1600. Blocked
        // clicks do not extend the window.
        long current = System.currentTimeMillis();
        if (current - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = current;
        return false;
    }

}
