/*
 * Shows requisitions in four swipeable list pages, one per category, which can also be chosen from
 * a popup menu under the title bar. onCreateView builds the pages and their adapters, then a pool
 * thread fetches all four categories over HTTP into mData and posts MSG_RENEW. The handler then
 * calls renew(), which sorts the current page's group newest first and hands it to that page's
 * adapter. mCurrentPosition is the shared index into mData, adapters, types and the pages; page
 * swipes, popup clicks and detail results all act through it. Tapping an item opens the detail
 * screen for a result, and the returned id or JSON removes or replaces that entry in the current
 * page's list.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.fenlario.model.requisiton.RequisitionMonthList;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MyListViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequisitionTabFragment extends BaseFragment {

	final static String TAG = "RequisitionTabFragment";

	/**
	 * Posted once by load() after all groups are fetched; mHandler answers it by calling renew().
	 */
	private static final int MSG_RENEW = 1;
	/**
	 * Request code for the detail screen; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_DETAIL = 1;

	private View mContentView;
	/**
	 * Index of the shown page, 0 to 3. The same index picks the mData group, the adapter and the
	 * types entry, so all four lists must stay in the same order.
	 */
	protected int mCurrentPosition;

	private ViewPager mPager;
	private PopupWindow popupWindow;
	private View popupView;

	private ImageView arrowIv;
	private TextView mTitleTv;

	/**
	 * One adapter per page, appended by createListView in page order; stopped and cleared in
	 * onDestroyView.
	 */
	private List<RequisitionAdapter> adapters = new ArrayList<RequisitionAdapter>();

	private Comparator<RequisitionMaster> timeComparator = new TimeComparatorImpl();
	/**
	 * Filled by load() in page order: index 0 holds type "2", 1 holds "1", 2 holds "3" and 3 holds
	 * "4".
	 */
	private List<Group<RequisitionMaster>> mData = new ArrayList<Group<RequisitionMaster>>() {};

	/**
	 * Type strings recorded by loadGroup in the same order as mData; getType reads the entry for
	 * the current page.
	 */
	private List<String> types = new ArrayList<String>();
	private MyListViewUtils listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Kept for showPopup, which centers the popup horizontally on this width.
		mScreenWidth = dm.widthPixels;
	}

	private int mScreenWidth;

	/**
	 * <p> create the content view, init listview adapter, titlebar and popup window, start loading the data,
	 * which is requested from the http api.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.requisition_layout, container, false);

		// -- init layout
		initViews();
		// -- init titlebar
		initTitleBar();
		// -- init popup window
		initPopup();

		// The pool task dismisses this dialog after load() returns.
		showProgressDialog(R.string.loading);

		// The four HTTP requests run one after another on a pool thread, not on the main thread.
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// -- do loading
				load();
				dismissProgressDialog();
			}
		});

		return mContentView;
	}

	/**
	 * <p> stop all adapters
	 */
	@Override
	public void onDestroyView() {
		// Each adapter is stopped before the list is cleared, so a later onCreateView starts with
		// only the fresh adapters that createListView appends.
		for (RequisitionAdapter adapter : adapters) {
			adapter.stop();
		}
		adapters.clear();

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * <p> create and init popup window
	 */
	private void initPopup() {
		popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.requisition_popup_tab, null, true);
		// Fixed 180dp width; showPopup reads it back through getWidth to center the popup.
		popupWindow = new PopupWindow(popupView, ContextUtil.dip2px(getActivity(), 180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A transparent background, together with focusable and outside touchable, lets a touch
		// outside the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether by a menu click or by an outside touch, so the
				// arrow always returns to pointing down.
				arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
			}
		});
		popupView.findViewById(R.id.requisition_popup_approveto).setOnClickListener(
				popupClickListener);
		popupView.findViewById(R.id.requisition_popup_from).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.requisition_popup_copyto)
				.setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.requisition_popup_has).setOnClickListener(popupClickListener);

		// Marks the first item because page 0 is the page shown first.
		popupView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
	}

	/**
	 * <p> update popup window state when current page changed
	 * 
	 */
	private void updatePopupState() {
		// Sets the title and marks exactly one of the four items as selected for the current
		// index; any other index leaves the title and items unchanged.
		switch (mCurrentPosition) {
			case 0:
				mTitleTv.setText(R.string.requisition_interpose_type_approveto);

				popupView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
				popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_has).setSelected(false);

				break;

			case 1:
				mTitleTv.setText(R.string.requisition_interpose_type_from);

				popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_from).setSelected(true);
				popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_has).setSelected(false);

				break;

			case 2:
				mTitleTv.setText(R.string.requisition_interpose_type_copyto);

				popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_copyto).setSelected(true);
				popupView.findViewById(R.id.requisition_popup_has).setSelected(false);

				break;

			case 3:
				mTitleTv.setText(R.string.requisition_interpose_type_has);

				popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
				popupView.findViewById(R.id.requisition_popup_has).setSelected(true);
				break;

			default:
				break;
		}

	};

	/**
	 * <p> popup menu item is clicked 
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Menu items map to page indexes in the same order as the pages built by initViews and
			// the groups built by load().
			int id = v.getId();
			if (id == R.id.requisition_popup_approveto) {
				mCurrentPosition = 0;
			} else if (id == R.id.requisition_popup_from) {
				mCurrentPosition = 1;
			} else if (id == R.id.requisition_popup_copyto) {
				mCurrentPosition = 2;
			} else if (id == R.id.requisition_popup_has) {
				mCurrentPosition = 3;
			}

			// ViewPager calls onPageSelected only when the page actually changes; the explicit
			// updatePopupState below also covers the case where the same page is chosen again.
			mPager.setCurrentItem(mCurrentPosition);

			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			updatePopupState();
		}

	};

	/**
	 * <p> refresh the data while the activity start result is OK
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_DETAIL:
					// A result may carry both "id" and "data"; removal runs first and replacement
					// second, and both act only on the current page's list.
					if (data.hasExtra("id")) {
						String id = data.getStringExtra("id");
						if (!TextUtils.isEmpty(id)) {
							removeById(id);
						}
					}
					if (data.hasExtra("data")) {
						String jsonData = data.getStringExtra("data");

						RequisitionMaster master = JSonUtils.fromJson(jsonData, RequisitionMaster.class);
						// When fromJson yields null, nothing is replaced.
						if (master != null) {
							replaceMaster(master);
						}
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * <p> handle message when the data is loading completed
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_RENEW is handled; other messages are ignored.
			switch (msg.what) {
				case MSG_RENEW:
					renew();
					break;
			}
		}
	};

	/**
	 * <p> create the pages of the view pager
	 */
	private void initViews() {
		// Four pages, one per category, in the same order as the popup items and the groups built
		// by load().
		List<ListView> list = new ArrayList<ListView>();

		list.add(createListView());
		list.add(createListView());
		list.add(createListView());
		list.add(createListView());

		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		mPager.setVisibility(View.VISIBLE);
		// This list is hidden; the pager is the visible content.
		listView = (MyListViewUtils) mContentView.findViewById(R.id.listView);
		listView.setVisibility(View.GONE);

		RequisitionPageAdapter adapter = new RequisitionPageAdapter(list);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0, false);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping updates the index, the title and popup selection, and pushes the stored
				// group for that page into its adapter without fetching again.
				mCurrentPosition = position;
				updatePopupState();
				renew();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * <p> create the listview in the viewpager for every contract type, and attach its adapter
	 * 
	 * @return new listview was created
	 */
	private ListView createListView() {
		LayoutInflater factory = LayoutInflater.from(getActivity());

		RequisitionAdapter adapter = new RequisitionAdapter(getActivity());
		// The adapter starts empty, so the page shows nothing until renew delivers its group.
		adapter.setMasters(new ArrayList<RequisitionMaster>());

		ListView listView = (ListView) factory.inflate(R.layout.p_listview_layout, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The item is read from the tapped row's tag stored under the item layout id; a
				// row without that tag gives null and the tap is ignored.
				RequisitionMaster master = (RequisitionMaster) view
						.getTag(R.layout.requisition_child_item_layout);

				if (master != null) {
					openDetail(master);
				}
			}
		});

		listView.setAdapter(adapter);
		// The same adapter also receives the list's scroll events.
		listView.setOnScrollListener(adapter);
		adapters.add(adapter);
		return listView;
	}

	/**
	 * <p> show popup window, user can choose to switch pages which provide different types contracts
	 * to show, state of the popupwindow is changed simultaneously.
	 */
	private void showPopup(View parent) {
		// Example: with a 1080px screen and a 540px popup (180dp at density 3), xoffset = -270 +
		// 540 = 270, so the popup spans 270 to 810 under a title bar that starts at the left edge,
		// and it sits 6px below the bar.
		int xoffset = -popupWindow.getWidth() / 2 + mScreenWidth / 2;
		popupWindow.showAsDropDown(parent, xoffset, 6);
	}

	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
		LinearLayout titleCantiner = titleBar.getTitleLl();
		mTitleTv = titleBar.getTitleTv();
		arrowIv = (ImageView) titleCantiner.findViewById(R.id.tianan_arrow_iv);
		arrowIv.setVisibility(View.VISIBLE);
		titleCantiner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is shown first, so isShowing is normally true here and the arrow flips
				// up; the dismiss listener flips it back down.
				showPopup(titleBar);
				if (popupWindow.isShowing()) {
					arrowIv.setImageResource(R.drawable.ic_arrow_white_up);
				} else {
					arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});

		TextView right = titleBar.getRightBtn();
		right.setBackgroundResource(R.drawable.share_release_selector);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		right.setVisibility(View.GONE);
	}

	/**
	 * <p> loading the data depending on the tab contents
	 */
	private void load() {
		// Both lists are cleared so a repeated load replaces the data instead of appending to it;
		// loadGroup re-adds the types in call order.
		types.clear();
		mData.clear();

		mData.add(loadGroup("2"));
		mData.add(loadGroup("1"));
		mData.add(loadGroup("3"));
		mData.add(loadGroup("4"));

		// Sent once, after all four groups are present, so renew never sees a partly filled mData.
		mHandler.sendEmptyMessage(MSG_RENEW);
	}

	/**
	 * <p> loading the data from http api, param type can be used to distinguish contract states
	 * 
	 * @param type 1,2,3,4 for creating, approving, cc, has approved.
	 * @return data group which contains contracts
	 */
	private Group<RequisitionMaster> loadGroup(String type) {
		// The type is recorded before the request, so types keeps its entry even when the request
		// fails.
		types.add(type);

		// -- load from network
		Group<RequisitionMaster> group = new Group<RequisitionMaster>();
		// The response may be null; each branch checks both the response and its sublist, so a
		// failed request gives an empty group rather than null.
		RequisitionMonthList listData = HttpApi.getInstance(getActivity()).doGetRequest(
				HttpParameters.applyListUrl(type), RequisitionMonthList.class, false, false);

		// get the data depending on the type to which the data belongs
		if (type.equals("2")) {
			if (listData != null && listData.getMyAuditlist() != null) {
				group.addAll(listData.getMyAuditlist());
			}
		} else if (type.equals("1")) {
			if (listData != null && listData.getMyCreatelist() != null) {
				group.addAll(listData.getMyCreatelist());
			}
		} else if (type.equals("3")) {
			if (listData != null && listData.getMyCopylist() != null) {
				group.addAll(listData.getMyCopylist());
			}
		} else if (type.equals("4")) {
			if (listData != null && listData.getMyHasAuditlist() != null) {
				group.addAll(listData.getMyHasAuditlist());
			}
		}

		return group;
	}

	/**
	 * <p> refresh the ui to reflect the data according to tab changing, don't re-request the api.
	 */
	private void renew() {
		// These guards make a renew before loading has finished, or after the adapters were
		// cleared, do nothing.
		if (mData.size() != 0 && mCurrentPosition < mData.size() && adapters.size() != 0
				&& mCurrentPosition < adapters.size()) {
			Group<RequisitionMaster> group = mData.get(mCurrentPosition);
			// Sorting happens in place, so mData keeps the sorted order that replaceMaster and
			// removeById later edit and pass to the adapter.
			if (null != group && group.size() > 0)
				Collections.sort(group, timeComparator);
			adapters.get(mCurrentPosition).setGroup(group);
		}
	}

	/**
	 * <p> update the current page data, use the new master
	 * 
	 * @param master the updated contract
	 */
	private void replaceMaster(RequisitionMaster master) {
		// Same guards as renew: nothing happens until data and adapters exist for the current
		// index.
		if (mData.size() == 0 || mCurrentPosition >= mData.size() || adapters.size() == 0) {
			return;
		}

		if (adapters.size() <= mCurrentPosition) {
			return;
		}

		List<RequisitionMaster> list = mData.get(mCurrentPosition);
		replaceInList(list, master);
		adapters.get(mCurrentPosition).setMasters(list);
	}

	/**
	 * <p> replace the entry with the same id in the list by the given master
	 * @param list contract list
	 * @param master the updated contract
	 */
	private void replaceInList(List<RequisitionMaster> list, RequisitionMaster master) {
		if (list == null || list.size() == 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			RequisitionMaster tmp = list.get(i);

			// The match is put back at the same index, so the list keeps its sorted position; with
			// no match the list is left unchanged.
			if (tmp.getId() == master.getId()) {
				list.remove(i);
				list.add(i, master);
				return;
			}
		}
	}

	private void removeById(String id) {
		if (mData.size() == 0 || mCurrentPosition >= mData.size() || adapters.size() == 0) {
			return;
		}

		if (adapters.size() <= mCurrentPosition) {
			return;
		}

		List<RequisitionMaster> list = mData.get(mCurrentPosition);
		// The list is edited in place in mData and then handed back to the current adapter.
		RequisitionHelper.removeByTaskId(list, id);
		adapters.get(mCurrentPosition).setMasters(list);
	}

	/**
	 * <p> start details activity to show the selected contract information.
	 * @param master contract
	 */
	private void openDetail(RequisitionMaster master) {
		Intent intent = new Intent(getActivity(), RequisitionDetailActivity.class);
		// The detail screen receives the item as JSON, plus the category type and page index.
		intent.putExtra("data", (JSonUtils.toJson(master)));
		intent.putExtra("type", getType());
		intent.putExtra("position", mCurrentPosition);
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	private String getType() {
		// Falls back to "2" when types has no entry for the index, for example before load() has
		// run.
		return (mCurrentPosition >= 0 && mCurrentPosition < types.size()) ? types
				.get(mCurrentPosition) : "2";
	}

	/**
	 * Sorts in descending order of parsed createTime. Example: with times 1000 and 2000, compare
	 * returns 1, so the 2000 entry comes first. A null createTime counts as 0, which places it
	 * after every positive time.
	 */
	class TimeComparatorImpl implements Comparator {

		@Override
		public int compare(Object object0, Object object1) {
			return compareCreateTime((RequisitionMaster) object0, (RequisitionMaster) object1);
		}

		public int compareCreateTime(RequisitionMaster object0, RequisitionMaster object1) {

			long time0 = 0;
			long time1 = 0;

			if (null != object0.getCreateTime()) {
				time0 = StringFormatters.parseDateTimeMillis(object0.getCreateTime());
			}
			if (null != object1.getCreateTime()) {
				time1 = StringFormatters.parseDateTimeMillis(object1.getCreateTime());
			}

			if (time0 < time1) {
				return 1;
			} else if (time0 > time1) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Serves the four prebuilt ListViews: instantiateItem adds the stored view and returns it as
	 * the page key, destroyItem removes it, and isViewFromObject compares by identity.
	 */
	class RequisitionPageAdapter extends PagerAdapter {

		private List<ListView> pages;

		public RequisitionPageAdapter(List<ListView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages != null ? pages.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPageView(container, position);
		}

		public ListView addPageView(ViewGroup parent, int position) {
			ListView listView = pages.get(position);
			parent.addView(listView);
			return listView;
		}

		/**
		 * Returns null for an index outside 0 to size minus 1.
		 */
		public ListView getViewAt(int positon) {
			if (positon < 0 || positon >= pages.size()) {
				return null;
			}

			return pages.get(positon);
		}
	}
}
