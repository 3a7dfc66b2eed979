/*
 * Lets the user pick which of their companies is current and saves that choice. onCreate binds the
 * views, sets up the title bar and the list, then requests the company list. The callback fills
 * mCompanies, finds the row whose access_token equals the stored "ec_token" and marks that row
 * selected. Row taps move mCurrentPosition. The save button in the title bar writes the chosen
 * company's token and record to preferences, posts an EventBus string event and closes the screen.
 * The new-company row opens the join-enterprise screen instead.
 */
package com.valvanor.tiananyungu.ui.company;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.ChangeCompAdapter;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 切换公司界面
 */
public class CompanyChangeActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.apps_create_company_ll)
    LinearLayout mCreateCompLl;
    @BindView(R.id.apps_create_company_tv)
    TextView mCreateTv;
    /**
     * Rows for the list. The list stays empty until the request succeeds, so the save button's
     * size checks also tell whether loading has finished.
     */
    private ArrayList<CompanyList.MyCompany> mCompanies = new ArrayList<>();
    ChangeCompAdapter mCompAdapter;
    /**
     * Index of the company whose token matched the stored "ec_token" when the list arrived.
     * mCurrentPosition is the row the user has picked since then, and saving compares the two.
     */
    private int mDefaultPosition;
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_comp_list);
        // Binding must come first because initTitleBar and initView both use the bound views.
        ButterKnife.bind(this);

        initTitleBar();
        initView();
        // Both callback branches dismiss the progress dialog shown here.
        showProgress(R.string.dialog_loading);
        CCPlusAPI.getInstance().getEcCompanyList(mCompanyListCallback);
    }

    private void initView() {
        mCreateTv.setText("新增公司");
        mCompAdapter = new ChangeCompAdapter(this, mCompanies);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setAdapter(mCompAdapter);
        mCreateCompLl.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Opening the join-enterprise screen also finishes this one, so going back from it
                // does not return here.
                ToActivity.openJoinEnterprise(CompanyChangeActivity.this);
                finish();
            }
        });
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting_company_change);
        TextView rightTV = mTitleBar.getRightTv();
        rightTV.setText(R.string.button_save);
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero rows means the list never loaded or came back empty, so the tap is ignored
                // and no message is shown.
                if (mCompanies.size() == 0) {
                    return;
                } else if (mCompanies.size() == 1) {
                    ToastUtil.showText("您只有一家公司，无需切换");
                    return;
                }
                // Example: the stored token matched row 2 and the user tapped row 0. Since 2 != 0,
                // row 0's token and company are saved. Tapping row 2 again leaves the two indexes
                // equal and only shows a toast.
                if (mDefaultPosition != mCurrentPosition) {
                    //加载状态同步
                    CCApplicationDelegate.mAddressLoadState = 2;
                    // Both preference writes happen before the event is posted and the screen
                    // finishes.
                    PrefUtil.setString("ec_token", mCompanies.get(mCurrentPosition).access_token);
                    PrefUtil.saveCurrentCompany(mCompanies.get(mCurrentPosition));
                    ToastUtil.showText("切换成功");
                    EventBus.getDefault().post("AppGridViewFragment");
                    finish();
                } else {
                    ToastUtil.showText("请选择其他公司");
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    Callback<CompanyList> mCompanyListCallback = new Callback<CompanyList>() {
        @Override
        public void success(CompanyList companyList, Response response) {
            handleCompanyList(companyList, response);
        }

        void handleCompanyList(CompanyList companyList, Response response) {
            dismissProgress();
            // A failed check (null body, false result, or a null or empty list) leaves the screen
            // empty, with the progress dialog already dismissed.
            if (companyList != null && companyList.result && companyList.company != null && companyList.company.size() > 0) {
                for (int i = 0; i < companyList.company.size(); i++) {
                    CompanyList.MyCompany myCompany = companyList.company.get(i);

                    // The loop does not break, so if several companies share the stored token, the
                    // last one wins. If none matches, mDefaultPosition keeps its earlier value,
                    // which is 0 on the first load.
                    if (PrefUtil.getString("ec_token", "").equals(myCompany.access_token)) {
                        mDefaultPosition = i;
                        Timber.i("mDefaultPosition: " + mDefaultPosition);
                    }
                }
                mCurrentPosition = mDefaultPosition;

                // The rows are appended to mCompanies, the list handed to the adapter in initView.
                // The adapter is then told to redraw with the default row selected.
                mCompanies.addAll(companyList.company);
                mCompAdapter.setSelectedPosition(mDefaultPosition);
                mCompAdapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void failure(HttpError error) {
            // On failure the list stays empty, so the save button later does nothing.
            dismissProgress();
            ToastUtil.show(R.string.dialog_loading_error);
        }
    };

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the selection moves here. Nothing is saved until the title bar's save button is
            // tapped.
            mCurrentPosition = position;
            mCompAdapter.setSelectedPosition(mCurrentPosition);
            mCompAdapter.notifyDataSetChanged();
        }
    };
}
