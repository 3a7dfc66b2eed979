/*
 * Shows a dialog that sends the user to the system's notification settings when notifications are
 * off, and measures the on-screen navigation bar. The dialog's positive button gets its settings
 * intent from notificationSettingsIntent, which picks the screen by platform version.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;

import androidx.core.app.NotificationManagerCompat;

/**
 * 与系统设置相关的小工具：通知权限提示、导航栏检测。
 */
public class PhoneSystemManager {

    /**
     * 应用通知被关闭时，提示用户去系统设置里打开；已打开时什么也不做。
     */
    public static void showNotificationPrompt(final Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        // Nothing is remembered between calls, so every call made while notifications stay off
        // shows the dialog again.
        new AlertDialog.Builder(activity)
                .setTitle("开启通知")
                .setMessage("通知已关闭，开启后才能及时收到消息提醒。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivity(notificationSettingsIntent(activity));
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static Intent notificationSettingsIntent(Activity activity) {
        Intent intent;
        // From Android O the app's own notification page exists and takes the package as an extra.
        // Older versions fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        return intent;
    }

    public static class AndroidWorkaround {

        /**
         * 屏幕实际高度大于可用高度时，说明底部有虚拟导航栏。
         */
        public static boolean hasNavigationBar(Activity activity) {
            // getSize leaves out system decorations while getRealSize covers the whole display, so
            // a gap on either axis means a bar; checking x as well catches a bar at the side in
            // landscape.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y > size.y || realSize.x > size.x;
        }

        /**
         * 系统资源 navigation_bar_height 的像素值，没有时为 0。
         */
        public static int getNavigationBarHeight(Activity activity) {
            Resources resources = activity.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimension does not exist. The value is read even
            // when no bar is shown, so pair this with hasNavigationBar.
            return id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }
    }
}
