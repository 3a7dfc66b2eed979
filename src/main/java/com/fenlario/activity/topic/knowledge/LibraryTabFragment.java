/*
 * Shows a knowledge library screen with three pages in a ViewPager (all, collected, and uploaded
 * by the current member), each a pull-up-to-load list fed by a POST request, plus a two-level
 * category picker and a search box. onCreateView builds the views and the title popup, then loads
 * categories; once they arrive, load() fetches all three pages off the main thread and mHandler
 * binds them. libraryAdapters, pageViews and libraryGroups are parallel lists indexed by page
 * position 0, 1, 2, and the three record-start fields carry paging state between requests. Search,
 * category choice and pull-up all go through refreshPage, whose result onPageLoaded either
 * replaces or appends to the stored group.
 */
package com.fenlario.activity.topic.knowledge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.Global;
import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.ui.widget.linklistview.LinkListParentAdapter;
import com.fenlario.common.ui.widget.linklistview.LinkListSubAdapter;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.NotificationsUtil;
import com.fenlario.model.library.Category;
import com.fenlario.model.library.CategoryResult;
import com.fenlario.model.library.Library;
import com.fenlario.model.library.LibraryResult;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 知识库
 * 
 */

public class LibraryTabFragment extends BaseFragment implements OnClickListener{

	/**
	 * Public static reference, replaced on each onCreateView; the public addLibrary and
	 * removeLibrary methods can be reached through it.
	 */
	public static LibraryTabFragment instance;
	private View mContentView;
	private HttpApi httpApi;
	private int screenWidth;
	private EditText searchEt;
	//tabbar的一些组件
	private TitleBar tvCenter;
	private TextView titleTv;
	private LinearLayout titleLl;
	private ImageView titleArrowIv;
	private int popupXOffset;
		
	private ViewPager mPager;
	private List<PullToRefreshListView> pageViews;
	private List<LibraryAdapter> libraryAdapters = new ArrayList<LibraryAdapter>();
	private List<Group<Library>> libraryGroups = new ArrayList<Group<Library>>();
	/**
	 * Paging offsets for pages 0, 1 and 2. loadLibraries stores the recordStart returned with each
	 * non-empty result, buildLibraryParams sends it with the next request for that page, and
	 * resetRecordStart zeroes one before a fresh search.
	 */
	private int allRecordStart, collectRecordStart, myRecordStart;

	private View linkListLayout;
	private ListView parentListView;
	private ListView subListView;
	private View parentHeaderView;
	private View subHeaderView;
	private TextView parentCategoryTv;
	private TextView subCategoryTv;
	
	private LinkListParentAdapter parentAdapter;
	private LinkListSubAdapter subAdapter;
	/**
	 * Row index in parentListView counting its header, so 0 means the header row for all
	 * categories and n means parentAdapter item n-1.
	 */
	private int selectedParentPosition;
	/**
	 * Sent only with page 0 requests; null or empty means no filter.
	 */
	private String categoryId;
	private String categoryParentId;
	
	/**
	 * Every second-level category gathered from all first-level ones, shown when the header row of
	 * the parent list is chosen.
	 */
	Group<Category> allSubCategories;
	
	private PopupWindow popupWindow;
	private View popupView;
	
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int MSG_RENEW = 1;
	private static final int MSG_REFRESH_ADAPTERS = 2;
	
	/**
	 * Not a message code: refreshAdapters uses it as a bound, so it notifies adapters 0 and 1.
	 */
	private static final int MSG_REFRESH_ADAPTERS_ALT = 1;
	
	
	/**
	 * Page selected in mPager, updated in onPageSelected and used as the target page for search,
	 * category and pull-up requests.
	 */
	protected int mCurrentPosition;
	protected int mPosition;
	
