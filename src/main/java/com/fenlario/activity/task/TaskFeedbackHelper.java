/*
 * Sends a task action for the current member as a GET request, with no screen involved. It builds
 * the same feedback fields that TaskFeedbackActivity fills in initData, except the remark.
 */
package com.fenlario.activity.task;

import android.content.Context;

import com.fenlario.Global;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskFeedback;

/**
 * 任务批复帮助类
 * 
 */
public class TaskFeedbackHelper {
	public static Result sendFeedback(Context context, Task origin, String action) {
		String url = HttpParameters.updateTaskUrl(buildFeedback(origin, action));

		Result result = HttpApi.getInstance(context).doGetRequest(url,
				Result.class, false, false);
		// The result is returned only when it reads exactly "success"; any other answer, or none,
		// gives null.
		if (result != null && "success".compareTo(result.getResult()) == 0) {
			return result;
		}

		return null;
	}

	private static TaskFeedback buildFeedback(Task origin, String action) {
		TaskFeedback feedback = new TaskFeedback();

		feedback.setMemberId(Global.getMemberId());
		feedback.setTaskId(origin.getId());
		feedback.setAction(action);
		feedback.setInterpose(origin.getInterpose());

		return feedback;
	}
}
