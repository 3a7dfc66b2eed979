/*
 * Shared base for the compose screens. onCreate inflates the layout and calls initView, which
 * wires the buttons, title field, category row and image grid and starts loading categories on
 * mThreadPool. Subclasses override initView, calling super first since the view fields are set
 * there, and supply send and checkInput, which the release button triggers. Back and cancel leave
 * at once when nothing was entered and ask otherwise. A key listener deletes a whole @ mention on
 * backspace using the pre-edit text snapshot.
 */
package com.fenlario.activity.topic.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.Category;
import com.fenlario.common.entity.CateoryEntity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.exception.NetworkState;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;

public abstract class QuestionReleaseBase extends BaseActivity implements View.OnClickListener, ITopicListDialogListener{
	
	protected View rootView;
	protected View typeLayout;

	protected ShareGridView imageGrid;
	protected EditText titleEdit;
	private AlertDialog confirmDialog;
	/**
	 * Captured in beforeTextChanged, so it holds the title as it was before the latest edit.
	 */
	private String lastTitleText;
	protected EditText descriptionEdit;
	protected View dividerLine;
	private View noNetworkView;
	private InputMethodManager mInputManager;
	private TextView mTitleTv;
	private static final int STATE_ONE  = 1;
	private static final int STATE_TWO = 2;

	
	protected TextView typeResultTv;
	/**
	 * Set together with the label in typeResultTv by the picker; stays null until a pick is made.
	 */
	protected String categoryId;
	
