/*
 * Finds the component that launches this app and broadcasts the unread count together with that
 * package and class name, so that a listening launcher can draw the number on the right icon.
 */
package com.valvanor.tiananyungu.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * 应用角标: puts the unread count on the launcher icon through the badge broadcast that launchers
 * listen for. A count below 1 clears the badge.
 */
public class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher activity has no icon to mark, so nothing is sent.
        if (launch == null) {
            return;
        }
        ComponentName launcher = launch.getComponent();
        // When the launch intent names no explicit component, the activity the package manager
        // resolves for it supplies the class name.
        if (launcher == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
            if (info == null) {
                return;
            }
            launcher = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // A negative count is sent as 0; for example, -3 becomes 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
