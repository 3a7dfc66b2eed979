/*
 * Lets the user enter a remark and submit an approval for a requisition passed in as JSON, then
 * returns the updated record to the caller. The submit button clears flag and calls execute.
 * validateSuggestion either stores the typed remark or, when it is blank, asks for confirmation;
 * the dialog's yes button sets flag, fills a default remark and calls execute again. The network
 * call runs on the base activity's thread pool, and all toasts are posted through mHandler so they
 * show on the main thread. A successful submission finishes with RESULT_OK and the record in the
 * "data" extra.
 */
package com.fenlario.activity.requisition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

public class RequisitionContentActivity extends BaseActivity{

	/**
	 * These are the what codes handled by mHandler; MSG_TOAST carries a string resource id in
	 * arg1.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_TOAST = 3;
	
	private EditText remarkEt;
	
	private RequisitionMaster requisition = new RequisitionMaster();
	/**
	 * 1 means approve and is the default when no action extra is sent. Only 1 leads to a server
	 * call; 2 only changes the header title.
	 */
	private int action = 1;
	private String msg;
	/**
	 * Set to true once the user has confirmed submitting without a remark, so validateSuggestion
	 * skips the blank check on the second execute. Each submit tap resets it.
	 */
	private boolean flag;
	
	/**
	 * Created on the main thread during construction, so it binds to the main looper and the
	 * worker task can post UI work to it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				T.showShortRes(RequisitionContentActivity.this, R.string.hint_success);
				break;
			case MSG_ERROR:
				T.showShortRes(RequisitionContentActivity.this, R.string.error_send);
				break;
			case MSG_TOAST:
				int arg1 = msg.arg1;
				T.showShortRes(RequisitionContentActivity.this, arg1);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.requesition_content_layout);
		Intent intent = getIntent();
		if(intent.hasExtra("data")){
			String jsonStr = intent.getStringExtra("data");
			requisition = JSonUtils.fromJson(jsonStr, RequisitionMaster.class);
		}
		if (intent.hasExtra("action")) {
			action = intent.getIntExtra("action", 0);
		}
		LogCatUtil.logMessage("==========="+intent.getStringExtra("data"));
		initHeader();
		initViews();
	}
	
	
    protected void initHeader(){
		
		Button backBtn = (Button) findViewById(R.id.iv_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView submitBtn = (TextView) findViewById(R.id.tv_right);
		submitBtn.setText(R.string.reject_send);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = false;
				execute();
			}
		});
		
		TextView headerTitileTv = (TextView) findViewById(R.id.header_title);
		headerTitileTv.setText(getActionDescription());
	}
	
	protected boolean validateSuggestion() {
		msg = remarkEt.getText().toString();
		// After confirmation the typed text is ignored, and the default remark set by the dialog
		// stays in place.
		if (flag) {
			return true;
		}
		if (!TextUtils.isEmpty(msg)) {
			requisition.setApproveSuggestion(msg);
			return true;
		} else {
			// The dialog is asynchronous. Returning false stops this execute call, and the yes
			// button starts a new one.
			showConfirmDialog();
		}
		return false;
	}

	protected void execute() {
		if (!validateSuggestion()) {
			return;
		}
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				// Runs on a pool thread. Status is always "Y" here, so the approve wording is the
				// one shown.
				RequisitionMaster rQMaster = submitApproval("Y");
				
				dismissProgressDialog();
				if (rQMaster != null) {
					Intent intent = new Intent();
					intent.putExtra("data", JSonUtils.toJson(rQMaster));
					setResult(RESULT_OK, intent);
					finish();
				} else {
		        	// When submitApproval has already posted a failure toast, this adds a second,
		        	// generic error toast; when action is not 1, this is the only message.
		        	mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}
		};
		
		// The progress dialog is shown before the task is queued, and the task dismisses it on
		// either outcome.
		showProgressDialog(R.string.sending);
        mThreadPool.execute(task);
	}
	
	private void showConfirmDialog(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.requistion_hint_input_approve_reasion_confirm)
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				flag = true;
				// This text, meaning none, is stored as the remark when the user confirms an empty
				// one.
				requisition.setApproveSuggestion("无");
				execute();
			}
		})
		.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	
	protected RequisitionMaster submitApproval(String status) {
		// Only approve (action 1) sends a request. It posts its own result toast and returns the
		// same record object on a "success" result, and otherwise returns null.
		if (action == 1) {
			String url = HttpParameters.approveUrl();
			Result result = RequisitionHelper.approve(requisition, 1, url);
			if (result!=null && "success".equals(result.getResult())) {
				showResultMessage(status, true);
				return requisition;
			}
			showResultMessage(status, false);
		}
		return null;
	}
	
	private void showResultMessage(String status, boolean success){
		int id = 0;
		if (success) {
			// compareTo returns 0 only when status equals "Y"; any other status picks the reject
			// wording.
			id = ("Y".compareTo(status) == 0) ? R.string.requistion_hint_approved : R.string.requistion_hint_rejected;
		}else{
			id = ("Y".compareTo(status) == 0) ? R.string.requistion_hint_approve_fail : R.string.requistion_hint_reject_fail;
		}
		showMessage(id);
	}
	
	private void showMessage(int id){
		// Messages go through the handler because this is called from the worker thread.
		Message msg = mHandler.obtainMessage(MSG_TOAST);
		msg.arg1 = id;
		mHandler.sendMessage(msg);
	}
    
    private void returnWithId(String id) {
    	Intent intent = new Intent();
    	intent.putExtra("id", id);
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    private void initViews(){
    	remarkEt = ((BanEmojiEditText) findViewById(R.id.edit_remark));
    }

    /**
     * Header title: 1 gives the agree text, 2 the reject text, and any other value an empty
     * string.
     */
    private CharSequence getActionDescription() {
    	if (action == 1) {
    		return getResources().getText(R.string.approval_agree);
    	} else if (action == 2) {
    		return getResources().getText(R.string.approval_reject);
		} else {
			return "";
		}
    }
    

}
