/*
 * Gives address-book fragments a broadcast receiver, a shared progress dialog and a permission
 * path. The receiver is registered on the hosting activity in onCreate, removed in onDestroy, and
 * calls the subclass's refreshData. System permission results are forwarded to EasyPermissions,
 * which reports back through onPermissionsGranted and onPermissionsDenied. A permanent denial
 * opens the app settings dialog with text from getRationaleMessage.
 */
package com.fenlario.activity.address;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.valvanor.tiananyungu.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for the address-book tabs. It refreshes on the "com.fenlario.address.update" broadcast and
 * routes permission results through EasyPermissions.
 */
public abstract class AddressBaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * A request code subclasses can use so that permission results can be told apart by
     * requestCode.
     */
    protected static final int CONTACTS_RC = 195;

    protected UpdateAddressReceiver updateReceiver;
    private ProgressDialog progressDialog;                 // 进度弹框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateReceiver = new UpdateAddressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenlario.address.update");
        // The receiver is registered on the activity, and onDestroy unregisters it from that same
        // activity.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    /**
     * 刷新通讯录界面
     */
    public abstract void refreshData();

    protected void showProgressDialog(int msgId) {
        // The message is set only when the dialog is created, so a later call while the dialog
        // exists ignores msgId and shows the earlier text.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getActivity().getResources().getString(msgId));
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null){
            progressDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog build a fresh dialog with
            // its own message.
            progressDialog = null;
        }
    }

    /**
     * 某个广播的action为com.fenlario.address.update时刷新通讯录界面
     */
    public class UpdateAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fenlario.address.update")) {
                refreshData();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions checks the results and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("应用权限")
                    .setRationale(getRationaleMessage(requestCode))
                    .build()
                    .show();
        }
    }

    /**
     * Subclasses can override this to give a message per requestCode; the default ignores the
     * code.
     */
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.rationale_ask_again_cn);
    }
}
