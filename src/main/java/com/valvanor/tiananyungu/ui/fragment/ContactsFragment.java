/*
 * Shows the user's companies in a pull-to-refresh list, backed by a copy cached in preferences and
 * refreshed from the network through one shared callback. The first load in initData2 uses the
 * cache unless it is flagged for refresh or missing, while pull-to-refresh and a tap on the empty
 * view always fetch again. The callback refills the shared companies list, which the adapter reads
 * directly. It saves the result to the cache, clears the refresh flag and marks the load as
 * finished. Tapping a company stores it as the global current company and then opens its contacts
 * screen.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenlario.Global;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.ui.adapter.SelectCompAdapter;
import com.valvanor.tiananyungu.ui.company.CompContactsActivityNew;
import com.valvanor.tiananyungu.ui.mine.MyGroupContactsActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollListView;

import java.util.ArrayList;

import okhttp3.Response;

import timber.log.Timber;

/**
 * @description 通讯录 简单列表样式
 */
public class ContactsFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause; both
	 * calls must use the same string.
	 */
	private static final String pageName = "伙伴";
	@BindView(android.R.id.empty)
	AdapterEmptyView emptyView;
    @BindView(R.id.swipe_refresh_Layout)
	MultiSwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.title)
	TextView enterTitle;
    /**
     * Built in onCreateView over the companies list below, so it shows whatever that list holds
     * when notified.
     */
    SelectCompAdapter companyAdapter;
	@BindView(R.id.contacts_company_member)
	NoScrollListView mCompMemberListView;
	@BindView(R.id.line_my_contacts)
	LinearLayout line_my_contacts;
	@BindView(R.id.line_my_group)
	LinearLayout line_my_group;
    /**
     * The adapter wraps this exact list instance, so updates clear and refill it in place and then
     * notify the adapter instead of assigning a new list.
     */
    ArrayList<ComtactsModelNew.DataBean.CompaniesBean> companies = new ArrayList<ComtactsModelNew.DataBean.CompaniesBean>();

    public static ContactsFragment newInstance11() {
		return new ContactsFragment();
	}
	public ContactsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nakama,container,false);
        ButterKnife.bind(this, view);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
		mSwipeRefreshLayout.setOnRefreshListener(this);
        // The views are bound by this point, so the adapter and listeners can be set up; companies
        // may still be empty until initData2 or a refresh fills it.
        companyAdapter = new SelectCompAdapter(getActivity(), companies);
        mCompMemberListView.setAdapter(companyAdapter);

        // Tapping the empty view retries the load: it resets the placeholder, shows it again and
        // refetches the list.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	emptyView.reset();
            	emptyView.show();
                CCPlusAPI.getInstance().getRelatedContacts(companyCallback);
            }
        });
		return view;
	}
	
	/**
	 * Shared by every fetch path, so overlapping requests all end up here, and each reply replaces
	 * the list contents.
	 */
	Callback<ComtactsModelNew> companyCallback = new Callback<ComtactsModelNew>() {
        @Override
        public void success(ComtactsModelNew t, Response response) {
            onCompaniesLoaded(t, response);
        }
		//通讯录
        public void onCompaniesLoaded(ComtactsModelNew cmn, Response response) {

        	// Guarded because unbinding sets this field to null, and the reply may arrive after
        	// that.
        	if(mSwipeRefreshLayout!=null)
			{
            mSwipeRefreshLayout.setRefreshing(false);}
        	
            // There are three outcomes. A non-empty list is shown and cached. An empty list shows
            // the no-data state. A false result or a missing list shows the error state. For
            // example, result true with zero companies reaches noData and leaves the cache as it
            // was.
            if (cmn != null && cmn.result && cmn.data.companies != null) {
            	if(cmn.data.companies!=null&&cmn.data.companies.size()>0){
                emptyView.hidden();
                enterTitle.setVisibility(View.VISIBLE);
                companies.clear();
                companies.addAll(cmn.data.companies);

                companyAdapter.notifyDataSetChanged();
				// Saving the list and then clearing the refresh flag lets the next initData2 use
				// this copy without a network call.
				PrefUtil.saveCompanyList(cmn);
				PrefUtil.setRefreshCompanyList(false);}
            	else
            	{
            		emptyView.noData();
            	}
            } else {
                emptyView.error();
            }
			// The status becomes success for every server reply, including empty or failed ones,
			// so the page counts as initialised either way.
			setInitStatus(InitStatus.success);
        }

        @Override
        public void failure(HttpError error) {
			// A network failure ends the spinner, shows the network-error placeholder and a toast.
			// The cache and the refresh flag are left unchanged.
			if(mSwipeRefreshLayout!=null)
				{mSwipeRefreshLayout.setRefreshing(false);}
            emptyView.netError();
			setInitStatus(InitStatus.success);
			ToastUtil.show(R.string.net_error_tip);
        }
    };

	@Override
	public void initData2() {
		// The status starts at loading and turns to success once the cache is used or the callback
		// answers.
		setInitStatus(InitStatus.loading);
		ComtactsModelNew cmn = PrefUtil.getCompanyList();
		// Fetches from the network when the refresh flag is set, nothing is cached, or the cached
		// object has no company list.
		if (PrefUtil.isRefreshCompanyList() || cmn == null|| cmn.data.companies==null ) {
			emptyView.show();
			emptyView.reset();
            CCPlusAPI.getInstance().getRelatedContacts(companyCallback);
		}else{
			// A cached list that is empty changes nothing on screen and leaves the status at
			// loading.
			if(cmn.data.companies.size()>0){
                enterTitle.setVisibility(View.VISIBLE);
                companies.clear();
                companies.addAll(cmn.data.companies);
                companyAdapter.notifyDataSetChanged();
				setInitStatus(InitStatus.success);}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Both rows open the same activity and differ only in the isFragment extra passed to it:
	 * myContacts or groupFragment.
	 */
	@OnClick({R.id.line_my_contacts,R.id.line_my_group})
    void clicks(View v){
		switch (v.getId()){
			case R.id.line_my_contacts:
                Intent contacts = new Intent();
                contacts.putExtra("isFragment", "myContacts");
                contacts.setClass(getContext(), MyGroupContactsActivity.class);
                startActivity(contacts);
				break;
			case R.id.line_my_group:
                Intent myGroup = new Intent();
                myGroup.putExtra("isFragment", "groupFragment");
                myGroup.setClass(getContext(), MyGroupContactsActivity.class);
                startActivity(myGroup);
				break;
		}
	}
    @OnItemClick(R.id.contacts_company_member)
    void toCompContacts(int position) {
        // The position comes straight from the list view, whose rows map one to one onto
        // companies. The size check only blocks taps while the list is empty.
        if(companies.size() > 0){
            ComtactsModelNew.DataBean.CompaniesBean company = companies.get(position);
            Timber.i(company.toJson());
            // The company's id, object and name are set globally before the contacts screen is
            // started.
            Global.setCompanyIdOverride(company.id);
			Global.setCurrentCompany(company);
            Global.setCompanyName(company.name);
			startActivity(new Intent(getActivity(), CompContactsActivityNew.class));
		}
    }

	@Override
	public void onRefresh() {
		emptyView.show();
		emptyView.reset();
            CCPlusAPI.getInstance().getRelatedContacts(companyCallback);
}

}
