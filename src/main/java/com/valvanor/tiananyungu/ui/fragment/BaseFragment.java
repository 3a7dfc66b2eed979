/*
 * Gives subclasses a progress dialog: the first show call creates a DialogUtil for the current
 * activity and later calls reuse it, while dismissProgressDialog hides it and drops the helper.
 */
package com.valvanor.tiananyungu.ui.fragment;

import com.valvanor.tiananyungu.utils.DialogUtil;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class BaseFragment extends SkinBaseFragment {
    public static final int PAGE_SIZE = 10;

    public static BaseFragment newInstance() {
        return new BaseFragment();
    }

    protected DialogUtil mDialogUtil;

    protected void showProgressDialog(String content) {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil(getActivity());
        }
        mDialogUtil.showProgressDialog(content);
    }


    protected void showProgressDialog(int stringResId) {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil(getActivity());
        }
        mDialogUtil.showProgressDialog(stringResId);
    }

    protected void dismissProgressDialog() {
        if (mDialogUtil != null) {
            mDialogUtil.dismissProgressDialog();
            // Clearing the field makes the next show call build a new DialogUtil from whatever
            // getActivity() returns at that moment.
            mDialogUtil = null;
        }
    }
}
