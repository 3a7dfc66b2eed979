/*
 * Gathers the intent extra keys and numeric codes used by the topic screens, plus two static
 * helpers. One shows a single-choice dialog and reports the picked item to an
 * ITopicListDialogListener; the other opens PersonalCenterActivity with a given id.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.common.ITopicListDialogListener;

public class TopicHelper {
    /**
     * The same key string that ShareSubFragment writes literally when it opens a topic detail.
     */
    public static final String EXTRA_TOPIC_ID = "topic_ID";
    public static final String EXTRA_QUESTION_ID = "question_ID";
    public static final String EXTRA_QUESTION_TYPE = "question_type";
    /**
     * Key under which both share fragments read the returned TopicEntity in onActivityResult.
     */
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_TOPIC_TYPE = "topic_type";
    public static final String EXTRA_TOPIC_VISUAL = "topic_visual";
    public static final String EXTRA_TOPIC_VISUAL_VALUE = "topic_visual_value";
    public static final String EXTRA_TOPIC_VISUAL_USERGROUP_IDS = "topic_visual_usergroup_ids";
    public static final String EXTRA_TOPIC_VISUAL_USERGROUP_NAMES = "topic_visual_usergroup_names";

    /**
     * 问题类型
     */
    public static final int QUESTION_TYPE_A = 1;
    public static final int QUESTION_TYPE_B = 2;
    public static final int QUESTION_TYPE_C = 3;
    public static final int QUESTION_TYPE_D = 1;
    public static final int QUESTION_TYPE_E = 4;
    public static final int QUESTION_TYPE_F = 15;
    public static final int QUESTION_TYPE_G = 5;
    public static final int QUESTION_TYPE_H = 8;
    public static final int QUESTION_TYPE_I = 16;
    public static final int QUESTION_TYPE_J = 6;
    public static final int QUESTION_TYPE_K = 11;


    public static final int TOPIC_OPTION_A = 2;
    public static final int TOPIC_OPTION_B = 1;
    public static final int TOPIC_OPTION_C = 2;
    public static final int TOPIC_OPTION_D = 3;
    public static final int TOPIC_OPTION_E = 4;
    public static final int TOPIC_OPTION_F = 1;
    public static final int TOPIC_OPTION_G = 2;
    public static final int TOPIC_OPTION_H = 3;
    public static final int TOPIC_OPTION_I = 4;
    public static final int TOPIC_OPTION_J = 2;
    public static final int TOPIC_OPTION_K = 5;
    public static final int TOPIC_OPTION_L = 1;


    /**
     * 话题可见模式
     */
    public static final int VISUAL_MODE_A = 1;
    public static final int VISUAL_MODE_B = 2;
    public static final int VISUAL_MODE_C = 3;
    public static final int VISUAL_MODE_D = 4;
    public static final int VISUAL_MODE_E = 1;
    /**
     * A static listener shared by every dialog. It is replaced only when the passed context
     * implements the interface; otherwise the one from an earlier call stays in place.
     */
    static ITopicListDialogListener topicListListener;


    /**
     * Private constructor, because the class offers only static members.
     */
    private TopicHelper() {
    }

    /**
     * Shows a single-choice dialog and passes the selected item to the
     * context's ITopicListDialogListener.
     *
     * @param items Choices to list for selection.
     */
    public static void showSingleChoiceDialog(Context context, int action, View view,
                                              final String[] items, String title) {
        if (context instanceof ITopicListDialogListener) {
            topicListListener = (ITopicListDialogListener) context;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // -1 leaves no item checked at first. A click passes the index, the item's text and the
        // caller's action code to the listener, then closes the dialog.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                topicListListener.onListItemSelected(item, items[item], action);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The message string is passed to PersonalCenterActivity under the id extra.
     */
    public static void showTopicMessage(Activity activity, String message) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        intent.putExtra("id", message);
        activity.startActivity(intent);
    }
}
