/*
 * Shows the host's market app list in a ListView through AppMarketAdapter. onCreateView inflates
 * the layout and calls initData, which creates the adapter; renew later pulls a fresh list from
 * the host and hands it to that same adapter.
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
 * 热门应用Fragment
 */
public class AppMarketFragment extends BaseFragment {

    private ListView listView;
    private Group<AppInfo> appInfos;
    private AppMarketAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_center_layout, container, false);
        listView = (ListView)view.findViewById(R.id.app_center_hot_app_listview);
        initData();
        return view;
    }
    public void initData(){
        // Requires the host activity to be an AppCenterFragmentTab.
        appInfos = ((AppCenterFragmentTab)getActivity()).getMarketAppInfos();

        adapter = new AppMarketAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setGroup(appInfos);
    }
    public void renew() {
        this.appInfos = ((AppCenterFragmentTab)getActivity()).getMarketAppInfos();
        // Before onCreateView has run, the adapter is null and the refresh is skipped.
        if (appInfos != null && adapter != null) {
            adapter.setGroup(appInfos);
        }
    }
}
