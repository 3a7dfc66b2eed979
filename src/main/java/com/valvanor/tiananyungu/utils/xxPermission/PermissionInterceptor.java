/*
 * Passes denied permissions to the caller's callback. For permanent denials it also shows a dialog
 * with the constructor's message, which opens the app's settings page.
 */
package com.valvanor.tiananyungu.utils.xxPermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 权限请求拦截器：权限被永久拒绝（不再询问）时，用给定的说明提示用户去应用设置里打开。
 */
public class PermissionInterceptor implements IPermissionInterceptor {

    private final String mMessage;

    public PermissionInterceptor(String message) {
        mMessage = message;
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                        List<String> deniedPermissions, boolean never,
                                        OnPermissionCallback callback) {
        if (callback != null) {
            // The callback always hears first, with the never flag, whether or not a dialog
            // follows.
            callback.onDenied(deniedPermissions, never);
        }
        // A plain denial never shows the dialog, and neither does a finishing activity.
        if (never && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限提醒")
                    .setMessage(mMessage)
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        // The app details page is addressed by a package: URI built from the
                        // activity's own package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
}
