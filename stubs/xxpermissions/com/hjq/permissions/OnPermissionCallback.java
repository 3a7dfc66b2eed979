package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq, served only from JitPack): the answer
 * to a permission request.
 */
public interface OnPermissionCallback {

    /** granted: the permissions granted; all: whether every requested permission was. */
    void onGranted(List<String> permissions, boolean all);

    /** denied: the permissions refused; never: whether one was refused with "don't ask again". */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
