/*
 * Base fragment that takes the shared executor from the application delegate and resets the app's
 * resource configuration to defaults on creation. It also owns a progress dialog on the host
 * activity, which is shown only while that host is alive and is dismissed in onDestroy.
 */
package com.fenlario.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.util.concurrent.Executor;

public abstract class BaseFragment extends Fragment {
	protected static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * 线程池
     */
    public Executor mThreadPool;
    protected View contentView;

    public BaseFragment() {
        CCApplicationDelegate.getInstance();
        mThreadPool = CCApplicationDelegate.mThreadPool;

    }

    private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the shared Resources configuration with a fresh default Configuration, which
		// affects every resource loaded after this fragment is created.
		final Resources res = getResources();
		final Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

 
	@Override
	public void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
	}

    protected void showProgressDialog(int resId) {
        if (progressDialog == null) {
            // Built on the host activity, so the fragment must be attached when this runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(resId));
        }
        // Shows only when not already showing and when the host exists and is not finishing, so no
        // window is opened on a host that is going away.
        if (!progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // Nulls the field after dismissing, so the next showProgressDialog builds a new dialog
        // with its own message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
