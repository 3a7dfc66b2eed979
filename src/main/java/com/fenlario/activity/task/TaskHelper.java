/*
 * Holds the shared constants for the task screens: intent extra keys, action names, task types and
 * statuses, result codes, interpose strings and role numbers. getStatusText and getInterposeText
 * turn codes into display text by searching flat code/resource arrays with lookupText.
 * getInterposeText first derives the role from the task's interpose string and publisher flag.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.res.Resources;

import com.fenlario.model.task.Task;
import com.valvanor.tiananyungu.R;

/**
 * 任务的常量
 * 
 */
public class TaskHelper {
	/**
	 * Private, so the class is used only through its static members.
	 */
	private TaskHelper() {

	}
	
	// Extras name
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_TOPIC_ID = "topicId";
	public static final String EXTRA_TOPIC_TYPE_ID = "topicTypeId";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_TASK = "task";
	public static final String EXTRA_APPEND_DATA = "appendData";
	public static final String EXTRA_SNS_ITEM = "snsItem";
	public static final String EXTRA_TOPIC_TITLE = "topicTitle";
	public static final String EXTRA_DISCUSSION_ID = "discussionId";

	// Action
	public static final String ACTION_START = "start";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_EXIT = "exit";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_SEND = "send";
	public static final String ACTION_RECEIVE = "receive";
	
	// Type
	public static final int TYPE_PUBLIC = 0;
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_PRIVATE = 2;
	public static final int TYPE_ALL = 11;
	
	public static final int STATUS_NOT_STARTED = 1;
	public static final int STATUS_ONGOING = 2;
	public static final int STATUS_PAUSED = 3;
	public static final int STATUS_OVERDUE = 4;
	public static final int STATUS_ARCHIVED = 5;
	
	// Common result
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 0;
	public static final int EVALUATE_RESULT_PASSED = 1;
	public static final int EVALUATE_RESULT_FAILED = 0;
	
	// Task publish/interpose
	public static final String INTERPOSE_HOST = "host";
	public static final String INTERPOSE_HELP = "help";
	public static final String INTERPOSE_LOOK = "look";
	public static final String INTERPOSE_NONE = "";
	
	public static final int INTERPOSE_UNKNOWN = -1;
	/**
	 * ROLE_NONE, ROLE_HOST and ROLE_HELP share the values 0, 1 and 2 with ROLE_SPONSOR,
	 * ROLE_OPERATOR and ROLE_ASSISTOR, so INTERPOSE_TEXT_MAP labels them with those entries.
	 */
	public static final int ROLE_NONE = 0;
	public static final int ROLE_HOST = 1;
	public static final int ROLE_HELP = 2;
	public static final int ROLE_SPONSOR = 0;
	public static final int ROLE_OPERATOR = 1;
	public static final int ROLE_ASSISTOR = 2;
	public static final int ROLE_NOTIFY = 3;
	public static final int ROLE_PUBLISHER_HOST = 4;
	public static final int ROLE_PUBLISHER_HELP = 5;
	public static final int ROLE_PUBLISHER_LOOK = 6;
	
	// 任务状态
	private static final int [] STATUS_TEXT_MAP = {
		 STATUS_NOT_STARTED, R.string.task_status_not_statred,
		 STATUS_ONGOING, R.string.task_status_ongoing,
		 STATUS_PAUSED, R.string.task_status_ongoing,
		 STATUS_OVERDUE, R.string.task_status_ongoing,
		 STATUS_ARCHIVED, R.string.task_status_archive,
	};
	/**
	 * A status missing from STATUS_TEXT_MAP comes back as its number; for example, 7 gives "7".
	 */
	public static String getStatusText(Context context, int status) {
		return lookupText(context, STATUS_TEXT_MAP, status);
	}

	// 当前成员对于任务的角色
	public static int getInterposeRole(Task task) {
		String interpose = task.getInterpose();
		// A null or empty interpose means ROLE_NONE, whatever the publisher flag says.
		if (interpose != null && interpose.length() != 0) {
			// Only an isPublisher of 1 selects the publisher roles 4 to 6. Matching ignores case,
			// so "HOST" gives ROLE_PUBLISHER_HOST.
			if (task.getIsPublisher() == 1) {
				if (interpose.equalsIgnoreCase(INTERPOSE_HOST)) {
					return ROLE_PUBLISHER_HOST;
				} else if (interpose.equalsIgnoreCase(INTERPOSE_HELP)) {
					return ROLE_PUBLISHER_HELP;
				} else if (interpose.equalsIgnoreCase(INTERPOSE_LOOK)) {
					return ROLE_PUBLISHER_LOOK;
				} else {
					return ROLE_NONE;
				}
			} else {
				if (interpose.equalsIgnoreCase(INTERPOSE_HOST)) {
					return ROLE_HOST;
				} else if (interpose.equalsIgnoreCase(INTERPOSE_HELP)) {
					return ROLE_HELP;
				} else if (interpose.equalsIgnoreCase(INTERPOSE_LOOK)) {
					return ROLE_NOTIFY;
				} else {
					// An unrecognised interpose for a non-publisher gives -1, which lookupText
					// returns as "-1".
					return INTERPOSE_UNKNOWN;
				}
			}
		}
		return ROLE_NONE;
	}
	
	private static final int [] INTERPOSE_TEXT_MAP = {
		 ROLE_SPONSOR, R.string.task_interpose_sponsor,
		 ROLE_OPERATOR, R.string.task_interpose_operator,
		 ROLE_ASSISTOR, R.string.task_interpose_assistor,
		 ROLE_NOTIFY, R.string.task_interpose_notify,
	};
	/**
	 * 获取当前成员对于任务的角色。
	 */
	public static String getInterposeText(Context context, Task task) {
		int role = getInterposeRole(task);
		// The publisher roles 4 to 6 have no entry in INTERPOSE_TEXT_MAP, so their number is
		// returned as text.
		return lookupText(context, INTERPOSE_TEXT_MAP, role);
	}
	
	/**
	 * Reads map as consecutive code/resource-id pairs and returns the string for the first pair
	 * whose code equals value. For status 5 in STATUS_TEXT_MAP, the loop reaches i = 4, finds
	 * map[8] = 5 and returns the text of map[9]. With no match, the value itself is returned as a
	 * string.
	 */
	private static String lookupText(Context context, int[] map, int value) {
		int MAP_PAIR_SIZE = 2;
		// An odd-length map would leave its last entry unread, since length / 2 rounds down.
		for (int i = 0; i < map.length / MAP_PAIR_SIZE; i++) {
			if (map[i * MAP_PAIR_SIZE] == value) {
				Resources resources = context.getResources();
				return resources.getString(map[i * MAP_PAIR_SIZE + 1]);
			}
		}
		return String.valueOf(value);
	}
}
