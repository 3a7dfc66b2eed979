/*
 * Shows one task's details, fetched by id, and offers only the actions the current user may take
 * on it. onCreate binds the title bar and action-panel clicks, then loads the task on a background
 * AsyncTask. onTaskLoaded stores the result in the shared task field and runs initViews,
 * updateActions and hideForArchived in that order; onActivityResult re-runs the same three steps
 * when a child screen returns an updated task. Every action reads that task field to build its
 * intent extras or request URL, and the network calls run off the UI thread. When an operation
 * succeeds, messageCenterConfirmed makes finish() hand the task id back to the caller.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenlario.Global;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.MyListView;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.task.ChildTask;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskSchedule2;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskDetailActivity extends TaskBaseActivity {
    /**
     * Request codes for child screens. onActivityResult treats REPORT, FEEDBACK, EVALUATE and
     * CHANGE_MEMBER as results that carry a refreshed task.
     */
    private static final int REQUEST_CODE_REPORT = 3;
    private static final int REQUEST_CODE_EVALUATE = 4;
    private static final int REQUEST_CODE_TOPIC = 5;
    private static final int REQUEST_CODE_CHILD_ADD = 6;
    /**
     * Shares the value 1 with REQUEST_CODE_CHANGE_MEMBER, so onActivityResult handles an originate
     * result exactly as a member-change result.
     */
    private static final int REQUEST_CODE_ORIGINATE = 1;
    private static final int REQUEST_CODE_FEEDBACK = 2;
    private int mPosition;
    private int evaluateType;
    private String mTaskId;
    /**
     * Starts as an empty Task so code that reads it before loading finishes has an object.
     * onTaskLoaded and onActivityResult replace it as a whole.
     */
    private Task task = new Task();
    private int interposeRole;
    /**
     * Orders the remind times in buildRemindText.
     */
    private TimeComparatorImpl comparator = new TimeComparatorImpl();
    /**
     * Created at the end of onCreate, handed to the attachment list in initViews, and stopped and
     * released in onDestroy.
     */
    private HttpFileLoader mFileLoader;
    private TextView titleRightButton;
    private int mFrom = 0;
    private int messageType;
    private TextView evaluateButton;
    private String messageCenterId;
    private String photoUrl;
    private View editOperatorView;
    private View editAssistorView;
    private View editNotifyView;
    /**
     * Set after completing, publishing, sending feedback or evaluating succeeds; finish() checks
     * it.
     */
    private boolean messageCenterConfirmed;//操作成功后关闭时需返回任务ID
    /**
     * Compared with the sponsor's name to decide which actions are sponsor-only and which status
     * wording to use.
     */
    private String userName = "";
    private MyListView childTaskList;
    private ChildTaskAdapter childTaskAdapter;
    /**
     * Replaced by the loaded task's sub-task list in showSummary. Children created from this
     * screen are inserted at index 0.
     */
    private Group<ChildTask> childTasks = new Group<>();
    private TextView addChildButton;
    /**
     * Matches member request code 1, the assistor change, so that result also counts as a task
     * refresh.
     */
    private static final int REQUEST_CODE_CHANGE_MEMBER = 1;

    /**
     * Created during field initialisation on the main thread, so worker threads post their hints
     * here. Every message dismisses the progress dialog, but only what == 1 shows a toast, using
     * arg1 as the string resource.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == 1) {
                int resId = msg.arg1;
                CustomToast.showResourceIndexed(TaskDetailActivity.this, 80, resId);
            }
        }
    };

    /**
     * Routes each action-panel button by view id. Stop and reject open the feedback screen with
     * "stop" or "exit". The exit button instead sends "exit" directly through feedback, with no
     * screen in between.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.action_stop_tv) {
                openFeedbackActivity("stop");
            } else if (id == R.id.action_reject_tv) {
                openFeedbackActivity("exit");
            } else if (id == R.id.action_progress_tv) {
                openReportList();
            } else if (id == R.id.action_complete_tv) {
                completeTask();
            } else if (id == R.id.action_send_tv) {
                publishTask();
            } else if (id == R.id.action_redo_tv) {
                openRedoActivity();
            } else if (id == R.id.action_alert_tv) {
                openOriginateActivity();
            } else if (id == R.id.action_evaluate_tv) {
                openEvaluateActivity();
            } else if (id == R.id.action_report_tv) {
                openReportActivity();
            } else if (id == R.id.action_exit_tv) {
                feedback("exit");
            }
        }
    };

    /**
     * 加载任务详情
     */
    public void doGetTaskByIdRequest() {
        // Fetches the task with the "receive" type and the current member id on a background
        // thread. onPostExecute runs back on the UI thread, where onTaskLoaded closes the dialog
        // that onPreExecute opened.
        new AsyncTask<Void, Void, Task>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading);
            }

            @Override
            protected Task doInBackground(Void... voids) {
                return getTask(TaskDetailActivity.this, "receive", Global.getMemberId(), mTaskId);
            }

            @Override
            protected void onPostExecute(Task task) {
                onTaskLoaded(task);
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initTitleBar and bindActionClicks look up views in
        // it.
        setContentView(R.layout.task_detail_layout);
        userName = Global.getUserRealName();
        initTitleBar();
        bindActionClicks();
        Intent i = getIntent();
        // The task loads only when an "id" extra is present. Without one, the screen keeps the
        // empty Task and no views are filled.
        if (i.hasExtra("id")) {
            mTaskId = i.getStringExtra("id");
            doGetTaskByIdRequest();
        }

        if (i.hasExtra("message_center_id")) {
            messageCenterId = i.getStringExtra("message_center_id");
        }

        if (i.hasExtra("from")) {
            mFrom = i.getIntExtra("from", 0);
        }

        if (i.hasExtra("photoUrl")) {
            this.photoUrl = i.getStringExtra("photoUrl");
        }
        if (i.hasExtra("position")) {
            this.mPosition = i.getIntExtra("position", 0);
        }
        if (i.hasExtra("message_type")) {
            this.messageType = i.getIntExtra("message_type", 0);
        }
        // The load callback is posted to the main thread and cannot run until onCreate returns, so
        // the loader exists by the time initViews binds attachments.
        mFileLoader = new HttpFileLoader();
    }

    /**
     * 返回任务ID
     */
    private void returnTaskId() {
        // Puts the current task id into an OK result for whoever started this screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("id", mTaskId);
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public void finish() {
        // Every close goes through here, so the id result is set just before closing, but only
        // after a successful operation.
        if (messageCenterConfirmed) {
            returnTaskId();
        }
        super.finish();
    }

    @Override
    protected boolean validateInput() {
        return false;
    }

    @Override
    protected Task buildTask() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Stops the loader so pending file loads do not outlive the activity. It is nulled so the
        // stop happens only once.
        if (mFileLoader != null) {
            mFileLoader.stop();
            mFileLoader = null;
        }
        super.onDestroy();
    }

    /**
     * 载入任务数据后刷新界面
     */
    private void onTaskLoaded(Task task_) {
        // A null task, meaning the load failed, only closes the dialog and leaves the current
        // views as they are.
        dismissProgressDialog();
        if (task_ != null) {
            this.task = task_;
            this.evaluateType = task.getEvaluateType();
            // initViews runs first because showSummary inside it assigns the edit views that
            // hideForArchived later hides.
            initViews();
            updateActions();
            hideForArchived();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed child screens change nothing, not even the pass-through result below.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The new child is built from the returned Task JSON (id, operator as sponsor, title) and
        // placed first in the list. The list is shown if it was hidden because it had been empty.
        if (data != null && requestCode == REQUEST_CODE_CHILD_ADD) {
            Task task = JSonUtils.fromJson(data.getStringExtra("task"), Task.class);
            ChildTask childTask = new ChildTask();
            childTask.setId(task.getId());
            childTask.setSponsor(task.getOperatorName());
            childTask.setTitle(task.getTitle());
            childTasks.add(0, childTask);
            if (childTaskList.getVisibility() == View.GONE) {
                childTaskList.setVisibility(View.VISIBLE);
            }
            childTaskAdapter.setGroup(childTasks);
        } else if (data != null && requestCode == 11) {
            setTextById(R.id.parent_task_tv, Html.fromHtml("<u>" + data.getStringExtra("parentName") + "</u>"));
        } else if (data != null && (requestCode == 0 || requestCode == 1 || requestCode == 2)) {
            handleMemberResult(requestCode, data);
        }
        boolean needUpdate = false;
        // For these codes the returned data is also set as this screen's own result, so the caller
        // sees the change.
        int[] codes = {REQUEST_CODE_CHANGE_MEMBER, REQUEST_CODE_FEEDBACK, REQUEST_CODE_REPORT, REQUEST_CODE_EVALUATE};
        for (int otherCode : codes) {
            if (requestCode == otherCode) {
                needUpdate = true;
                setResult(RESULT_OK, data);
                break;
            }
        }
        if (needUpdate) {
            if (data.hasExtra("task")) {
                TaskSchedule2 schedule = null;
                // Only the evaluate and redo screens are read for an appended schedule. Schedule
                // type 1 chooses the evaluate-success toast, and any other type chooses the
                // redo-success toast; then the screen closes with the id.
                if (data.hasExtra("appendData")) {
                    schedule = JSonUtils.fromJson(data.getStringExtra("appendData"), TaskSchedule2.class);
                }
                if (schedule != null && requestCode == REQUEST_CODE_EVALUATE) {
                    if (schedule.getType() == 1) {
                        com.fenlario.common.utils.T.showLongRes(this, R.string.tip_task_evaluate_succeed);
                    } else {
                        com.fenlario.common.utils.T.showLongRes(this, R.string.tip_task_redo_succeed);
                    }
                    messageCenterConfirmed = true;
                    finish();
                } else {
                    // Otherwise the returned task replaces the current one and the screen is
                    // rebuilt in the same order as onTaskLoaded.
                    task = JSonUtils.fromJson(data.getStringExtra("task"), Task.class);
                    evaluateType = task.getEvaluateType();
                    initViews();
                    updateActions();
                    hideForArchived();
                    if (requestCode == REQUEST_CODE_CHANGE_MEMBER) {
                        com.fenlario.common.utils.T.showLong(this, "变更成功");
                    }
                }
            }
        }
    }

    /**
     * Fills the detail fields from task. It also sets interposeRole, though updateActions works
     * from the task itself.
     */
    private void initViews() {
        evaluateButton = (TextView) findViewById(R.id.action_evaluate_tv);

        interposeRole = TaskHelper.getInterposeRole(task);
        showSummary(this, task);
        // An empty title hides the title view instead of showing a blank line.
        if (TextUtils.isEmpty(task.getTitle()) == false) {
            setTextById(R.id.title_tv, task.getTitle());
        } else {
            findViewById(R.id.title_tv).setVisibility(View.GONE);
        }
        setTextById(R.id.content_tv, task.getContent());
        // A long press highlights the content and opens the action menu with its full text.
        findViewById(R.id.content_tv).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
                UIManager.showActionMenu(TaskDetailActivity.this, v, ((TextView) v).getText().toString(), true);
                return true;
            }
        });
        setTextById(R.id.end_time_tv, task.getEndTime());
        // An empty progress is shown as "0%完成". For example, "40" becomes "40%完成".
        String progress = TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress();
        setTextById(R.id.progress_tv, progress + "%完成");
        setTextById(R.id.operator_name_tv, task.getOperatorName());
        setTextById(R.id.assistor_name_tv, TaskEntityHelper.buildStyledNames(task.getAssistorGroup()));
        setTextById(R.id.notify_name_tv, TaskEntityHelper.buildStyledNames(task.getNotifyGroup()));

        // The remind row is shown only when there is at least one time; buildRemindText lays those
        // times out two per line.
        if (task.getRemindArr() != null && task.getRemindArr().length != 0) {
            findViewById(R.id.huibao_layout).setVisibility(View.VISIBLE);
            setTextById(R.id.huibao_tv, buildRemindText(task.getRemindArr()));
        } else {
            findViewById(R.id.huibao_layout).setVisibility(View.GONE);
        }
        List<ServerFile> itemImages = task.getSnsItemImage();
        // The picture grid and the attachment list are made visible only when their lists are
        // non-empty.
        if (itemImages != null && itemImages.size() > 0) {
            GridView gv = (GridView) findViewById(R.id.picture_gv);
            gv.setVisibility(View.VISIBLE);
            PicHelper.bindPictureGrid(this, gv, R.drawable.thumble_default_photo, itemImages);
        }
        List<ServerFile> itemFiles = task.getSnsItemFiles();
        if (itemFiles != null && itemFiles.size() > 0) {
            ListView lv = (ListView) findViewById(R.id.attachment_lv);
            lv.setVisibility(View.VISIBLE);
            PicHelper.bindAttachList(this, lv, mFileLoader, itemFiles);
        }
    }

    /**
     * 隐藏已归档的任务操作
     */
    private void hideForArchived() {
        // Status 5 is the archived state, the same value applyStatusText labels as archive. It
        // removes the topic button and every member edit entry.
        if (task.getStatus() == 5) {
            titleRightButton.setVisibility(View.GONE);
            editOperatorView.setVisibility(View.GONE);
            editAssistorView.setVisibility(View.GONE);
            editNotifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the id and name lists returned by a member picker.
     */
    private void handleMemberResult(int requestCode, Intent data) {
        ArrayList<String> idGroup = data.getStringArrayListExtra("ids");
        ArrayList<String> nameGroup = data.getStringArrayListExtra("names");
        // Both lists must be non-empty, or nothing is sent and no hint is shown.
        if (idGroup == null || idGroup.size() == 0 || nameGroup == null || nameGroup.size() == 0) {
            return;
        }
        updateTaskMember(idGroup, nameGroup, requestCode);
    }

    /**
     * 更新任务成员，接着在UI中更新对应的TextView内容
     *
     * @param idGroup     成员ID数组
     * @param nameGroup   成员名字数组
     * @param requestCode 请求值
     */
    public void updateTaskMember(final ArrayList<String> idGroup, final ArrayList<String> nameGroup, final int requestCode) {
        // The request code selects which member role is replaced. onPreExecute prepares the text
        // on the UI thread. For example, ids [a,b], names [A,B] and code 1 give idText "a,b",
        // nameText "A B" and interpose "help". An unknown code gives an empty interpose, so no
        // request is sent, the result is null and the failure hint appears.
        new AsyncTask<Void, Void, Result>() {
            String interpose;
            String idText;
            String nameText;

            @Override
            protected void onPreExecute() {
                interpose = interposeForRequest(requestCode);
                nameText = joinWithSeparator(nameGroup, " ");
                idText = joinWithSeparator(idGroup, ",");
            }


            @Override
            protected Result doInBackground(Void... params) {
                if (!TextUtils.isEmpty(interpose) && !TextUtils.isEmpty(idText)) {
                    String url = HttpParameters.updateTaskMemberUrl(task.getId(), idText, interpose);
                    return CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(url, Result.class, false, false);
                }
                return null;
            }

            protected void onPostExecute(Result result) {
                applyMemberResult(result);
            }

            /**
             * 应用成员更新结果
             */
            protected void applyMemberResult(Result result) {
                // The local task and its label change only when the server answers "success". The
                // views are updated in place without a full reload.
                if (result != null && "success".equals(result.getResult())) {
                    com.fenlario.common.utils.T.showShortRes(TaskDetailActivity.this, R.string.hint_success);
                    if (requestCode == 0) {
                        // The operator role holds one person, so only the first id is stored,
                        // while the name is all names joined with spaces.
                        task.setOperator(idGroup.get(0).toString());
                        task.setOperatorName(nameText);
                        setTextById(R.id.operator_name_tv, task.getOperatorName());
                    } else if (requestCode == 1) {
                        task.setAssistorGroup(buildActorGroup(idGroup, nameGroup));
                        setTextById(R.id.assistor_name_tv, TaskEntityHelper.buildStyledNames(task.getAssistorGroup()));
                    } else if (requestCode == 2) {
                        task.setNotifyGroup(buildActorGroup(idGroup, nameGroup));
                        setTextById(R.id.notify_name_tv, TaskEntityHelper.buildStyledNames(task.getNotifyGroup()));
                    }
                } else {
                    com.fenlario.common.utils.T.showShortRes(TaskDetailActivity.this, R.string.hint_fail);
                }
            }

        }.execute();
    }

    /**
     * 列表连接，将列表元素用分隔符组成一个字符串
     *
     * @param group     字符串数组
     * @param separator 分隔符
     * @return 组成的字符串，例如  group = [1,2,3], separator=- 得到字符串：1-2-3
     */
    private <T> String joinWithSeparator(ArrayList<T> group, String separator) {
        // A null or empty list yields "". Each element is written with toString, and the separator
        // is placed only between elements.
        if (group == null || group.size() == 0) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        for (T t : group) {
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(t.toString());
        }
        return out.toString();
    }

    /**
     * Sorts the given array in place, because Arrays.asList is a view over it. It then writes the
     * times two per row. For example, [a,b,c] becomes "a", tabs, "b", a newline, "c", tabs.
     */
    private String buildRemindText(String[] times) {
        if (times == null || times.length == 0) {
            return "";
        }
        Collections.sort(Arrays.asList(times), comparator);
        StringBuilder sb = new StringBuilder();
        // i counts from 1, so i % 2 == 0 marks every second entry, which ends a row.
        for (int i = 1; i <= times.length; i++) {
            sb.append(times[i - 1]);
            if (i % 2 == 0) {
                sb.append("\n");
            } else {
                sb.append("\t\t\t");
            }
        }
        return sb.toString();
    }

    /**
     * 显示任务详情
     */
    public void showSummary(Activity activity, final Task summaryTask) {
        ImageView photoView = (ImageView) activity.findViewById(R.id.sponsor_photo_iv);
        summaryTask.getSenderId();
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The sponsor photo URL is relative to the file preview base. The default circle image
        // shows while loading and on error, and the result is cropped to a circle.
        Glide.with(activity).load(Global.getEcFilePreviewUrl() + summaryTask.getSponsorPhotoUrl()).placeholder(R.drawable.cc_ic_default_circle).error(R.drawable.cc_ic_default_circle).circleCrop().into(photoView);

        // Kept in fields so hideForArchived can hide them later.
        editOperatorView = activity.findViewById(R.id.edit_operator_name_tv);
        editAssistorView = activity.findViewById(R.id.edit_assistor_name_tv);
        editNotifyView = activity.findViewById(R.id.edit_notify_name_tv);

        // The codes 0, 1 and 2 passed here are the same values interposeForRequest maps to host,
        // help and look.
        bindTaskClick(summaryTask, R.id.edit_operator_name_tv, 0, true);
        bindTaskClick(summaryTask, R.id.edit_assistor_name_tv, 1, false);
        bindTaskClick(summaryTask, R.id.edit_notify_name_tv, 2, false);
        int role = TaskHelper.getInterposeRole(summaryTask);
        // Only roles 0, 1, 4, 5 and 6 get the assistor and notify edit entries made visible here;
        // other roles keep the layout's visibility.
        if (role == 0 || role == 1 || role == 5 || role == 6 || role == 4) {
            editAssistorView.setVisibility(View.VISIBLE);
            editNotifyView.setVisibility(View.VISIBLE);
        }
        setActivityText(activity, R.id.sponsor_name_tv, summaryTask.getSponsorName());
        setActivityText(activity, R.id.task_detail_publish_time_tv, summaryTask.getPublishTime());
        String parentTitle = summaryTask.getParentTitle();
        findViewById(R.id.parent_task_tv).setOnClickListener(view -> openRelateActivity(summaryTask, view));
        // For roles 2 and 3, or an archived task, the parent link cannot be clicked. An empty
        // title makes it INVISIBLE, which keeps its space; otherwise the title is shown as plain
        // text.
        if (role == 2 || role == 3 || summaryTask.getStatus() == 5) {
            findViewById(R.id.parent_task_tv).setClickable(false);
            if (parentTitle == null || "".equals(parentTitle)) {
                findViewById(R.id.parent_task_tv).setVisibility(View.INVISIBLE);
            } else {
                setActivityText(activity, R.id.parent_task_tv, parentTitle);
            }
        } else {
            findViewById(R.id.parent_task_tv).setClickable(true);
            // Otherwise the link can be clicked and a present title is underlined through HTML.
            if (parentTitle != null && !"".equals(parentTitle)) {
                setActivityText(activity, R.id.parent_task_tv, Html.fromHtml("<u>" + parentTitle + "</u>"));
            }
        }

        applyStatusText(activity, summaryTask);
        TextView tvGroupName = (TextView) findViewById(R.id.group_name_label_tv);
        // Reads task rather than summaryTask. initViews passes task itself, so the two are the
        // same object there.
        if (TextUtils.isEmpty(task.getGroupName())) {
            tvGroupName.setVisibility(View.GONE);
        } else {
            tvGroupName.setVisibility(View.VISIBLE);
            tvGroupName.setText(task.getGroupName());
        }

        // A new adapter is built on every call. The list is hidden when the sub-task list is null
        // or empty.
        childTaskList = (MyListView) findViewById(R.id.child_task_lv);
        childTasks = summaryTask.getMobileSubTaskList();
        childTaskAdapter = new ChildTaskAdapter(this);
        childTaskAdapter.setGroup(childTasks);
        childTaskList.setAdapter(childTaskAdapter);
        if (childTasks != null && childTasks.size() > 0) {
            childTaskList.setVisibility(View.VISIBLE);
            childTaskAdapter.setGroup(childTasks);
        } else {
            childTaskList.setVisibility(View.GONE);
        }
        childTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The child is taken from the row's tag, which is keyed by the row layout id. Only
                // children with at least one related role for the user can be opened.
                ChildTask task = (ChildTask) view.getTag(R.layout.task__detail_taskchild_layout);
                if (task.getRelatedRoleNum() > 0) {
                    openChildTask(task);
                }
            }
        });
        addChildButton = (TextView) findViewById(R.id.child_task_add_tv);
        addChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the originate screen in mode 2 under this task as parent. The new child
                // returns through REQUEST_CODE_CHILD_ADD.
                Intent intent = new Intent(TaskDetailActivity.this, TaskOriginateActivity.class);
                intent.putExtra("parentTaskId", summaryTask.getId());
                intent.putExtra("mode", 2);
                startActivityForResult(intent, REQUEST_CODE_CHILD_ADD);
            }
        });
        // The add button shows for the sponsor, matched by name, or for roles 1 and 2. An archived
        // task hides it regardless.
        if ((task != null && userName != null && userName.equals(task.getSponsorName())) || role == 2 || role == 1) {
            addChildButton.setVisibility(View.VISIBLE);
        } else {
            addChildButton.setVisibility(View.GONE);
        }
        if (summaryTask.getStatus() == 5) {
            addChildButton.setVisibility(View.GONE);
        }
    }

    /**
     * 打开关联任务页面
     */
    private void openRelateActivity(Task task, View view) {
        // Sends the whole task as Gson JSON. The chosen parent comes back under request code 11.
        Intent i = new Intent(this, TaskRelateActivity.class);
        i.putExtra("task", new Gson().toJson(task));
        startActivityForResult(i, 11);
    }

    /**
     * 打开子任务详情页面
     */
    private void openChildTask(ChildTask task) {
        // Opens another instance of this screen for the child's id. No result is expected back.
        Intent i = new Intent(this, TaskDetailActivity.class);
        i.putExtra("id", task.getId());
        startActivity(i);
    }

    /**
     * Parses endTime as "yyyy-MM-dd HH:mm" in the default locale. It returns the out-of-date text
     * only when that time has passed; a future or unparseable time returns "".
     */
    private static String isOutOfDate(Context context, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            Date end = format.parse(endTime);
            long dis = end.getTime() - Calendar.getInstance().getTimeInMillis();
            if (dis < 0) {
                return context.getResources().getString(R.string.out_of_date1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据任务状态显示相应的文字
     */
    private void applyStatusText(Activity activity, Task task) {
        // Branch order matters. Archived wins first, and refusal then overrides the numeric
        // status. Red marks rejected and redo, green marks ongoing and finished, and gray marks
        // archived. Any other status leaves text null, which clears the label.
        TextView tv = (TextView) activity.findViewById(R.id.task_state_tv);
        String text = null;
        if (task.getStatus() == 5) {
            text = activity.getResources().getString(R.string.task_status_archive);
            tv.setTextColor(this.getResources().getColor(R.color.gray));
        } else if (task.isRefuse()) {
            if (userName.equals(task.getSponsorName())) {
                text = activity.getResources().getString(R.string.task_status_rejected);
            } else {
                text = activity.getResources().getString(R.string.task_status_reject);
            }
            tv.setTextColor(Color.rgb(0xff, 0x4d, 0x4d));
            tv.setText(text);
        } else if (task.getStatus() == 1 || task.getStatus() == 2) {
            text = activity.getResources().getString(R.string.task_status_ongoing);
            tv.setTextColor(Color.rgb(0x07, 0xcf, 0x73));
        } else if (task.getStatus() == 3) {
            text = activity.getResources().getString(R.string.task_status_finished);
            tv.setTextColor(Color.rgb(0x07, 0xcf, 0x73));
        } else if (task.getStatus() == 4) {
            if (userName.equals(task.getSponsorName())) {
                text = activity.getResources().getString(R.string.task_status_redo);
            } else {
                text = activity.getResources().getString(R.string.task_status_redoed);
            }
            tv.setTextColor(Color.rgb(0xff, 0x4d, 0x4d));
        }
        tv.setText(text);
    }

    @Override
    protected void initTitleBar() {
        // The right button opens the topic list. It is made visible here, and hideForArchived
        // hides it again for archived tasks.
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.bar);
        mTitleBar.setTitleText(R.string.task_title_detail);
        titleRightButton = mTitleBar.getRightBtn();
        titleRightButton.setVisibility(View.VISIBLE);
        UIUtil.setTextVieDrawableRight(TaskDetailActivity.this, titleRightButton, R.drawable.btn_goutong_bg_selector);
        titleRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaskDetailActivity.this.openTopicList();
            }
        });
    }

    /**
     * Hides every panel button first, so each reload starts blank, then shows buttons by status,
     * by whether the user is the sponsor, and by task.getInterpose(). Status 0 lets only the
     * sponsor send. Statuses 2 and 4 cover ongoing and redo work. Status 3 lets the sponsor redo
     * or complete. Statuses 1 and 5 show no buttons.
     */
    private void updateActions() {
        int status = task.getStatus();
        TaskHelper.getInterposeRole(task);
        hideActionPanel();
        if (status == 0) {
            if (userName.equals(task.getSponsorName())) {
                setVisibility(R.id.action_send_tv, View.VISIBLE);
            }
        } else if (status == 2 || status == 4) {
            if (userName.equals(task.getSponsorName())) {
                if (task.isRefuse()) {
                    setVisibility(R.id.action_stop_tv, View.VISIBLE);
                    setVisibility(R.id.action_alert_tv, View.VISIBLE);
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                } else if (task.getInterpose().equals("host") || task.getInterpose().equals("help")) {
                    setVisibility(R.id.action_stop_tv, View.VISIBLE);
                    setVisibility(R.id.action_alert_tv, View.VISIBLE);
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                    setVisibility(R.id.action_report_tv, View.VISIBLE);
                } else {
                    setVisibility(R.id.action_stop_tv, View.VISIBLE);
                    setVisibility(R.id.action_alert_tv, View.VISIBLE);
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                }
            } else {
                // A progress of "0" means nothing has been reported yet. Reject and exit are
                // offered only then.
                String progress = TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress();

                if (task.isRefuse()) {
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                } else if (task.getInterpose().equals("host")) {
                    if (progress.equals("0")) {
                        setVisibility(R.id.action_reject_tv, View.VISIBLE);
                    } else {
                        setVisibility(R.id.action_reject_tv, View.GONE);
                    }
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                    setVisibility(R.id.action_report_tv, View.VISIBLE);
                } else if (task.getInterpose().equals("help")) {
                    // A helper whose own assistor entry has status 2 gets no buttons in this
                    // state.
                    if (!isActorActive(task.getAssistorGroup())) {
                        if (progress.equals("0")) {
                            setVisibility(R.id.action_exit_tv, View.VISIBLE);
                        } else {
                            setVisibility(R.id.action_exit_tv, View.GONE);
                        }
                        setVisibility(R.id.action_progress_tv, View.VISIBLE);
                        setVisibility(R.id.action_report_tv, View.VISIBLE);
                    }
                } else if (task.getInterpose().equals("look")) {
                    // A watcher sees the progress list only while their notify entry does not have
                    // status 2.
                    if (!isActorActive(task.getNotifyGroup())) {
                        setVisibility(R.id.action_progress_tv, View.VISIBLE);
                    }
                }
            }
        } else if (status == 3) {
            if (userName.equals(task.getSponsorName())) {
                if (task.getInterpose().equals("look")) {
                    setVisibility(R.id.action_redo_tv, View.VISIBLE);
                    setVisibility(R.id.action_complete_tv, View.VISIBLE);
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                    setVisibility(R.id.action_evaluate_tv, View.VISIBLE);
                } else {
                    setVisibility(R.id.action_redo_tv, View.VISIBLE);
                    setVisibility(R.id.action_complete_tv, View.VISIBLE);
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                }
            } else {
                if (task.getInterpose().equals("look")) {
                    setVisibility(R.id.action_evaluate_tv, View.VISIBLE);
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                } else if (task.getInterpose().equals("host") || task.getInterpose().equals("help")) {
                    setVisibility(R.id.action_progress_tv, View.VISIBLE);
                }
            }
        }
    }

    /**
     * 判断当前用户在参与人列表中的状态值是否为2
     */
    private boolean isActorActive(Group<Actor> actors) {
        // Matches the current user by real name, not by id. It returns true as soon as any entry
        // with that name has status 2, and false for an empty group.
        for (Actor actor : actors) {
            String name = actor.getName();
            if (userName.equals(name)) {
                if (actor.getStatus() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides every direct child of the panel, so buttons that were shown for a previous state do
     * not linger.
     */
    private void hideActionPanel() {
        ViewGroup actionPanel = (ViewGroup) findViewById(R.id.action_panel_ll);
        int len = actionPanel.getChildCount();
        for (int i = 0; i < len; i++) {
            actionPanel.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Every panel child shares mOnClickListener, which dispatches by view id. Each new button
     * therefore needs a branch there.
     */
    private void bindActionClicks() {
        ViewGroup actionPanel = (ViewGroup) findViewById(R.id.action_panel_ll);
        int len = actionPanel.getChildCount();
        for (int i = 0; i < len; i++) {
            actionPanel.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Ignores ids that are missing or not TextViews.
     */
    private void setTextById(int id, CharSequence text) {
        View v = this.findViewById(id);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * 显示主题列表
     */
    private void openTopicList() {
        // Opens the topic list using the task id as the topic id. It runs under
        // REQUEST_CODE_TOPIC, which onActivityResult does not act on.
        Intent i = new Intent(this, TaskTopicListActivity.class);
        i.putExtra("topicTitle", getResources().getString(R.string.task_title_topic));
        i.putExtra("topicId", task.getId());
        i.putExtra("topicTypeId", "4");
        startActivityForResult(i, REQUEST_CODE_TOPIC);
    }

    /**
     * 直接反馈的任务操作
     */
    public void feedback(final String action) {
        // The dialog opens on the UI thread and the send runs on the shared thread pool. Hints
        // travel through mHandler, which also closes the dialog. A non-null reply counts as
        // success and closes the screen with the id.
        showProgressDialog(R.string.sending);
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (TaskFeedbackHelper.sendFeedback(TaskDetailActivity.this, task, action) != null) {
                    showHintRes(feedbackHintRes(action, true));
                    messageCenterConfirmed = true;
                    finish();
                } else {
                    showHintRes(feedbackHintRes(action, false));
                }
            }
        });
    }

    /**
     * Picks the success or failure hint for the action. For example, ("exit", false) gives
     * task_hint_exit_fail; an unknown action gets the generic send strings.
     */
    private int feedbackHintRes(String action, boolean success) {
        if (action.compareTo("start") == 0) {
            return success ? R.string.task_hint_started : R.string.task_hint_start_fail;
        } else if (action.compareTo("add") == 0) {
            return success ? R.string.task_hint_joined : R.string.task_hint_join_fail;
        } else if (action.compareTo("exit") == 0) {
            return success ? R.string.task_hint_exited : R.string.task_hint_exit_fail;
        }
        return success ? R.string.success_send : R.string.error_send;
    }

    /**
     * 打开任务反馈界面
     */
    private void openFeedbackActivity(String action) {
        // The feedback screen receives the task JSON and the action. Its result arrives under
        // REQUEST_CODE_FEEDBACK and refreshes the task.
        Intent i = new Intent(this, TaskFeedbackActivity.class);
        i.putExtra("task", JSonUtils.toJson(task));
        i.putExtra("action", action);
        startActivityForResult(i, REQUEST_CODE_FEEDBACK);
    }

    private void openReportList() {
        Intent i = new Intent(this, TaskReportListActivity.class);
        i.putExtra("task", JSonUtils.toJson(task));
        startActivityForResult(i, REQUEST_CODE_REPORT);
    }

    /**
     * 完成任务
     */
    private void completeTask() {
        // Success means the raw response text contains "success" anywhere. On success the screen
        // closes and returns the id.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading);
            }

            @Override
            protected String doInBackground(Void... params) {
                String url = HttpParameters.finishTaskUrl(task.getId());
                return HttpApi.getInstance(TaskDetailActivity.this).doGetRequest(url, String.class, false, false);
            }

            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                dismissProgressDialog();
                if (result != null && result.contains("success")) {
                    CustomToast.showText(TaskDetailActivity.this, "操作成功");
                    messageCenterConfirmed = true;
                    finish();
                } else {
                    CustomToast.showText(TaskDetailActivity.this, "操作失败");
                }
            }

        }.execute();
    }

    /**
     * 发布任务
     */
    private void publishTask() {
        // Same flow as completeTask, but against the publish URL and with publish wording.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading);
            }

            @Override
            protected String doInBackground(Void... params) {
                String url = HttpParameters.publishTaskUrl(task.getId());
                return HttpApi.getInstance(TaskDetailActivity.this).doGetRequest(url, String.class, false, false);
            }

            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                dismissProgressDialog();
                if (result != null && result.contains("success")) {
                    CustomToast.showText(TaskDetailActivity.this, "发布成功");
                    messageCenterConfirmed = true;
                    finish();
                } else {
                    CustomToast.showText(TaskDetailActivity.this, "发布失败");
                }
            }

        }.execute();
    }

    /**
     * 催办
     */
    public void remindOperator() {
        // Performs the HTTP call on whatever thread calls it. Hints go through mHandler, so they
        // appear on the UI thread either way.
        String url = HttpParameters.taskTxMessageUrl(task.getId());
        Result res = HttpApi.getInstance(this).doGetRequest(url, Result.class, false, false);
        if (res != null && "success".compareTo(res.getResult()) == 0) {
            showHintRes(R.string.task_hint_reminded);
            finish();
        } else {
            showHintRes(R.string.task_hint_remind_fail);
        }
    }

    /**
     * 以模式1打开任务发起页面
     */
    private void openOriginateActivity() {
        // The alert button opens the originate screen in mode 1 with the current task.
        Intent i = new Intent(this, TaskOriginateActivity.class);
        i.putExtra("task", JSonUtils.toJson(task));
        i.putExtra("mode", 1);
        startActivityForResult(i, REQUEST_CODE_ORIGINATE);
    }

    /**
     * Evaluate and redo share REQUEST_CODE_EVALUATE and differ only in the "from" extra.
     * onActivityResult tells them apart by the returned schedule type.
     */
    private void openEvaluateActivity() {
        Intent i = new Intent(this, TaskEvaluateActivity.class);
        i.putExtra("task", JSonUtils.toJson(task));
        i.putExtra("from", "evaluate");
        startActivityForResult(i, REQUEST_CODE_EVALUATE);
    }

    private void openRedoActivity() {
        Intent i = new Intent(this, TaskEvaluateActivity.class);
        i.putExtra("task", JSonUtils.toJson(task));
        i.putExtra("from", "redo");
        startActivityForResult(i, REQUEST_CODE_EVALUATE);
    }

    /**
     * 打开任务汇报页面
     */
    private void openReportActivity() {
        // Shares REQUEST_CODE_REPORT with the report list, so either one refreshes the task on
        // return.
        Intent i = new Intent(this, TaskReportActivity.class);
        i.putExtra("task", JSonUtils.toJson(task));
        startActivityForResult(i, REQUEST_CODE_REPORT);
    }

    /**
     * Can be called from a worker thread, because the message is handled on mHandler's thread,
     * which dismisses the dialog and shows the toast.
     */
    private void showHintRes(int resId) {
        Message msg = mHandler.obtainMessage(1);
        msg.arg1 = resId;
        mHandler.sendMessage(msg);
    }

    private static void setActivityText(Activity activity, int id, CharSequence text) {
        View v = activity.findViewById(id);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * Ignores ids that are missing from the layout.
     */
    private void setVisibility(int id, int visibility) {
        View v = this.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 根据请求值获取相应的参与人类型
     *
     * @param requestCode 请求值
     * @return 参与人类型，未知请求值返回空字符串
     */
    private String interposeForRequest(int requestCode) {
        // The returned value is sent as the interpose parameter of the member update.
        if (requestCode == 0) {
            return "host";
        }
        if (requestCode == 1) {
            return "help";
        }
        if (requestCode == 2) {
            return "look";
        }
        return "";
    }

    /**
     * Comparator impl for time comparing
     */
    class TimeComparatorImpl implements Comparator<String> {

        /**
         * object1 < object2 return -1<br>
         * object1 = object2 return 0<br>
         * object1 > object2 return 1
         */
        @Override
        public int compare(String object1, String object2) {
            // An empty or null string counts as 0 millis, so it sorts before every parsed time.
            // Non-empty strings are converted with parseMinuteMillis and compared as longs.
            long t1 = 0L;
            if (TextUtils.isEmpty(object1) == false) {
                t1 = StringFormatters.parseMinuteMillis(object1);
            }
            long t2 = 0L;
            if (TextUtils.isEmpty(object2) == false) {
                t2 = StringFormatters.parseMinuteMillis(object2);
            }
            if (t1 > t2) {
                return 1;
            } else if (t1 < t2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
