/*
 * Lets the user pick one company from a list and save it as the default for the current park.
 * onCreate binds the views, attaches a MyAdapter and starts loadCompanies, which fills the
 * adapter. Tapping a row stores its position in the adapter, and the save or submit button passes
 * that company to setDefaultCompany. Saving is two chained requests: updateDefaultPark, then
 * enterParkCompany once the cached SmartiInfo has been updated; the token from the second request
 * is stored before permissions are fetched and the screen closes. The adapter compares each row's
 * name against the smartiInfo field read in onCreate to mark the default.
 */
package com.valvanor.tiananyungu.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

public class SetDefaultCompanyActivity extends BaseActivity {

    @BindView(R.id.content_listview)
    ListView mListView;
    /**
     * Created in onCreate before loadCompanies runs, because the load's callback writes into it.
     */
    MyAdapter adapter;
    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;
    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    /**
     * A snapshot of the saved info taken in onCreate. bindViews reads its company name to tag and
     * pre-select the default row, and it is not refreshed after a save.
     */
    SmartiInfo smartiInfo;
    /**
     * Becomes 1 once the default row has been pre-selected, so later rebinds follow the user's
     * choice in the adapter's pos instead of selecting the default again.
     */
    int defaultCheckedCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_company);
        // Binding must happen before mTitleBar is used on the next line, otherwise the field is
        // still null.
        ButterKnife.bind(this);
        mTitleBar.getRightTv().setText("保存");
        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        // loadCompanies' callback dismisses this dialog on both success and failure.
        showProgress(R.string.loading);
        smartiInfo = PrefUtil.getSmartiInfo();
        loadCompanies();
    }

    /**
     * The first request uses the current park's id and the second uses the selected park's id. The
     * second request is sent only when the first returns result true. A failure in either request
     * dismisses the dialog and shows the network error tip; a null result shows nothing.
     */
    private void setDefaultCompany(ComtactsModelNew.DataBean.CompaniesBean companiesBean) {

        showProgress(R.string.dialog_loading);
        DataApi.updateDefaultPark(PrefUtil.getCurrentPark().id, companiesBean.id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleCompanyResult((BaseResult) o, response);
            }

            public void handleCompanyResult(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    Timber.i(result.toJson());
                    if (result.result) {
                        ToastUtil.showText("设置成功");

                        // Reads the saved info afresh, overwrites the company name, id and address
                        // with the chosen company's values and saves it back, so the cache matches
                        // the server before the second request.
                        SmartiInfo smartiInfo1 = PrefUtil.getSmartiInfo();
                        smartiInfo1.data.company.name = companiesBean.name;
                        smartiInfo1.data.company.id = companiesBean.id;
                        smartiInfo1.data.company.address = companiesBean.address;
                        PrefUtil.saveSmartiInfo(smartiInfo1);

                        DataApi.enterParkCompany(PrefUtil.getSelectedPark().id,companiesBean.id, new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                handleParkResult((SetParkModel) o, response);
                            }

                            public void handleParkResult(SetParkModel result, Response response) {
                                dismissProgress();
                                if (result != null) {
                                    Timber.i(result.toJson());
                                    if (result.result) {
                                        ToastUtil.showText("设置成功");
                                        // The same token is stored both as the login access token
                                        // and as the access token.
                                        Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, result.data.token);
                                        Global.saveAccessToken(CCApplicationDelegate.mApplication, result.data.token);
                                        PrefUtil.setParkSelected(true);
                                        // finish on the next line closes the screen right away;
                                        // the permission fetch carries on, and onUserPrivsLoaded
                                        // also calls finish when the permissions arrive.
                                        getUserPrivs();
                                        finish();
                                    } else {
                                        ToastUtil.showText(result.message);
                                    }
                                }
                            }

                            @Override
                            public void failure(HttpError err) {
                                dismissProgress();
                                Timber.e(err.getMessage());
                                err.printStackTrace();
                                ToastUtil.show(R.string.net_error_tip);
                            }
                        });


                    } else {
                        ToastUtil.showText(result.message);
                    }
                }
            }

            @Override
            public void failure(HttpError err) {
                dismissProgress();
                Timber.e(err.getMessage());
                err.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }
    void getUserPrivs() {
        SetDefaultCompanyActivity me = this;
        // The lambda keeps a reference to this activity until the permission callback runs.
        UserPermissionGroupUtils.getInstance().fetchPermissions(list -> me.onUserPrivsLoaded(list));
    }

    private void onUserPrivsLoaded(List list) {

        finish();
    }
    /**
     * The toolbar's right button, labelled save in onCreate, shares one path with submit_btn.
     */
    @OnClick(value = {R.id.submit_btn, R.id.yg_toolsbar_right, R.id.yg_toolsbar_back})
    void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.yg_toolsbar_right://保存
            case R.id.submit_btn:
                // If no row was tapped and no default row matched, pos is -1 and
                // getSelectedCompany returns null, so the user is asked to pick a company first.
                if (adapter.getSelectedCompany() != null) {
                    setDefaultCompany(adapter.getSelectedCompany());
                } else {
                    ToastUtil.showText("请先选择公司");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only a successful result with data fills the list. A failed result, null data or a network
     * failure just dismisses the dialog with no message. An empty company list shows a toast and
     * leaves the adapter unchanged.
     */
    void loadCompanies() {
        CCPlusAPI.getInstance().getRelatedContacts(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleCompaniesResult((ComtactsModelNew) o, response);
            }

            public void handleCompaniesResult(ComtactsModelNew ccplus, Response response) {
                dismissProgress();
                if (ccplus != null && ccplus.result) {
                    if (ccplus.data != null) {
                        if (ccplus.data.companies == null || ccplus.data.companies.size() <= 0) {
                            ToastUtil.showText("您暂未加入公司");
                        } else {
                            adapter.replaceAll(ccplus.data.companies);
                        }
                    }
                }

            }

            @Override
            public void failure(HttpError err) {
                dismissProgress();
            }
        });
    }

    class MyAdapter extends LazyBaseAdapter<ComtactsModelNew.DataBean.CompaniesBean> {

        public MyAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_set_defalut_company;
        }

        /**
         * Index of the selected row, -1 when there is none; it is set by the first bind of the
         * default row or by a row tap.
         */
        int pos = -1;
        public ComtactsModelNew.DataBean.CompaniesBean getSelectedCompany(){
            if (pos != -1) {
                return getItem(pos);
            }
            return null;
        }
        /**
         * Names the row, adds the default suffix when its name equals the saved company's name,
         * and sets the check box from pos. Example: rows A, B, C with B saved as the default. The
         * first bind of B sets pos to 1 and the counter to 1. Tapping C sets pos to 2 and rebinds
         * every row, so B is unchecked through the counter branch and C is checked.
         */
        @Override
        public View bindViews(ViewHolder holder, int position) {

            final CheckBox icon = holder.findView(R.id.icon);
            TextView name = holder.findView(R.id.name);
            LinearLayout ll_layout = holder.findView(R.id.ll_layout);

            ComtactsModelNew.DataBean.CompaniesBean gridItem = getItem(position);
            if (gridItem != null) {
                try {
                    // Any exception in this block, such as a null along the smartiInfo chain, is
                    // caught and printed, which leaves that row's text and check box unset.
                    if (gridItem.name != null && !"".equals(smartiInfo)) {
                        if (gridItem.name.equals(smartiInfo.data.company.name)) {
                            name.setText(gridItem.name + "(默认)");
                            // A non-clickable check box lets touches fall through to the row, so
                            // the row listener below is the only way to change the selection.
                            icon.setClickable(false);
                            // the saved default company is pre-selected only on the first bind
                            if (defaultCheckedCount==0) {
                                icon.setChecked(true);
                                pos=position;
                                defaultCheckedCount++;
                            }else{
                                if(position == pos) {
                                   icon.setChecked(true);
                                }else{
                                    icon.setChecked(false);
                                }
                            }
                        }else{
                            name.setText("" + gridItem.name);
                            icon.setClickable(false);
                            if (position == pos) {
                                icon.setChecked(true);
                            } else {
                                icon.setChecked(false);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tapping a row records its position and redraws every row, which unchecks the
            // previous row because only position pos is checked.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    pos = position;
                    notifyDataSetChanged();

                }
            });

            return holder.convertView;
        }


    }
}