	protected TopicEntity topicEntity;
	protected TopicEntity subTopicEntity;
	private View placeholderView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header views are inflated before initViews, which adds them to the lists. The
		// category load comes last because its callback fills parentAdapter and subAdapter, which
		// initViews creates.
		instance = this;
		mContentView = inflater.inflate(R.layout.library_layout, container, false);
		parentHeaderView = inflater.inflate(R.layout.link_listview_header, null);
		subHeaderView = inflater.inflate(R.layout.link_sub_listview_header, null);
		httpApi = HttpApi.getInstance(getActivity());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		initViews();
		initTitleBar();
		setupPopupWindow();
		loadCategories();
		return mContentView;
	}

	/**
	 * Builds the 180 dp page-switch popup once. It is focusable, with a transparent background, so
	 * a touch outside dismisses it, and the dismiss listener turns the title arrow back down in
	 * the colour that suits the status bar.
	 */
	private void setupPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popup_tab_of_library, null, true);
		popupWindow = new PopupWindow(popupView, ContextUtil.dip2px(getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (StatusBarUtil.isLightStatusBar(getActivity())) {
					titleArrowIv.setImageResource(R.drawable.ic_arrow_black_down);
				}else {
					titleArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});
		
		//三个按钮绑定事件
		popupView.findViewById(R.id.library_popup_all).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.library_popup_collect).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.library_popup_my).setOnClickListener(popupClickListener);
		
		//默认全部知识库被选中
		popupView.findViewById(R.id.library_popup_all).setSelected(true);
		
	}

	/**
	 * Fetches the category tree, fills the two picker lists, then starts the three page loads on
	 * mThreadPool. The progress dialog shown here is dismissed only after load() finishes, so it
	 * covers both steps. The page loads start even when the category request returns nothing.
	 */
	private void loadCategories() {
		new AsyncTask<Void, Void, CategoryResult>() {
			@Override
			protected CategoryResult doInBackground(Void... params) {
				HttpApi httpApi = HttpApi.getInstance(getActivity());
				CategoryResult categoryResult = null;
				categoryResult = httpApi.doGetRequest(HttpParameters.docCategoryUrl(), CategoryResult.class, false, false);
				return categoryResult;
			}
	
			@Override
			protected void onPostExecute(CategoryResult result) {
				applyCategories(result);
			}
	
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}
	
			protected void applyCategories(CategoryResult result) {
				if(result != null && result.getDocCategory() != null && result.getDocCategory().size() > 0) {
					//一级分类
					Group<Category> group = result.getDocCategory();
					Group<Category> subGroupAll = new Group<Category>();
					
					// Entries with a null or empty name are removed from this same group below,
					// while the sub-lists of the others are gathered into subGroupAll.
					parentAdapter.setGroup(group);
					
					Iterator<Category> itr = group.iterator();
					while (itr.hasNext()) {
						Category category = itr.next();
						if(category == null || TextUtils.isEmpty(category.getCategoryName())) {
							itr.remove();
						}else {
							//二级分类
							if(null == category.getSubDocCategoryList()||category.getSubDocCategoryList().size() == 0) {
							}else {
								subGroupAll.addAll(category.getSubDocCategoryList());							
							}
						}
					}
					
					allSubCategories = subGroupAll;
					subAdapter.setGroup(subGroupAll);
					
				}
				
				mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						load();
						dismissProgressDialog();
					}
				});
			}
		}.execute();
	}
	
	private void updateTabSelection(){
		//默认不显示listview的layout
		linkListLayout.setVisibility(View.GONE);
		
		switch (mCurrentPosition) {
		case 0:
			titleTv.setText(R.string.tip_all_library);
			//修改弹出的框的状态
			popupView.findViewById(R.id.library_popup_all).setSelected(true);
			popupView.findViewById(R.id.library_popup_collect).setSelected(false);
			popupView.findViewById(R.id.library_popup_my).setSelected(false);
			break;
		case 1:
			titleTv.setText(R.string.tip_collect_library);
			//修改弹出的框的状态
			popupView.findViewById(R.id.library_popup_all).setSelected(false);
			popupView.findViewById(R.id.library_popup_collect).setSelected(true);
			popupView.findViewById(R.id.library_popup_my).setSelected(false);
			break;
		case 2:
			titleTv.setText(R.string.tip_publish_library);
			//修改弹出的框的状态
			popupView.findViewById(R.id.library_popup_all).setSelected(false);
			popupView.findViewById(R.id.library_popup_collect).setSelected(false);
			popupView.findViewById(R.id.library_popup_my).setSelected(true);
			
			break;

		default:
			break;
		}
		
	}
	
	private void showPopup(View v) {
		// Centres the popup when the anchor starts at the left screen edge. For example, a 540 px
		// popup on a 1080 px screen gives -270 + 540 = 270, so it spans 270 to 810.
		popupXOffset = -popupWindow.getWidth()/2 + screenWidth/2;
		popupWindow.showAsDropDown(v, popupXOffset, 6);
	}

	@Override
	public void onDestroyView() {
		// Each page adapter is stopped before the views go away.
		for (LibraryAdapter libraryAdapter : libraryAdapters) {
			libraryAdapter.stop();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		linkListLayout = mContentView.findViewById(R.id.linkListViewLayout);
		parentCategoryTv = (TextView) mContentView.findViewById(R.id.library_category_parent_tv);
		subCategoryTv = (TextView) mContentView.findViewById(R.id.library_category_sub_tv);
		parentListView = (ListView) mContentView.findViewById(R.id.parentListView);
		// Because each list has a header, click position 0 is the header and item positions are
		// shifted by one, hence the position - 1 lookups below.
		parentListView.addHeaderView(parentHeaderView);
		parentAdapter = new LinkListParentAdapter(getActivity());
		parentListView.setAdapter(parentAdapter);
		
		subListView = (ListView) mContentView.findViewById(R.id.subListView);
		subListView.addHeaderView(subHeaderView);
		subAdapter = new LinkListSubAdapter(getActivity());
		subListView.setAdapter(subAdapter);
		
		parentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//记录父级位置
				selectedParentPosition = position;
				//刷新显示
				parentAdapter.setSelectedPosition(position);

				if(position > 0) {
					//除“全部”之外，显示所选一级分类的二级内容
						Category category = (Category) parentAdapter.getItem(position - 1) ;
						subAdapter.setGroup(category.getSubDocCategoryList());
				}else{
					// Falls back to an empty group when categories never loaded, so the sub list
					// is not given null.
					if(allSubCategories == null) {
						allSubCategories = new Group<Category>();
					}
					//显示全部二级分类
					subAdapter.setGroup(allSubCategories);
				}
			}
		});
		
		subListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				linkListLayout.setVisibility(View.GONE);
				
				// selectedParentPosition may also have been moved by findCategoryNameById on an
				// earlier sub click.
				if(selectedParentPosition > 0) {
					//更新父级类别
					Category category = (Category) parentAdapter.getItem(selectedParentPosition-1);
					categoryParentId = category.getId();
					parentCategoryTv.setText(category.getCategoryName());
				}else {
					//更新父级类别
					categoryParentId = null;
					parentCategoryTv.setText(R.string.tip_all_category);
				}
				
				// A specific sub category overrides the parent picked on the left. Its parentId
				// becomes categoryParentId, and the parent label is looked up by that id, even
				// when the header row was chosen on the left.
				if(position > 0) {
					//更新二级类别
					Category subCategory = (Category) subAdapter.getItem(position-1);
					subCategoryTv.setText(subCategory.getCategoryName());
					
					String parentName = findCategoryNameById(subCategory.getParentId());
					if(!TextUtils.isEmpty(parentName)) {
						parentCategoryTv.setText(parentName);
					}
					
					categoryId = (subCategory.getId());
					categoryParentId = subCategory.getParentId();
					
				}else{
					categoryId = null;
					subCategoryTv.setText(R.string.tip_all_category);
				}
				
				// Only allRecordStart is reset because category filters go out only with page 0
				// requests; the page refreshed is still mCurrentPosition.
				allRecordStart = 0;
				refreshPage(false, mCurrentPosition);
				
			}

			
		});
		

		// Cleared first so the three createPageListView calls put their adapters at indices 0, 1,
		// 2, matching pageViews.
		libraryAdapters.clear();
		libraryGroups.clear();
		pageViews = new ArrayList<PullToRefreshListView>();
		pageViews.add(createPageListView());
		pageViews.add(createPageListView());
		pageViews.add(createPageListView());

		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter adapter = new TopicPageAdapter(pageViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				mCurrentPosition = position;
				
				// renew rebinds every page to its libraryGroups entry. A fresh load is stored
				// there too, so it stays in place when the page changes.
				updateTabSelection();
				
				renew();
				
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		initSearchBar();
		
	}

	/**
	 * 搜索
	 */
	private void initSearchBar() {
		searchEt = (EditText) mContentView.findViewById(R.id.address_select_et);
		final ImageButton searchDeleteIb = (ImageButton) mContentView.findViewById(R.id.address_search_delete_ib);
		searchEt.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search; returning true consumes the key so
				// it is not handled further.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					resetRecordStart(mCurrentPosition);
					refreshPage(false, mCurrentPosition);
					return true;
				}
				return false;
			}
		});
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is cleared while the box has focus, and it is restored, with the
				// keyboard hidden, when focus leaves.
				if (hasFocus) {
					searchDeleteIb.setVisibility(View.VISIBLE);
					searchEt.setHint("");
					
				}else{
					searchDeleteIb.setVisibility(View.GONE);
					searchEt.setHint(R.string.tip_search);
					
					ImeHeper.hideSoftInput(getActivity(), searchEt);
				}
			}
		});
		searchDeleteIb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears focus before the text so the focus listener hides the button and
				// keyboard, then reloads the current page with an empty search.
				searchEt.clearFocus();
				searchEt.setText("");
				searchDeleteIb.setVisibility(View.GONE);
				
				resetRecordStart(mCurrentPosition);
				refreshPage(false, mCurrentPosition);				
			}
		});
	}

	/**
	 * Zeroes the paging offset of one page; positions other than 0 to 2 are ignored.
	 */
	private void resetRecordStart(int pos) {
		switch (pos) {
		case 0:
			allRecordStart = 0;
			break;
		case 1:
			collectRecordStart = 0;
			break;
		case 2:
			myRecordStart = 0;
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the name of the first-level category with a matching id, or "" when the id is null,
	 * no categories are loaded, or nothing matches. As a side effect it sets
	 * selectedParentPosition to the match's index plus one for the header, so index 2 gives 3.
	 */
	private String findCategoryNameById(String subParentId) {
		if(subParentId == null || parentAdapter == null || parentAdapter.getGroup() == null || parentAdapter.getGroup().size() == 0) {
			return "";
		}
		Group<Category> group = parentAdapter.getGroup();
		for(int parentPosition = 0; parentPosition < group.size(); parentPosition++) {
			Category parentCategory = group.get(parentPosition);
			if(parentCategory.getId().equals(subParentId)) {
				selectedParentPosition = parentPosition+1;
				return parentCategory.getCategoryName();
			}
		}
		
		
		
		return "";
	}

	/**
	 * Builds one page from a fresh adapter with an empty group. The adapter serves as both list
	 * adapter and scroll listener, and it is appended to libraryAdapters so its index follows call
	 * order.
	 */
	private PullToRefreshListView createPageListView() {

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		LibraryAdapter libraryAdapter = new LibraryAdapter(getActivity());
		libraryAdapter.setGroup(new Group<Library>());

		PullToRefreshListView listView = (PullToRefreshListView) mInflater.inflate(R.layout.p_pull_listview_layout, null , false);

		// Only pull-from-end is enabled; a pull-up loads the next batch for the current page.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				loadMore(pullToRefreshBase);
			}

		});
		ListView adsListView = listView.getRefreshableView();
		adsListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still scroll after the keyboard is hidden.
				ImeHeper.hideSoftInput(getActivity(), v);
				return false;
			}
		});
		adsListView.setAdapter(libraryAdapter);
		adsListView.setOnScrollListener(libraryAdapter);
		libraryAdapters.add(libraryAdapter);

		return listView;
	}
	
	/**
	 * Load-more always targets mCurrentPosition; onPageLoaded later stops the pull indicator.
	 */
	private void loadMore(final PullToRefreshBase<ListView> pullToRefreshBase) {
		refreshPage(true, mCurrentPosition);
	}
	
	/**
	 * Binds each adapter to the group at the same index and gives pages with no rows an empty
	 * view. It does nothing until both lists are non-empty. It reads libraryGroups at every
	 * adapter index, so it needs at least as many groups as adapters (three each after load).
	 */
	private void renew() {
		if (!(libraryAdapters.size() > 0 && libraryGroups.size() > 0)) {
			return;
		}
		
		for (int i = 0; i < libraryAdapters.size(); i++) {
			libraryAdapters.get(i).setGroup(libraryGroups.get(i));
			//无数据时设置Empty View
			if (libraryGroups.get(i).size() == 0 && getActivity() != null && !getActivity().isFinishing()) {
				TextView emptyView = ContextUtil.createEmptyView(getActivity());
				pageViews.get(i).setEmptyView(emptyView);
			}
		}
	}
	
	
	/**
	 * Notifies adapters 0 and 1, the all and collected pages whose groups addLibrary and
	 * removeLibrary change in place; both lists must hold at least two entries.
	 */
	private void refreshAdapters() {
		if (!(libraryAdapters.size() > MSG_REFRESH_ADAPTERS_ALT && libraryGroups.size() > MSG_REFRESH_ADAPTERS_ALT)) {
			return;
		}
		for (int i = 0; i < MSG_REFRESH_ADAPTERS_ALT +1; i++) {
			libraryAdapters.get(i).notifyDataSetChanged();
		}
	}
	
	/**
	 * Built with the looper of the thread that creates the fragment; load() posts here so list
	 * updates run on that thread rather than on mThreadPool.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RENEW:
				renew();
				break;
			case MSG_REFRESH_ADAPTERS:
				refreshAdapters();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Shows the arrow beside the title in black or white to suit the status bar. Tapping the title
	 * shows the popup under the title bar and turns the arrow up while it is showing.
	 */
	private void initTitleBar() {
		tvCenter = (TitleBar)mContentView.findViewById(R.id.bar);
		titleLl = tvCenter.getTitleLl();
		
		titleTv = tvCenter.getTitleTv();
		
		titleArrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
		titleArrowIv.setVisibility(View.VISIBLE);
		if (StatusBarUtil.isLightStatusBar(getActivity())) {
			titleArrowIv.setImageResource(R.drawable.ic_arrow_black_down);
		}else {
			titleArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
		}
		
		titleLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(tvCenter);
				if (popupWindow.isShowing()) {
					if (StatusBarUtil.isLightStatusBar(getActivity())) {
						titleArrowIv.setImageResource(R.drawable.ic_arrow_black_up);
					}else {
						titleArrowIv.setImageResource(R.drawable.ic_arrow_white_up);
					}
				}else {
					if (StatusBarUtil.isLightStatusBar(getActivity())) {
						titleArrowIv.setImageResource(R.drawable.ic_arrow_black_down);
					}else {
						titleArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
					}
				}
			}
		});
	}
	
	/**
	 * Changing mPager's page leads to onPageSelected, which updates the title, syncs the popup
	 * rows and rebinds the pages; dismissing the popup then resets the arrow.
	 */
	OnClickListener popupClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//刷新界面
			int id = v.getId();
			if (id == R.id.library_popup_all) {
				mPager.setCurrentItem(0);
			} else if (id == R.id.library_popup_collect) {
				mPager.setCurrentItem(1);
			} else if (id == R.id.library_popup_my) {
				mPager.setCurrentItem(2);
			}
			
			//隐藏自身
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on mThreadPool, so the three requests go out one after another off the main thread. The
	 * groups are collected in order 0, 1, 2 and handed to libraryGroups on the main thread, so that
	 * it lines up with libraryAdapters and pageViews by index. MSG_RENEW then hands the binding to mHandler.
	 */
	private void load() {
		final List<Group<Library>> groups = new ArrayList<Group<Library>>();
		groups.add(loadLibraries(0));
		groups.add(loadLibraries(1));
		groups.add(loadLibraries(2));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				libraryGroups.clear();
				libraryGroups.addAll(groups);
			}
		});
		// Sent after the post, through the same queue, so the groups are in libraryGroups before
		// renew reads them.
		mHandler.sendEmptyMessage(MSG_RENEW);
	}
	
	/**
	 * Inserts at the top of the collected page's stored group. It is callable only after load has
	 * filled libraryGroups, since get(1) needs at least two entries.
	 */
	public void addLibrary(Library library) {
		//添加一条记录，到收藏的所有库，刷新列表
		libraryGroups.get(1).add(0, library);
		mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTERS);
	}

	public void removeLibrary(Library library) {
		//删除一条记录，同时在所有列表中的记录清除收藏标择，刷新列表
		Group<Library> allLibraries = libraryGroups.get(0);
		Group<Library> collectLibraries = libraryGroups.get(1);
		
		// This removal relies on Library.equals, while the all page is matched by id and only has
		// its collected flag cleared.
		collectLibraries.remove(library);
		
		if (allLibraries != null && allLibraries.size()>0) {
			for (Library libraryL : allLibraries) {
				if (libraryL.getId().equals(library.getId())) {
					libraryL.setIfCollectByMe(false);
				}
			}
		}
		
		mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTERS);
	}

	/**
	 * 
	 * @param type (0：全部，1：收藏的，2：我上传的)
	 */
	private Group<Library> loadLibraries(int type) {
		HttpApi httpApi = HttpApi.getInstance(getActivity());
		LibraryResult libraryResult = httpApi.doPostRequest(HttpParameters.docLibraryListBaseUrl(), buildLibraryParams(type), LibraryResult.class, false, true);
		Group<Library> libraries = new Group<Library>();
		if(null == libraryResult || null == libraryResult.getDocLibraryList() || libraryResult.getDocLibraryList().size() <= 0) {
			//返回的空result会被封装到Group中去
		}else {
			libraries.addAll(libraryResult.getDocLibraryList());
			if (null != libraryResult.getDocLibraryPage()) {
				if (type == 0) {
					allRecordStart = libraryResult.getDocLibraryPage().getRecordStart();
				}else if (type == 1) {
					collectRecordStart = libraryResult.getDocLibraryPage().getRecordStart();
				}else if (type == 2) {
					myRecordStart = libraryResult.getDocLibraryPage().getRecordStart();
				}
			}
		}
		
		return libraries;
	}

	/**
	 * Every type sends searchStr, possibly empty, and its own recordStart. Type 0 adds the
	 * category filters when set, type 1 filters by ownerMemberId and type 2 by createPerson, both
	 * taken from Global.getMemberId(). Any other type yields an empty form.
	 */
	private FormEncodingBuilder buildLibraryParams(int type) {
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		String searchStrEt = searchEt.getEditableText().toString() == null ? "" : searchEt.getEditableText().toString();
		if (type == 0) {
			if (!TextUtils.isEmpty(categoryId)) {
				formEncodingBuilder.add("categoryId", categoryId);
			}
			if (!TextUtils.isEmpty(categoryParentId)) {
				formEncodingBuilder.add("categoryParentId", categoryParentId);
			}
			//searchStr
			formEncodingBuilder.add("searchStr", searchStrEt);
			//recordStart
			formEncodingBuilder.add("recordStart", ""+allRecordStart);
		}else if (type == 1) {
			//searchStr
			formEncodingBuilder.add("searchStr", searchStrEt);
			//ownerMemberId
			formEncodingBuilder.add("ownerMemberId", Global.getMemberId());
			//recordStart
			formEncodingBuilder.add("recordStart", ""+collectRecordStart);
		}else if (type == 2) {
			//searchStr
			formEncodingBuilder.add("searchStr", searchStrEt);
			//createPerson
			formEncodingBuilder.add("createPerson", Global.getMemberId());
			//recordStart
			formEncodingBuilder.add("recordStart", ""+myRecordStart);
		}
		return formEncodingBuilder;
	}
	
	/**
	 * Reloads one page off the main thread; a fresh load shows and dismisses the progress dialog,
	 * while a load-more does not.
	 */
	public void refreshPage(boolean isLoadMore, int position) {
		new AsyncTask<Void, Void, Group<Library>>() {
			private Exception pendingException;
			private boolean isLoadMore;
			private int position;

			@Override
			protected Group<Library> doInBackground(Void... params) {
				return loadLibraries(position);
			}

			@Override
			protected void onPostExecute(Group<Library> result) {
				if(!isLoadMore) {
					dismissProgressDialog();
				}
				onPageLoaded(result, pendingException, isLoadMore, position);
			}

			@Override
			protected void onPreExecute() {
				if(!isLoadMore) {
					showProgressDialog(R.string.loading);
				}
			}
			
			// An anonymous class has no constructor, so init copies the arguments into fields
			// before execute, making them visible to onPreExecute and onPostExecute.
			protected AsyncTask<Void, Void, Group<Library>> init(boolean isLoadMore, int position) {
				this.isLoadMore = isLoadMore;
				this.position = position;
				return this;
			}

		}.init(isLoadMore, position).execute();
	}

	/**
	 * Uses the currently selected page as the target.
	 */
	void onPageLoaded(Group<Library> result, Exception pendingException, boolean isLoadMore) {
		onPageLoaded(result, pendingException, isLoadMore, mCurrentPosition);
	}

	/**
	 * A fresh load with no rows replaces the page with an empty group; a load-more with no rows
	 * keeps what is shown.
	 */
	private void onPageLoaded(Group<Library> result, Exception pendingException, boolean isLoadMore, int position) {
		final PullToRefreshListView rlv = pageViews.get(position);
		// The pull indicator on the loaded page is stopped 1.5 s later, whatever the outcome.
		rlv.postDelayed(new Runnable() {
			@Override
			public void run() {
				//停止刷新状态
				rlv.onRefreshComplete();
			}
		},1500);
		
		
		if(pendingException != null) {
			NotificationsUtil.showExceptionToast(getActivity(), pendingException);
			return;
		}
		
		if(result == null || result.size() == 0) {
			//如果非加载，即初始化时无数据则显示空界面
			if(!isLoadMore) {
				Group<Library> empty = new Group<Library>();
				// The size check skips storing when load() has not yet filled libraryGroups; the
				// adapter is updated either way.
				if (libraryGroups.size() > position) {
					libraryGroups.set(position, empty);
				}
				libraryAdapters.get(position).setGroup(empty);
			}
			return;
		}
		
		// Load-more appends to the stored group for the page. A fresh load replaces the stored
		// group in libraryGroups and shows the result.
		if(isLoadMore) {
			//加载更多时追加数据
			libraryGroups.get(position).addAll(result);
			libraryAdapters.get(position).setGroup(libraryGroups.get(position));
		}else {
			//重新请求时替换显示的数据
			if (libraryGroups.size() > position) {
				libraryGroups.set(position, result);
			}
			libraryAdapters.get(position).setGroup(result);
		}
		
	}	
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Pages are the three prebuilt list views. instantiateItem attaches the stored view and
	 * returns it as its own key, isViewFromObject compares by identity, and destroyItem only
	 * detaches it, so the same view and adapter are reused when the page comes back.
	 */
	class TopicPageAdapter extends PagerAdapter {
		private List<PullToRefreshListView> views;

		public TopicPageAdapter(List<PullToRefreshListView> views) {
			this.views = views;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPageView(container, position);
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		public PullToRefreshListView addPageView(ViewGroup container, int position) {
			PullToRefreshListView view = views.get(position);
			container.addView(view);
			return view;
		}

		public PullToRefreshListView getPageView(int position) {
			// Returns null for an index outside the list.
			return position >= 0 && position < views.size() ? views.get(position) : null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
