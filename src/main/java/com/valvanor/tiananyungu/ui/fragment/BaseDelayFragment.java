/*
 * Puts off data loading until the fragment is set up and visible. onActivityCreated marks it
 * ready, then setUserVisibleHint or onResume calls initData2 whenever it is ready and visible and
 * the status is idle or failed. Each trigger loads again unless the subclass moves the status to
 * loading or success through setInitStatus. onDestroyView resets the status to null, which the
 * next onActivityCreated turns back into idle.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;

import timber.log.Timber;

public abstract class BaseDelayFragment extends BaseFragment {

    public enum InitStatus {
        loading, idle, success, failed
    }

    InitStatus initStatus;
    boolean dataReady;

    public void setInitStatus(InitStatus status) {
        initStatus = status;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (initStatus == null) {
            initStatus = InitStatus.idle;
        }
        dataReady = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (dataReady && getUserVisibleHint()) {
            Timber.i("" + initStatus);
            if (initStatus == InitStatus.idle || initStatus == InitStatus.failed) {
                Timber.i("InitData in setUserVisibleHint");
                initData2();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (dataReady && getUserVisibleHint()) {
            Timber.i("" + initStatus);
            if (initStatus == InitStatus.idle || initStatus == InitStatus.failed) {
                Timber.i("InitData in onResume");
                initData2();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initStatus = null;
    }

    public abstract void initData2();

}
