/*
 * Shows one member's document library as a single pull-up-to-load list inside a ViewPager, with a
 * two-level category picker above it. onCreateView inflates the layout once, initViews wires the
 * picker lists and the pager, and loadCategories fetches categories on an AsyncTask. When the
 * categories arrive it starts load() on mThreadPool; load() fetches the first page and posts
 * message 1 so renew() fills the adapter. Pulling up at the bottom runs onLoadMore, then
 * requestLibraries, loadLibraries and onLibrariesLoaded. These steps share recordStart as the
 * paging offset and libraryGroups.get(0) as the accumulated list, which must exist before renew or
 * an append reads it.
 */
package com.fenlario.activity.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.linklistview.LinkListParentAdapter;
import com.fenlario.common.ui.widget.linklistview.LinkListSubAdapter;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.NotificationsUtil;
import com.fenlario.model.library.Category;
import com.fenlario.model.library.CategoryResult;
import com.fenlario.model.library.Library;
import com.fenlario.model.library.LibraryResult;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.List;

public class PcLibraryTabFragment extends BaseFragment {
	private static final int DEFAULT_TAB_INDEX = 1;
	private static final int DEFAULT_PAGE_INDEX = 1;
	private View mContentView;
	protected TopicEntity topicEntity;
	protected TopicEntity subTopicEntity;
	private ViewPager mPager;
	private List<PullToRefreshListView> pageViews;
	private EditText searchEditText;
	
	/**
	 * One adapter per page built by createPageView, in page order, so index 0 pairs with pageViews
	 * index 0.
	 */
	private List<PcLibraryAdapter> libraryAdapters = new ArrayList<PcLibraryAdapter>();
	/**
	 * Index 0 holds every library loaded so far; it is added by load() and stays empty until that
	 * first fetch finishes, which onLoadMore checks.
	 */
	private List<Group<Library>> libraryGroups = new ArrayList<Group<Library>>();
	private ListView parentListView;
	private ListView subListView;
	private LinkListParentAdapter parentAdapter;
	private LinkListSubAdapter subAdapter;
	
	/**
	 * Union of every parent's sub-categories, shown when the header row of the parent list
	 * (position 0) is selected.
	 */
	Group<Category> allSubCategories;
	
	private View parentHeaderView;
	private View subHeaderView;
	/**
	 * A position in parentListView including its header row, so the matching category index is
	 * this value minus one; findCategoryName also sets it.
	 */
	private int selectedParentPosition;
	
	/**
	 * Created on the thread that builds the fragment; message 1 means load() has stored the first
	 * page, so renew runs on that thread rather than the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
			    renew();
			}
		}
		
	};
	
	private View footerView;
	private String memberId;
	
	private TextView categoryTitleView;
	private TextView subCategoryTitleView;
	private View linkListViewLayout;
	protected int mPosition;
	
	/**
	 * Paging offset sent to the server; set to 0 before a fresh request and overwritten with the
	 * server's value after each non-empty result.
	 */
	private int recordStart = 0;//起始位置

	/**
	 * The member id is stored under "id", read back in onCreateView and sent as the createPerson
	 * form field.
	 */
	public static PcLibraryTabFragment newInstance(String memberId) {
		PcLibraryTabFragment fragment = new PcLibraryTabFragment();
		Bundle args = new Bundle();
		args.putString("id", memberId);
		fragment.setArguments(args);
		return fragment;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Relies on the fragment being created through newInstance, since otherwise getArguments()
		// returns null.
		memberId = getArguments().getString("id");
		// The content view is built only once and reused across view recreation, so categories and
		// the first page load a single time per fragment instance.
		if (mContentView == null) {
			this.mContentView = inflater.inflate(R.layout.library_layout, container,
					false);
			// These header views become row 0 of each picker list, shifting every adapter item
			// down by one position.
			parentHeaderView = inflater.inflate(R.layout.link_listview_header, null);
			subHeaderView = inflater.inflate(R.layout.link_sub_listview_header, null);
			initViews();
			loadCategories();
		}
		return mContentView;
	}
	
