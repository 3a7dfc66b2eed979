/*
 * Answers whether the current user holds a given permission. It reads the privilege list cached by
 * PrefUtil and fetches it from CCPlusAPI only when nothing is cached. fetchPermissions stores a
 * successful result with PrefUtil.saveUserPrivs before calling back, so later checks skip the
 * network. checkPermission therefore answers synchronously when a cached list exists and
 * asynchronously after the request otherwise. A failed or unsuccessful fetch yields false.
 */
package com.valvanor.tiananyungu.utils;

import android.text.TextUtils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.UserPrivs;

import java.util.List;

import okhttp3.Response;

/**
 * @desc: 权限获取工具类
 */
public class UserPermissionGroupUtils {


    /**
     * Created lazily on the first getInstance call. The class keeps no other state.
     */
    private static UserPermissionGroupUtils instance;

    private UserPermissionGroupUtils() {
    }

    public static UserPermissionGroupUtils getInstance() {
        if (instance == null) {
            instance = new UserPermissionGroupUtils();
        }
        return instance;
    }

    /**
     * callBackResult may be null, and every path checks it before use. The list passed back is
     * null on network failure or when the response lacks a true result flag or its data.
     */
    public void fetchPermissions(CallBackResult callBackResult) {
        CCPlusAPI.getInstance().getUserPrivs(new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The raw Callback delivers Object, so this cast relies on getUserPrivs returning
                // a UserPrivs.
                UserPrivs mData = (UserPrivs) o;
                handleUserPrivs(mData, response);
            }

            @Override
            public void failure(HttpError e) {
                // A network failure also shows a toast before reporting null.
                ToastUtil.show(R.string.get_failed_please_check);
                if (callBackResult != null)
                    callBackResult.permissionList(null);
            }

            public void handleUserPrivs(UserPrivs data, Response response) {
                if ((data != null) && data.result && data.data != null) {
                    // Saved only when the result flag is true and data is present, so a failed
                    // response never overwrites an existing cached list.
                    PrefUtil.saveUserPrivs(data.data.privs);
                    if (callBackResult != null)
                        callBackResult.permissionList(data.data.privs);
                } else if (callBackResult != null) {
                    callBackResult.permissionList(null);
                }
            }
        });
    }

    /**
     * 此方法用来判断是否具有权限
     *
     * @param type       - 权限类型
     * @param permission - 权限名称
     * @param callAdd    回调函数，此处处理时，需要回调函数的返回情况
     */
    public void checkPermission(final String type, final String permission, final CallCheckPermission callAdd) {
        // Only null counts as "not cached". An empty cached list is used as is and simply yields
        // false without any request.
        List<String> userPrivs = PrefUtil.getUserPrivs();
        if (userPrivs == null) {
            fetchPermissions(new CallBackResult() {
                @Override
                public void permissionList(List<String> list) {
                    retryCheckPermission(type, permission, callAdd, list);
                }
            });
        } else {
            checkPermissionInList(type, permission, userPrivs, callAdd);
        }
    }


    /**
     * list comes raw from the callback and may be null, which checkPermissionInList reports as
     * false.
     */
    private void retryCheckPermission(String type, String permission, CallCheckPermission callAdd, List list) {
        checkPermissionInList(type, permission, list, callAdd);
    }

    private void checkPermissionInList(String type, String permission, List<String> list, CallCheckPermission callAdd) {
        String permissionsResult = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A non-empty type takes precedence: the list is searched for type, and permission
                // is ignored. Only a null or empty type makes permission the search key. For
                // example, type "admin", permission "edit" and list ["edit"] give false.
                if (!TextUtils.isEmpty(type)) {
                    if (TextUtils.equals(list.get(i), type)) {
                        permissionsResult = list.get(i);
                        break;
                    }
                } else {
                    // This branch has no break, so the scan runs to the end, but any match still
                    // sets a non-null result.
                    if (TextUtils.equals(list.get(i), permission)) {
                        permissionsResult = list.get(i);
                    }
                }
            }
            if (null != callAdd) {
                // With a non-null list the callback always fires, with true exactly when a match
                // was found.
                callAdd.onResult(permissionsResult != null ? true : false);
            }
        } else {
            if (null != callAdd) {
                callAdd.onResult(false);
            }
        }


    }

    public interface CallCheckPermission {
        void onResult(boolean hasPermission);
    }

    public interface CallBackResult {
        void permissionList(List<String> list);
    }


}
