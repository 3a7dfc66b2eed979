/*
 * Returns true when NetUtil reports a network. Otherwise it shows the network-unavailable toast
 * and returns false, so a caller can stop before building a request.
 */
package com.fenlario.common.exception;

import android.content.Context;

import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.NetUtil;
import com.valvanor.tiananyungu.R;

/**
 * Checks the network before a request and tells the user when there is none.
 */
public class NetworkState {

    public static boolean checkNetWorkState(Context context) {
        if (NetUtil.isNetworkAvailable(context)) {
            return true;
        }
        CustomToast.showResource(context, R.string.office_network_unavailable);
        return false;
    }
}