	private void loadCategories() {

		new AsyncTask<Void, Void, CategoryResult>() {


			@Override
			protected CategoryResult doInBackground(Void... arg0) {
				return loadInBackground(arg0);
			}

			@Override
			protected void onPostExecute(CategoryResult data) {
				onCategoriesLoaded(data);
			}



			protected CategoryResult loadInBackground(Void... params) {
				HttpApi httpApi = HttpApi.getInstance(getActivity());
				String url = HttpParameters.docCategoryUrl();
				return httpApi.doGetRequest(url, CategoryResult.class, false, false);
			}

			protected void onCategoriesLoaded(CategoryResult data) {
				// On a null or empty result both picker adapters keep their previous groups, but
				// the library load below still runs.
				if (data != null && data.getDocCategory() != null && data.getDocCategory().size() > 0) {
					Group<Category> parentGroup = data.getDocCategory();
					Group<Category> allGroup = new Group<Category>();
					parentAdapter.setGroup(parentGroup);
					// Flattens every parent's non-empty sub-category list into one group for the
					// "all" view.
					for (Category category : parentGroup) {
						if (category.getSubDocCategoryList() != null  && category.getSubDocCategoryList().size() != 0) {
							 allGroup.addAll(category.getSubDocCategoryList());
						}
					}
					allSubCategories = allGroup;
					subAdapter.setGroup(allGroup);
				} 
				// load() makes a blocking network call, so it runs on the shared thread pool
				// instead of the main thread that onPostExecute runs on.
				mThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						load();
					}
				});
			}
		}.execute();

	}
	
	@Override
	public void onDestroyView() {
		for (PcLibraryAdapter adapter : libraryAdapters) {
			adapter.stop();
		}

		// The view is kept for reuse, so it is detached from its old parent here to let a later
		// onCreateView return it again.
		if (mContentView != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}

		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews() {
		mContentView.findViewById(R.id.bar).setVisibility(View.GONE);
		linkListViewLayout = mContentView.findViewById(R.id.linkListViewLayout);
		categoryTitleView = (TextView) mContentView.findViewById(R.id.library_category_parent_tv);
		subCategoryTitleView = (TextView) mContentView.findViewById(R.id.library_category_sub_tv);
		parentListView = (ListView) mContentView.findViewById(R.id.parentListView);
		parentListView.addHeaderView(parentHeaderView);
		parentAdapter = new LinkListParentAdapter(getActivity());
		parentListView.setAdapter(parentAdapter);
		subListView = (ListView) mContentView.findViewById(R.id.subListView);
		subListView.addHeaderView(subHeaderView);
		subAdapter = new LinkListSubAdapter(getActivity());
		subListView.setAdapter(subAdapter);
		mContentView.findViewById(R.id.library_search_rl).setVisibility(View.GONE);
		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				selectedParentPosition = position;
				parentAdapter.setSelectedPosition(position);
				// Row 0 is the header meaning all categories; any other row maps to parent
				// category position - 1. If categories never loaded, an empty group is shown
				// instead of null.
				if (position > 0) {
					Category category = (Category) parentAdapter.getItem(position - 1);
					subAdapter.setGroup(category.getSubDocCategoryList());
				} else {
					if (allSubCategories == null) {
						allSubCategories = new Group<Category>();
					}
					subAdapter.setGroup(allSubCategories);
				}
				
			}
		});
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
				// Choosing a sub-category closes the picker and updates both title labels.
				linkListViewLayout.setVisibility(View.GONE);
				if (selectedParentPosition > 0) {
					Category category = (Category) parentAdapter.getItem(selectedParentPosition - 1);
					categoryTitleView.setText(category.getCategoryName());
				} else {
					categoryTitleView.setText(R.string.tip_all_category);
				}
				// For a real sub-category row, the parent title comes from its parentId, which
				// also moves selectedParentPosition to that parent even when the row was picked
				// from the "all" list.
				if (position > 0) {
					Category category = (Category) subAdapter.getItem(position - 1);
					 subCategoryTitleView.setText(category.getCategoryName());
					 String parentName =  findCategoryName(category.getParentId());
					 if (!TextUtils.isEmpty(parentName)) {
						 categoryTitleView.setText(parentName);
					 }
				} else {
					 subCategoryTitleView.setText(R.string.tip_all_category);
				}
			}
		});
		
		// Only one page is created, so the pager always holds a single list.
		pageViews = new ArrayList<PullToRefreshListView>();
		pageViews.add(createPageView());
		
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter adapterTab = new TopicPageAdapter(pageViews);
		mPager.setAdapter(adapterTab);
		mPager.setCurrentItem(0,false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				renew();
			}
			
		});
	}
	
	private void initSearchBar() {
		searchEditText = (EditText) mContentView.findViewById(R.id.address_select_et);
		final ImageButton deleteButton = (ImageButton) mContentView.findViewById(R.id.address_search_delete_ib);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down restarts from offset 0 and replaces the list (append false);
				// returning true consumes the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					recordStart = 0;
					requestLibraries(false, 2);
					return true;
				} else {
					return false;
				}
			}
		});
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus restores the hint, hides the delete button and closes the soft
				// keyboard.
				if (hasFocus) {
					deleteButton.setVisibility(View.VISIBLE);
					searchEditText.setHint("");
				} else {
					deleteButton.setVisibility(View.GONE);
					searchEditText.setHint(R.string.tip_search);
					ImeHeper.hideSoftInput(getActivity(), searchEditText);
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.clearFocus();
				searchEditText.setText("");
				deleteButton.setVisibility(View.GONE);
				// Clearing the text starts over from the first record and replaces the shown list.
				recordStart = 0;
				requestLibraries(false, 2);
			}
		});
	}
	
	/**
	 * Linear search of the parent group by id. On a match it returns the name and sets
	 * selectedParentPosition to index + 1 to account for the header row (a match at index 2 gives
	 * 3); otherwise it returns "".
	 */
	private String findCategoryName(String id) {
		if (id != null && parentAdapter != null && parentAdapter.getGroup() != null && parentAdapter.getGroup().size() != 0) {
			Group<Category> allGroup = parentAdapter.getGroup();
			for (int i = 0; i < allGroup.size(); i++) {
				Category content = allGroup.get(i);
				if (content.getId().equals(id)) {
					selectedParentPosition = i + 1;
					return content.getCategoryName();
				}
			}
		}
		return "";
	}
	
	
	private PullToRefreshListView createPageView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		PcLibraryAdapter adapter = new PcLibraryAdapter(getActivity());
		adapter.setGroup(new Group<Library>());
		PullToRefreshListView pageView = (PullToRefreshListView) inflater.inflate(
				R.layout.p_pull_listview_layout, null, false);
		// Only the pull from the bottom is enabled, which drives onPullUpToRefresh, so the empty
		// pull-down callback is never used.
		pageView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pageView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore(refreshView);
			}
		});
		
		ListView listView = pageView.getRefreshableView();
		listView.setAdapter(adapter);
		// The adapter also receives the list's scroll events.
		listView.setOnScrollListener(adapter);
		footerView = inflater.inflate(R.layout.list_head_layout, null);
		listView.addFooterView(footerView);
		libraryAdapters.add(adapter);
		return pageView;
	}
	
	private void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Before the first page is stored there is nothing to append to, so the refresh spinner is
		// simply closed.
		if (libraryGroups.isEmpty()) {
			pageViews.get(0).post(new Runnable() {
				@Override
				public void run() {
					pageViews.get(0).onRefreshComplete();
				}
			});
			return;
		}
		// Fewer than 10 accumulated items means the last page was short, so pulling is switched
		// off. For example, with 7 items the mode becomes DISABLED, but this one append request is
		// still sent.
		if (libraryGroups.get(0).size() < 10) {
			//不足一页数据，禁用上拉加载
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pageViews.get(0).setMode(PullToRefreshBase.Mode.DISABLED);
				}
			});
			
		}
		requestLibraries(true, 2);
	}
	
	private void renew() {
		// Throws if called before load() has added index 0; the handler message is only sent after
		// that add.
		libraryAdapters.get(0).setGroup(libraryGroups.get(0));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void load() {
		        
			Group<Library> myGroup = loadLibraries(2);
			// The group is added before the message is sent, so renew() always finds index 0.
			libraryGroups.add(myGroup);
	        mHandler.sendEmptyMessage(1);
	}
	
	private Group<Library> loadLibraries(int tabIndex) {
		HttpApi httpApi = HttpApi.getInstance(getActivity());
		Group<Library> group = new Group<Library>();
		String url = HttpParameters.docLibraryListBaseUrl();
		LibraryResult result = httpApi.doPostRequest(url, buildLibraryParams(tabIndex), 
				LibraryResult.class, false, true, new Object[0]);
		// recordStart moves only on a non-empty list with page info; a failed or empty response
		// returns an empty group and leaves the offset unchanged.
		if (result != null && result.getDocLibraryList() != null && result.getDocLibraryList().size() > 0) {
			group.addAll(result.getDocLibraryList());
			if (result.getDocLibraryPage() !=null) {
				recordStart = result.getDocLibraryPage().getRecordStart();
			}
		}
		return group;
	}
	
	private FormEncodingBuilder buildLibraryParams(int tabIndex) {
		FormEncodingBuilder paramsBuilder = new FormEncodingBuilder();
		// Sends an empty search string, the member id, and the offset as decimal text (offset 20
		// is sent as "20").
		paramsBuilder.add("searchStr", "");
		paramsBuilder.add("createPerson", memberId);
		paramsBuilder.add("recordStart", (recordStart + ""));
		return paramsBuilder;
	}
	
	
	/**
	 * append true adds the result to the accumulated group; false replaces what the adapter shows.
	 */
	public void requestLibraries(final boolean append, final int tabIndex) {
		new AsyncTask<Void, Void, Group<Library>>() {
			
			Exception exception;

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected Group<Library> doInBackground(Void... arg0) {
				return loadInBackground(arg0);
			}

			@Override
			protected void onPostExecute(Group<Library> data) {
				deliverResult(data);
			}


			protected Group<Library> loadInBackground(Void... params) {
				return loadLibraries(tabIndex);
			}

			protected void deliverResult(final Group<Library> data) {
				onLibrariesLoaded(data, exception, append);
			}
		}.execute();
	}
	
	void onLibrariesLoaded(Group<Library> data, Exception exception, boolean append) {
		// The spinner closes one second later on the page view's thread, whatever the outcome.
		pageViews.get(0).postDelayed(new Runnable() {
			@Override
			public void run() {
				pageViews.get(0).onRefreshComplete();
			}
		}, 1000L);
		if (exception != null) {
			NotificationsUtil.showExceptionToast(getActivity(), exception);
		} else if(data != null && data.size() != 0) {
			// Appending grows libraryGroups.get(0) and rebinds it. Replacing binds the new data
			// directly and leaves libraryGroups unchanged.
			if (append) {
				libraryGroups.get(0).addAll(data);
				libraryAdapters.get(0).setGroup(libraryGroups.get(0));
			} else {
				libraryAdapters.get(0).setGroup(data);
			}
		} else {
			// An empty result keeps the current list when appending but clears it when replacing.
			if (!append) {
			    libraryAdapters.get(0).setGroup(new Group<Library>());	
			} 
		}
	}
	
	/**
	 * Serves a fixed list of pre-built page views; each view is also its own key object, so
	 * isViewFromObject compares identity.
	 */
	class TopicPageAdapter extends PagerAdapter {
		private List<PullToRefreshListView> pages;

		public TopicPageAdapter(List<PullToRefreshListView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return this.pages != null ? this.pages.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager; it stays in the list so instantiateItem can
			// add the same view again.
			container.removeView((View) this.pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPage(container, position);
		}

		public PullToRefreshListView addPage(ViewGroup container, int position) {
			PullToRefreshListView page = this.pages.get(position);
			container.addView(page);
			return page;
		}

		public PullToRefreshListView getPage(int position) {
			// Out-of-range positions return null instead of throwing.
			if ((position < 0) || (position >= this.pages.size()))
				return null;
			return this.pages.get(position);
		}
	}
}
