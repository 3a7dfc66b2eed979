/*
 * Base for activities that create, edit or execute a task: a subclass supplies validateInput and
 * buildTask, and this class drives the send flow and the contact-picker launches. initTitleBar
 * turns on the title bar's right button as "send" and wires it to execute. execute validates on
 * the UI thread, shows a progress dialog and runs buildTask on mThreadPool. A built task is
 * returned to the caller as JSON under "task", merged with any stored extras, with RESULT_OK, and
 * the activity finishes; a null task posts MSG_SEND_ERROR to the handler, which shows an error
 * toast.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskResult;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;

/**
 * 新建、编辑任务或执行时的Activity基类。主要完成：
 * <li>标题条的初始化、发送按钮响应；
 * <li>生成任务实例：在后台线程执行。
 *
 */
public abstract class TaskBaseActivity extends BaseActivity {
	/**
	 * Set only by initTitleBar, which needs a layout containing R.id.bar; setTitleText and
	 * setTitleRes use it, so they must come after.
	 */
	protected TitleBar titleBar;

	/**
	 * Extras given by the subclass; applyExtras copies all of them into the result intent.
	 */
	protected Intent extras;

	private static final int MSG_SEND_ERROR = 1;
	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity; the
	 * background runnable sends messages here so the toast is shown from that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SEND_ERROR) {
				CustomToast.showResourceIndexed(TaskBaseActivity.this, Gravity.BOTTOM, R.string.error_send);
			}
		}
	};

	/**
	 * 访问服务器，取得该任务。
	 * @return Task 任务实例
	 */
	protected Task loadTask(String appId, String staffId, String taskId) {
		return getTask(this, appId, staffId, taskId);
	}

    /**
     * Returns null when the request yields no result or the result holds no task.
     */
    public static Task getTask(Context context, String appId, String staffId, String taskId){
        String url = HttpParameters.taskByIdUrl(appId, staffId, taskId);
        TaskResult result = HttpApi.getInstance(context).doGetRequest(url, TaskResult.class, false, false);
        if (result != null) {
            Task task = result.getTask();
            if (task != null) {
                return task;
            }
        }
        return null;
    }

	/**
	 * 检查界面上的输入数据。
	 * @return 如果输出正常，返回<code>true</code>，否则<code>false</code>
	 */
	protected abstract boolean validateInput();
	/**
	 * 根据界面上输入的数据，生成一个任务实例。
	 *
	 * @return 生成的任务
	 */
	protected abstract Task buildTask();

	protected void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		TextView btn = titleBar.getRightBtn();
		setButtonText(btn, R.string.send);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execute();
			}
		});
	}

	protected void setTitleText(CharSequence text) {
		titleBar.setTitleText(text);
	}

	protected void setTitleRes(int resId) {
		titleBar.setTitleText(resId);
	}

	protected void execute() {
	    if (!validateInput()) {
	        return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Task task = buildTask();
                // The dialog is dismissed before either branch, so it closes on both success and
                // failure.
                dismissProgressDialog();
                if (task != null) {
                    Intent intent = new Intent();
                    intent.putExtra("task", JSonUtils.toJson(task));
                    applyExtras(intent);
                    // 返回完整的结果
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    mHandler.sendEmptyMessage(MSG_SEND_ERROR);
                }
            }
        };
        // The dialog is shown before the runnable is queued, so it is already up while buildTask
        // runs.
        showProgressDialog(R.string.sending);
        mThreadPool.execute(runnable);
    }

	protected void setExtras(Intent extras) {
		this.extras = extras;
	}

	protected void applyExtras(Intent intent) {
		Intent extras = this.extras;
		if (extras == null) return;
		intent.putExtras(extras);
	}

	private void setButtonText(TextView btn, int id) {
		btn.setVisibility(View.VISIBLE);
		btn.setText(id);
	}

    protected void bindTaskClick(final Task task, int viewId, final int requestCode, final boolean multiSelect) {
        View view = findViewById(viewId);
        if (view == null) return;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddressPicker(task, requestCode, multiSelect);
            }
        });
    }

	/**
	 * The request code is reused as the picker's origin: 0, 1 or 2 are mapped to a partInType of
	 * 1, 2 or 3, and choice is 0 for multi-select and 1 for single. For example, from 1 with
	 * multiSelect false sends choice 1, partInType 2, and excludes the task's operator and its
	 * notify ids.
	 */
	protected void startAddressPicker(Task task, int from, boolean multiSelect) {
		Intent intent = new Intent(this, AddressActivity.class);

		intent.putExtra("mode", 1);
		intent.putExtra("choice", multiSelect ? 0 : 1);
		int dest = toPartInType(from);
		intent.putExtra("partInType", dest);

		String exclude = buildExcludeList(task, from);
		// With no ids to exclude, the extra is left out entirely instead of being sent as an empty
		// string.
		if (!TextUtils.isEmpty(exclude)) {
		    intent.putExtra("exclude", exclude);
        }

		startActivityForResult(intent, from);
	}

    /**
     * Each mode excludes the people held in the other two roles. Any from outside 0 to 2 gives an
     * empty string.
     */
    protected String buildExcludeList(Task task, int from) {
        String operators = ActorHelper.joinIds(task.getAssistorGroup());
        String notifies = ActorHelper.joinIds(task.getNotifyGroup());

        String excludeList = "";
        if (from == 0) {
            // 选择责任人，办理人、关注人
            excludeList = joinNonEmpty(operators, notifies);
        } else if (from == 1) {
            // 选择协作人，负责人、关注人
            excludeList = joinNonEmpty(task.getOperator(), notifies);
        } else if (from == 2) {
            // 选择关注人，负责人、办理人
            excludeList = joinNonEmpty(task.getOperator(), operators);
        }

        return excludeList;
    }

    /**
     * Null and empty values are skipped, and a comma goes only between kept values, so ("", "7",
     * "8,9") gives "7,8,9".
     */
    private String joinNonEmpty(String... values) {
        StringBuffer sb = new StringBuffer();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(value);
            }
        }

        return sb.toString();
    }

	/**
	 * Pairs ids and names by index, so names must be at least as long as ids; each actor starts
	 * with status 0. Either list being null gives an empty group.
	 */
	protected Group<Actor> buildActorGroup(ArrayList<String> ids, ArrayList<String> names) {
		Group<Actor> group = new Group<Actor>();
		if (ids == null || names == null) {
			return group;
		}
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			Actor actor = new Actor();
			actor.setId(id);
			actor.setName(names.get(i));
			actor.setStatus(0);
			group.add(actor);
		}
		return group;
	}

	/**
	 * Any other value maps to 0.
	 */
	protected int toPartInType(int from) {
		int to = 0;
		switch (from) {
			case 0: to = 1; break;
			case 1: to = 2; break;
			case 2: to = 3; break;
		}
		return to;
	}
}