	/**
	 * Parallel arrays filled by loadCategories on a worker thread; index i of one matches index i
	 * of the other.
	 */
	private String[] categoryNames;
	private String[] categoryIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_content);
		
		initView();
		refreshMediaStorage();
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	
	/**
	 * Broadcasts a media-mounted intent for the media directory; any exception is printed and
	 * swallowed so onCreate carries on.
	 */
	private void refreshMediaStorage() {
		try {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Constants.MEDIA_DIR));
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depends on mTitleTv, which initView assigns, so subclasses call it after super.initView.
	 */
	protected void setTitleRes( int key) {
		mTitleTv.setText(key);
	}

	
	
	protected void initView() {
		mTitleTv = (TextView)findViewById(R.id.title_tv);
		findViewById(R.id.share_release_btn).setOnClickListener(this);
		View cancelBtn =  findViewById(R.id.share_release_cancel_btn);
		cancelBtn.setOnClickListener(this);

		titleEdit = (EditText) findViewById(R.id.my_question_title_et);
		descriptionEdit = (EditText) findViewById(R.id.my_question_des_et);

		dividerLine = findViewById(R.id.line2);
		typeLayout = findViewById(R.id.layout_question_type);
		
		titleEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int position, int after, int count) {
				//nothing to do
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int position, int after, int count) {
				lastTitleText = titleEdit.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		titleEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return handleBackspaceAtMention(keyCode, event);
			}
		});
		
		typeLayout = findViewById(R.id.layout_question_type);
		typeResultTv = (TextView) findViewById(R.id.tv_type_result);
		typeLayout.setOnClickListener(this);

		imageGrid = (ShareGridView) findViewById(R.id.question_release_gv);

		// The picker reads whatever the arrays hold at the moment it opens.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				loadCategories();
			}
		});

		
		noNetworkView = findViewById(R.id.share_view_group);

		noNetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSystemSettings();
			}
		});
		Button retryBtn = (Button) findViewById(R.id.share_no_network_view_bb);
		retryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSystemSettings();
			}
		});
	}



	private void showLeaveConfirm(int title, int content){
		// The dialog is built once and reused, so title and content from the first call stay for
		// later calls.
		if(confirmDialog == null){
			confirmDialog = new AlertDialog.Builder(QuestionReleaseBase.this)
			.setTitle(title)
			.setMessage(content)
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).create();
		}
		confirmDialog.show();
	}

	private void showNoNetworkView() {
		noNetworkView.setVisibility(View.VISIBLE);
		noNetworkView.setFocusable(true);
	}

	@Override
	public void onBackPressed() {
		// An image list of size one or less counts as empty, so with no title the screen closes
		// without asking.
		if (TextUtils.isEmpty(titleEdit.getText().toString()) && imageGrid.getImageList().size() <= 1) {
			super.onBackPressed();
			finish();
		} else {
			showLeaveConfirm(R.string.cancle, R.string.cancle_release);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume so the banner follows network changes made in settings.
		if (!NetworkState.checkNetWorkState(this)) {
			showNoNetworkView();
		} else if(noNetworkView != null) {
			noNetworkView.setVisibility(View.GONE);
			noNetworkView.setFocusable(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imageGrid.onResult(requestCode, resultCode, data);
	}

	/**
	 * 处理删除操作：键盘删除时删除@的整体
	 */
	private boolean handleBackspaceAtMention(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Adding one maps the cursor back into lastTitleText, since key-up follows the
				// down event that already removed a character. Example: cursor 6 looks up position
				// 7. With no cursor, -1 becomes 0 and the lookup is skipped.
				int selectionStart = titleEdit.getSelectionStart() + 1;
				if (selectionStart > 0) {
					AtEntity head = TopicParserUtil.findAtEntity(lastTitleText, selectionStart);
					if(head != null) {
						// Offsets come from the pre-edit text, so the end is pulled back by one;
						// the event is consumed whether or not a mention was found.
						titleEdit.getText().delete(head.start, head.end - 1);
					}
					return true;
				}
			}
		}
		return false;
	}

	public int getAppVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	protected void hideKeyboard() {
		// Uses the grid's window token; mInputManager is null until onCreate has set it.
		mInputManager.hideSoftInputFromWindow(imageGrid.getWindowToken(), 0);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets static state on the application delegate: the count goes to zero and the shared
		// image map is emptied.
		CCApplicationDelegate.count = 0;
		CCApplicationDelegate.mImageMap.clear();
	}

	protected abstract void send();

	protected abstract boolean checkInput();

	@Override
	public void onClick(View v) {
		// Routes clicks from the cancel button, the release button and the category row; other ids
		// are ignored.
		int id = v.getId();
		if (id == R.id.share_release_cancel_btn) {
			mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			onCancelPressed();
		} else if (id == R.id.share_release_btn) {
			hideKeyboard();
			send();
		} else if(id==R.id.layout_question_type){
			hideKeyboard();
			showCategoryPicker();
		}
	}

	private void loadCategories() {
		HttpApi httpApi = HttpApi.getInstance(this);
		String url = HttpParameters.questionCategories();
		Log.w("TAG", "1" + url);
		CateoryEntity re = httpApi.doGetRequest(url, CateoryEntity.class, false, false);
		// Default ids apply when the request or its list is missing; categoryNames then stays as
		// it was, null on a first failure, so the picker shows no items.
		categoryIds = new String[]{"1",""};	//分类加载失败时使用的默认值
		Log.w("TAG", "-2-" + re);
		if (re != null && re.getQuestionCategoryList() != null) {
			Group<Category> QuestionCategoryList = re.getQuestionCategoryList();
			int len = QuestionCategoryList.size();
			categoryNames = new String[len];
			categoryIds = new String[len];
			for(int i = 0; i < len ; i++) {
				categoryNames[i] = QuestionCategoryList.get(i).getName();
				categoryIds[i] = QuestionCategoryList.get(i).getId();
				Log.w("TAG", "1" + categoryNames[i]);
				Log.w("TAG", "1" + categoryIds[i]);
			}
		}
	}

	private void showCategoryPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.question_type);
		builder.setItems(categoryNames, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen row index selects from both arrays; a null name shows as empty text,
				// which checkQuestionInput treats as no category.
				categoryId = categoryIds[which];
				typeResultTv.setText(categoryNames[which] == null ? "":categoryNames[which]);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	

	private void onCancelPressed() {
		// Same emptiness rule as onBackPressed, but it only finishes, without the default back
		// handling.
		if (TextUtils.isEmpty(titleEdit.getText().toString()) && imageGrid.getImageList().size() <= 1) {
			finish();
		} else {
			showLeaveConfirm(R.string.cancle, R.string.cancle_release);
		}
	}

	@Override
	public void onListItemSelected(int dialogType, String dialogName, int mCheckedItem) {
		
	}
}
