package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for XXPermissions' IPermissionInterceptor (com.hjq, served only from JitPack): the steps
 * of a permission request, which an app's interceptor may override (e.g. to explain a refusal).
 */
public interface IPermissionInterceptor {

    /** Asks Android for the permissions. */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                          List<String> grantedPermissions, boolean all,
                                          OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> deniedPermissions, boolean never,
                                         OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
