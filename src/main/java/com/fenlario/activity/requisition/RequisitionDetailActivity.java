/*
 * Shows one requisition in detail and lets the current user approve, reject, transfer or mark it
 * read. onCreate reads the list entry passed as JSON under EXTRA_DATA, keeps some display fields
 * from it, and fetches the full record on mThreadPool. That worker posts MSG_INIT so the views are
 * built on the main thread, or MSG_PC_ONLY to close the screen when the record cannot be handled
 * here. The fields requisitionMaster, creator, isActor and isSelf are written by that worker and
 * read by the UI code. When an action succeeds, the screen sets RESULT_OK with either the task id
 * or the updated record and finishes.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.ApproveTo;
import com.fenlario.common.entity.CopyTo;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.model.requisiton.RequisitionBranch;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.account.AlertDialogActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RequisitionDetailActivity extends BaseActivity {
    /**
     * Request codes for the child screens. onActivityResult treats all three the same way on
     * RESULT_OK.
     */
    private static final int REQUEST_CONTENT = 1;

    private static final int REQUEST_REJECT = 2;

    private static final int REQUEST_TRANSFER = 3;

    /**
     * Message codes for mHandler. Worker threads post these so that toasts, view setup and
     * finish() run on the thread that owns the views.
     */
    private static final int MSG_INIT = 2;

    private static final int MSG_LOADING = 3;

    private static final int MSG_SHOW_TOAST = 1;

    private static final int MSG_PC_ONLY = 10;

    private static final String SUCCESS = "success";

    /**
     * Starts as an empty instance so that listeners and the first initTitleBar call can read it
     * before the fetch finishes. fetchDetail replaces it on success.
     */
    private RequisitionMaster requisitionMaster = new RequisitionMaster();

    /**
     * Defaults to the approve flow, which shows the action bar in updateActionVisibility.
     * EXTRA_TYPE overrides it.
     */
    private String mType = RequisitionHelper.TYPE_APPROVE_FLOW;

    private String photoUrl;

    private String creator;

    private String webUrl;

    private String createTime = "";

    private boolean isActor;

    private boolean isSelf;

    /**
     * Position passed in by the caller. Any non-zero value hides the transfer button in
     * initTitleBar.
     */
    private int mCurrentPosition;

    private HttpFileLoader mFileLoader;

    private TextView rightTextView;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and its cases
     * run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    // arg1 carries the string resource id that showMessage puts in.
                    int resId = msg.arg1;
                    CustomToast.showResourceIndexed(RequisitionDetailActivity.this, Gravity.BOTTOM, resId);
                    break;

                case MSG_INIT:
                    init();
                    break;
                case MSG_LOADING:
                    CustomToast.showResourceIndexed(RequisitionDetailActivity.this, Gravity.BOTTOM, R.string.hint_loading);
                    break;
                // Posted by fetchDetail when no usable record came back. It shows the toast and
                // then closes the screen.
                case MSG_PC_ONLY:
                    ToastUtil.showText("此条审批只能在PC端处理!");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_detail_layout);
        mFileLoader = new HttpFileLoader();

        Intent intent = getIntent();
        // Without EXTRA_DATA there is nothing to show, so the activity finishes. initTitleBar
        // below still runs.
        if (intent.hasExtra(RequisitionHelper.EXTRA_DATA)) {
            // This local shadows the field, which stays empty until fetchDetail assigns the
            // fetched record.
            RequisitionMaster requisitionMaster = JSonUtils.fromJson(intent.getStringExtra(RequisitionHelper.EXTRA_DATA),
                    RequisitionMaster.class);
            // An entry that has a sponsor id but no id uses the sponsor's photo. Every other entry
            // uses the creator's photo.
            if (!TextUtils.isEmpty(requisitionMaster.getSponsorId()) && TextUtils.isEmpty(requisitionMaster.getId())) {
                photoUrl = requisitionMaster.getSponsorphotoUrl();
            } else {
                photoUrl = requisitionMaster.getCreatorPhotoUrl();
            }
            creator = requisitionMaster.getCreator();
            isActor = requisitionMaster.isActor();
            isSelf = requisitionMaster.isSelf();
            createTime = requisitionMaster.getCreateTime();
            if (creator != null) {
                // Removes every occurrence of "USER" so the result can be compared with
                // Global.getMemberId() in initTitleBar. For example, "USER42" becomes "42".
                creator = creator.replace("USER", "");
            } else {
                creator = requisitionMaster.getSponsorId();
            }
            loadDetailAsync(requisitionMaster);
        } else {
            finish();
        }

        if (intent.hasExtra(RequisitionHelper.EXTRA_TYPE)) {
            mType = intent.getStringExtra(RequisitionHelper.EXTRA_TYPE);
        }
        // An explicit photo extra overrides whichever URL was chosen above.
        if (intent.hasExtra(RequisitionHelper.EXTRA_PHOTO_URL)) {
            photoUrl = intent.getStringExtra(RequisitionHelper.EXTRA_PHOTO_URL);
        }
        if (intent.hasExtra(RequisitionHelper.EXTRA_POSITION)) {
            mCurrentPosition = intent.getIntExtra(RequisitionHelper.EXTRA_POSITION, 0);
        }

        // Runs with the flags taken from the intent. init() calls it again once the fetched values
        // are in place.
        initTitleBar();
    }

    /**
     * The progress dialog is shown on the caller's thread and dismissed from the worker once
     * fetchDetail returns, whether or not the fetch succeeded.
     */
    private void loadDetailAsync(final RequisitionMaster requisitionMaster) {
        showProgressDialog(R.string.loading);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                fetchDetail(requisitionMaster);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Runs on a worker thread. It accepts the fetched record when the record has a task id, or
     * when the entry passed in had an id. For example, a fetched record with a null taskId, opened
     * from an entry with a null id, leads to MSG_PC_ONLY, and so does a null response. On
     * acceptance, creator is taken from the fetched record as is. photoUrl and createTime keep
     * their intent values.
     */
    private void fetchDetail(RequisitionMaster master) {
        RequisitionMaster rm = RequisitionHelper.fetchRequisition(master);

        boolean isTaskIdNull = rm != null && rm.getTaskId() == null;

        if (rm != null && (!isTaskIdNull || master.getId() != null)) {
            requisitionMaster = rm;
            creator = requisitionMaster.getCreator();
            isActor = requisitionMaster.isActor();
            isSelf = requisitionMaster.isSelf();
            webUrl = requisitionMaster.getProcessChatUrl();
            mHandler.sendEmptyMessage(MSG_INIT);
        } else {
            mHandler.sendEmptyMessage(MSG_PC_ONLY);
        }
    }

    @Override
    protected void onDestroy() {
        if (mFileLoader != null) {
            mFileLoader.stop();
            mFileLoader = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three child screens end the same way: the task id is handed back to the caller and
        // this screen closes. Canceled results leave the screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_REJECT) {
                finishWithTaskId(requisitionMaster.getTaskId());
            } else if (requestCode == REQUEST_CONTENT) {
                finishWithTaskId(requisitionMaster.getTaskId());
            } else if (requestCode == REQUEST_TRANSFER) {
                finishWithTaskId(requisitionMaster.getTaskId());
            }
        }
    }

    /**
     * Returns the handled task id under EXTRA_ID with RESULT_OK, then finishes.
     */
    private void finishWithTaskId(String taskId) {
        Intent data = new Intent();
        data.putExtra(RequisitionHelper.EXTRA_ID, taskId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Runs on the main thread after a successful fetch. The views are filled first, then the title
     * bar and action bar are set from the fetched flags, and the listeners are attached last.
     */
    private void init() {
        initViews();
        initTitleBar();
        updateActionVisibility();
        bindActionButtons();
    }

    /**
     * The sponsor name line has the same result on both branches of the check below.
     */
    private void initViews() {
        ImageView photoIv = (ImageView) findViewById(R.id.sponsor_photo_iv);
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (!TextUtils.isEmpty(requisitionMaster.getSponsorId()) && TextUtils.isEmpty(requisitionMaster.getId())) {
            setTextById(R.id.sponsor_name_tv, requisitionMaster.getApplyPersonName());
        } else {
            setTextById(R.id.sponsor_name_tv, requisitionMaster.getApplyPersonName());
        }
        if (photoUrl != null) {
            // photoUrl is relative and is appended to the preview base URL. The image gets rounded
            // corners of radius 10.
            Glide.with(this).load(Global.getEcFilePreviewUrl() + photoUrl).transform(new GlideRoundTransform(10)).centerCrop().into(photoIv);
        }
        // Shows the category and the process joined by " > ", for example "Leave > Annual".
        setTextById(R.id.req_type_tv, requisitionMaster.getProcessTypeName() + " > " + requisitionMaster.getProcessName());
        setTextById(R.id.req_time_tv, createTime);
        setTextById(R.id.content_tv, requisitionMaster.getSummary(this));
        // A long press highlights the content view and opens the shared action menu with its full
        // text.
        findViewById(R.id.content_tv).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
                UIManager.showActionMenu(RequisitionDetailActivity.this, v, ((TextView) v).getText().toString(), true);
                return true;
            }
        });
        GridView pictureGv = (GridView) findViewById(R.id.picture_gv);
        pictureGv.setVisibility(View.VISIBLE);
        final List<SnsFileItem> snsPicList = requisitionMaster.getSnsItemImage();
        // The image grid stays visible only when the record has at least one image. A null or
        // empty list hides it.
        if (snsPicList != null && snsPicList.size() > 0) {
            pictureGv.setVisibility(View.VISIBLE);
            PicHelper.bindPictureGrid(this, pictureGv, R.drawable.thumble_default_photo, snsPicList);
        } else {
            pictureGv.setVisibility(View.GONE);
        }
        ListView attachmentLv = (ListView) findViewById(R.id.attachment_lv);
        final List<SnsFileItem> snsItemFile = requisitionMaster.getSnsItemFile();
        if (snsItemFile != null && snsItemFile.size() > 0) {
            attachmentLv.setVisibility(View.VISIBLE);
            // The attachment list shares mFileLoader, which onDestroy stops.
            PicHelper.bindAttachList(this, attachmentLv, mFileLoader, snsItemFile);
        } else {
            attachmentLv.setVisibility(View.GONE);
        }

        View recordLayout = findViewById(R.id.req_record_layout);
        // The approval history section is shown only when history tasks exist. Its adapter is set
        // before the data is handed to it.
        if (requisitionMaster.getHistoryTasks() != null && requisitionMaster.getHistoryTasks().size() != 0) {
            recordLayout.setVisibility(View.VISIBLE);
            final ListView recordList = (ListView) findViewById(R.id.req_record_list);
            final RequisitionRecordAdapter adapter = new RequisitionRecordAdapter(this);
            recordList.setAdapter(adapter);
            adapter.setGroup(requisitionMaster.getHistoryTasks());
        } else {
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on ";", drops pieces that are exactly "null", and rejoins the rest with ";". For
     * example, "a;null;b" gives "a;b". Null or empty input gives "".
     */
    private String removeNullEntries(String arrString) {

        if (TextUtils.isEmpty(arrString)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String[] original = arrString.split(";");

        List<String> strings = new ArrayList<>();
        Collections.addAll(strings, original);

        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals("null")) {
                iterator.remove();
            }
        }
        for (int i = 0; i < strings.size(); i++) {
            if (i != strings.size() - 1) {
                sb.append(strings.get(i)).append(";");
            } else {
                sb.append(strings.get(i));
            }

        }
        return sb.toString();
    }

    /**
     * Returns {approver name, comma-joined copy names} for the first approval step whose number
     * equals currentStep. It returns null when there is no approval list or no step matches.
     */
    String[] getCurrentApproveInfo() {
        List<ApproveTo> approveToList = requisitionMaster.getResuisitionApproveList();
        if (approveToList == null) {
            return null;
        }
        String copyContent;
        String step;
        String[] strings = null;
        int currentStep = requisitionMaster.getCurrentStep();
        for (ApproveTo approve : approveToList) {
            if (approve.getApproveStep() == currentStep) {
                step = approve.getApproveMbrName();
                List<CopyTo> copys = approve.getResuisitionCopyList();
                copyContent = joinCopyNames(copys);
                strings = new String[]{step, copyContent};
                break;
            }
        }
        return strings;
    }

    /**
     * A null list gives "". A list of copies named "A" and "B" gives "A,B".
     */
    private String joinCopyNames(List<CopyTo> copyToList) {
        StringBuffer result = new StringBuffer();
        if (copyToList == null) {
            return result.toString();
        }
        for (CopyTo copy : copyToList) {
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(copy.getCopyMbrName());
        }
        return result.toString();
    }

    /**
     * Called twice, once from onCreate and once from init. The button is only ever set to GONE
     * here, never back to VISIBLE, so a hide from either call persists.
     */
    protected void initTitleBar() {
        ((Button) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setText(R.string.transfer_req);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer needs a task id or an id from the server. Until one is present, a tap
                // only shows the loading toast.
                if (requisitionMaster != null
                        && (!TextUtils.isEmpty(requisitionMaster.getTaskId()) || !TextUtils.isEmpty(requisitionMaster.getId()))) {
                    openTransfer();
                } else {
                    mHandler.sendEmptyMessage(MSG_LOADING);
                }
            }
        });
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.tip_requisition_detail);

        // The button is hidden when the user is both actor and self, when the screen was opened at
        // a non-zero position, or when the user created the requisition.
        if (isActor && isSelf) {
            rightTextView.setVisibility(View.GONE);
            return;
        }
        if (mCurrentPosition != 0) {
            rightTextView.setVisibility(View.GONE);
        }
        if (creator != null && creator.equals(Global.getMemberId())) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The child gets the whole record as JSON. Success comes back through REQUEST_TRANSFER.
     */
    private void openTransfer() {
        Intent intent = new Intent(this, RequisitionTransferActivity.class);
        String data = JSonUtils.toJson(requisitionMaster);
        intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
        startActivityForResult(intent, REQUEST_TRANSFER);
    }

    /**
     * The approve/reject bar shows only for the approve flow ("2"), and stays hidden when the user
     * is both actor and self.
     */
    private void updateActionVisibility() {
        if (isActor && isSelf) {
            setVisibility(R.id.action_start_ll, View.GONE);
            return;
        }
        if (mType.compareTo(RequisitionHelper.TYPE_APPROVE_FLOW) == 0) {
            setVisibility(R.id.action_start_ll, View.VISIBLE);
        } else {
            setVisibility(R.id.action_start_ll, View.GONE);
        }
    }

    /**
     * Approve first goes through the branch dialog when the record has decision nodes. Progress
     * marks the item read. Look-process opens webUrl, which is set from the fetched record.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.action_approve_tv) {
                if (requisitionMaster != null && requisitionMaster.hasDecisionNode) {
                    showBranchDialog();
                } else {
                    confirmApprove(RequisitionHelper.APPROVE_YES);
                }
            } else if (id == R.id.action_reject_tv) {
                openReject();
            } else if (id == R.id.action_progress_tv) {
                markReadAsync();
            } else if (id == R.id.bt_look_process) {
                AlertDialogActivity.start(webUrl);
            }
        }
    };

    /**
     * Each listener is attached only if its view exists in the layout.
     */
    private void bindActionButtons() {
        setClickListenerById(R.id.action_approve_tv, mOnClickListener);
        setClickListenerById(R.id.action_reject_tv, mOnClickListener);
        setClickListenerById(R.id.action_progress_tv, mOnClickListener);
        setClickListenerById(R.id.bt_look_process, mOnClickListener);
    }

    /**
     * Does nothing when the id is missing from the layout or is not a TextView.
     */
    private void setTextById(int id, CharSequence text) {
        View view = findViewById(id);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * 分支选择
     */
    private void showBranchDialog() {
        // With no branches to choose from, the dialog is not shown and approval does not go ahead.
        if (requisitionMaster == null || requisitionMaster.decisionNodeList == null
                || requisitionMaster.decisionNodeList.size() == 0) {
            return;
        }
        final ArrayAdapter<RequisitionBranch> branchAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, requisitionMaster.decisionNodeList);
        // Checked item -1 means no branch is preselected. Tapping a branch closes the dialog,
        // stores its id in decisionNodeNo, and moves on to confirmApprove.
        new AlertDialog.Builder(this).setTitle("请选择分支节点").setSingleChoiceItems(branchAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RequisitionBranch branch = branchAdapter.getItem(which);
                if (branch != null) {
                    // decisionNodeNo is sent in the approve form built by
                    // RequisitionHelper.approve.
                    requisitionMaster.decisionNodeNo = branch.id;
                }
                confirmApprove(RequisitionHelper.APPROVE_YES);
            }
        }).create().show();
    }

    /**
     * Same pattern as loadDetailAsync: the network call and the dismiss both run on the worker.
     */
    private void approveAsync(final String isYes) {
        showProgressDialog(R.string.loading);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                doApprove(isYes);
                dismissProgressDialog();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be chosen. The positive
     * button opens the content screen, whose result arrives through REQUEST_CONTENT. The negative
     * button approves at once without that screen.
     */
    private void confirmApprove(final String isYes) {
        new AlertDialog.Builder(this).setMessage(R.string.requistion_hint_input_approve_reasion).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openContent();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                approveAsync(isYes);
            }
        }).create().show();
    }

    /**
     * Picks the toast text from the answer and the outcome. For example, ("Y", true) gives
     * approved, and ("N", false) gives reject failed.
     */
    private void showApproveResult(String isYes, boolean isSuccess) {
        int resId = isSuccess ?
                ("Y".compareTo(isYes) == 0 ? R.string.requistion_hint_approved : R.string.requistion_hint_rejected)
                : ("Y".compareTo(isYes) == 0 ? R.string.requistion_hint_approve_fail
                : R.string.requistion_hint_reject_fail);
        showMessage(resId);
    }

    /**
     * Lets worker threads request a toast by putting the resource id in arg1 and posting it to
     * mHandler.
     */
    private void showMessage(int msgRes) {
        Message msg = mHandler.obtainMessage(MSG_SHOW_TOAST);
        msg.arg1 = msgRes;
        mHandler.sendMessage(msg);
    }

    private void openReject() {
        Intent intent = new Intent(this, RequisitionRejectActivity.class);
        String data = JSonUtils.toJson(requisitionMaster);
        intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
        startActivityForResult(intent, REQUEST_REJECT);
    }

    private void openContent() {
        Intent intent = new Intent(this, RequisitionContentActivity.class);
        String data = JSonUtils.toJson(requisitionMaster);
        intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
        startActivityForResult(intent, REQUEST_CONTENT);
    }

    /**
     * Always submits operation 1. approveType only chooses the toast text. Success means the
     * server returned "success". On success the screen returns the task id and finishes.
     */
    private void doApprove(String approveType) {
        String url = HttpParameters.approveUrl();
        Result result = RequisitionHelper.approve(requisitionMaster, 1, url);
        if (result != null && "success".equals(result.getResult())) {
            finishWithTaskId(requisitionMaster.getTaskId());
            showApproveResult(approveType, true);
        } else {
            showApproveResult(approveType, false);
        }
    }

    private void markReadAsync() {
        showProgressDialog(R.string.loading);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                markRead();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends a GET to the save-read endpoint with the record id and type. On "success" it flags the
     * record as read and returns the whole record to the caller.
     */
    private void markRead() {
        String api = HttpParameters.saveIsReadUrl(requisitionMaster.getId(), requisitionMaster.getRequisitionType());
        Result result = HttpApi.getInstance(this).doGetRequest(api, Result.class, false, false);
        if (result != null && SUCCESS.compareTo(result.getResult()) == 0) {
            showMessage(R.string.requisiton_hint_read);
            requisitionMaster.setRead(true);
            returnResult(requisitionMaster);
        } else {
            showMessage(R.string.requisiton_hint_read_fail);
        }
    }

    /**
     * Unlike finishWithTaskId, this returns the full record as JSON under EXTRA_DATA.
     */
    private void returnResult(RequisitionMaster master) {
        Intent data = new Intent();
        String dataStr = JSonUtils.toJson(master);
        data.putExtra(RequisitionHelper.EXTRA_DATA, dataStr);
        setResult(RESULT_OK, data);
        finish();
    }

    private void terminateAsync() {
        showProgressDialog(R.string.loading);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                terminate();
                dismissProgressDialog();
            }
        });
    }

    /**
     * On "success" the record's final state becomes STATE_STOP and the record is returned to the
     * caller.
     */
    private void terminate() {
        String api = HttpParameters.saveOperationUrl(requisitionMaster.getId(),null);
        Result result = HttpApi.getInstance(this).doGetRequest(api, Result.class, false, false);
        if (result != null && SUCCESS.compareTo(result.getResult()) == 0) {
            showMessage(R.string.requisiton_hint_terminated);
            requisitionMaster.setFinalStates(RequisitionHelper.STATE_STOP);
            returnResult(requisitionMaster);
        } else {
            showMessage(R.string.requisiton_hint_terminate_fail);
        }
    }

    private void setClickListenerById(int id, View.OnClickListener onClickListener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Static form of setVisibility, for use with any activity's views.
     */
    static void setViewVisibilityOf(Activity activity, int id, int visibility) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

}
