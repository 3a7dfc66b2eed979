/*
 * Shows the app-management list: onCreateView inflates the layout, and initData binds the list
 * view to an AppManagerAdapter filled with the host activity's getManagerAppInfos group. renew
 * re-reads that group and hands it to the adapter. It does nothing before initData has run or when
 * the group is null. The host must be AppCenterFragmentTab for either cast to work.
 */
package com.fenlario.activity.appcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.tiananyungu.R;

/**
 * 应用管理
 */
public class AppManagerFragment extends BaseFragment {
	
	private ListView appListView;
	private Group<AppInfo> appInfos;
	private AppManagerAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.app_center_layout, container,false);
		
		appListView = (ListView)view.findViewById(R.id.app_center_hot_app_listview);
		
		initData();
		
		return view;
	}
	
	public void renew() {
		// update data
		appInfos = ((AppCenterFragmentTab)this.getActivity()).getManagerAppInfos();
		if (appInfos != null && adapter != null) adapter.setGroup(appInfos);
	}
	
	public void initData(){

		appInfos = ((AppCenterFragmentTab)this.getActivity()).getManagerAppInfos();
		adapter = new AppManagerAdapter(this.getActivity());
		appListView.setAdapter(adapter);
		adapter.setGroup(appInfos);
	}
}
