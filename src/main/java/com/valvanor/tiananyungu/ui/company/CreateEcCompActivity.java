/*
 * Form for creating a company. On start it wires the listeners and fetches the business list,
 * whose names fill the industry picker. Choosing an industry stores its id in businessId, and the
 * area dialog's onComplete stores the province, city, district and zip code. Submit checks that
 * every field has text and that the terms box is ticked. It then sends those stored values, with
 * the typed name, short name, address and website, to createOrUpdateCompany. A true "result" flags
 * the company list for refresh and logs in again, or logs out and opens the login screen.
 */
package com.valvanor.tiananyungu.ui.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvera.wheelselect.area.AreaSelectDialog;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.BusinessList;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 创建公司界面
 */
public class CreateEcCompActivity extends BaseActivity implements AreaSelectDialog.OnSelectListener {
    @BindView(R.id.apps_create_company_name)
    EditText nameEt;
    @BindView(R.id.apps_create_company_shortname)
    EditText shortNameEt;
    @BindView(R.id.apps_create_company_industry)
    TextView industryEt;
    @BindView(R.id.apps_create_company_area)
    EditText areaEt;
    @BindView(R.id.apps_create_company_address)
    EditText addressEt;
    @BindView(R.id.apps_create_company_postcode)
    EditText postcodeEt;
    @BindView(R.id.apps_create_company_website)
    EditText websiteEt;
    @BindView(R.id.submit_btn)
    Button mSubmintBtn;
    @BindView(R.id.userterm_tv)
    TextView mUsertermTv;
    @BindView(R.id.userterm_cb)
    CheckBox mTermCb;

    AreaSelectDialog mAreaSelectDialog;
    /**
     * Province and city start null, while district and zip code start empty. All four are set only
     * by onComplete, and submitCreate sends them as they stand.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";
    List<BusinessList.Business> businessList;
    String businessId;
    String[] mIndustryNames;
    AlertDialog mIndustryDialog;
    /**
     * Index chosen in the industry dialog, 0 until the user picks. It indexes both mIndustryNames
     * and businessList.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_comp);
        ButterKnife.bind(this);

        mAreaSelectDialog = new AreaSelectDialog(this);
        mAreaSelectDialog.setOnSelectListener(this);
        mUsertermTv.setOnClickListener(mClickListener);
        mSubmintBtn.setOnClickListener(mClickListener);
        // The area field opens the picker when it gains focus. mClickListener is registered only
        // on the terms text, the submit button and the industry field.
        areaEt.setOnFocusChangeListener(mAreaFocusListener);
        industryEt.setOnClickListener(mClickListener);
        // The list is requested at once, so the industry dialog usually has names by the first
        // tap. showIndustryDialog requests it again if not.
        loadData();
    }

    private void loadData() {
        CCPlusAPI.getInstance().getBusinessList(new Callback<BusinessList>() {
            @Override
            public void success(BusinessList businessList, Response response) {
                handleBusinessList(businessList, response);
            }

            void handleBusinessList(BusinessList businessList, Response response) {
                // A null body or null list changes nothing. An empty list sets businessList but
                // leaves mIndustryNames null, so the next industry tap requests the list again.
                if (businessList != null && businessList.businessList != null) {
                    Timber.i(businessList.toJson());
                    CreateEcCompActivity.this.businessList = businessList.businessList;
                    if (businessList.businessList.size() > 0) {
                        // The names array matches businessList index for index: the name of entry
                        // 3 sits at mIndustryNames[3]. This lets the dialog's position select the
                        // business id as well.
                        mIndustryNames = new String[businessList.businessList.size()];
                        for (int i = 0; i < businessList.businessList.size(); i++) {
                            mIndustryNames[i] = businessList.businessList.get(i).name;
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // A failure is only logged, and mIndustryNames stays as it was.
                Timber.i(error.getMessage());
            }
        });
    }

    View.OnFocusChangeListener mAreaFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v.getId() == R.id.apps_create_company_area) {
                mAreaSelectDialog.showDialog();
            }
        }
    };
    DebouncingClickListener mClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.apps_create_company_area:
                    mAreaSelectDialog.showDialog();
                    break;
                case R.id.apps_create_company_industry:
                    showIndustryDialog();
                    break;
                case R.id.submit_btn:
                    submitCreate();
                    break;
                case R.id.userterm_tv:
                    // Opens a web page at CCPlusAPI.BASE_URL joined with privacyPagePath.
                    ToActivity.openParkWebPage(CreateEcCompActivity.this, "", CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath);
                    break;
            }
        }
    };

    void submitCreate() {
        final String companyName = nameEt.getText().toString();
        String companyShortName = shortNameEt.getText().toString();
        String industry = industryEt.getText().toString();
        String area = areaEt.getText().toString();
        String address = addressEt.getText().toString();
        String postcode = postcodeEt.getText().toString();
        String website = websiteEt.getText().toString();

        // Only emptiness is checked, so a single space passes. The typed industry and postcode
        // texts count only here, because the request sends businessId and mCurrentZipCode instead.
        if (!companyName.equals("")
                && !companyShortName.equals("")
                && !industry.equals("")
                && !area.equals("")
                && !address.equals("")
                && !postcode.equals("")
                && !website.equals("")
                ) {
            // The terms box is checked after the fields, so an incomplete form reports the missing
            // fields first even when the box is unticked.
            if (mTermCb.isChecked()) {
                CCPlusAPI
                        .getInstance()
                        .createOrUpdateCompany(companyName,
                                companyShortName,
                                businessId,
                                mCurrentProviceName,
                                mCurrentCityName,
                                mCurrentDistrictName,
                                address,
                                mCurrentZipCode,
                                website,
                                new Callback<String>() {
                                    @Override
                                    public void success(String s, Response response) {
                                        try {
                                            // A reply that is not JSON, or that has no boolean
                                            // "result", lands in the catch below and shows the
                                            // user nothing.
                                            JSONObject jsonObj = new JSONObject(s);
                                            if (jsonObj.getBoolean("result")) {
                                                PrefUtil.setRefreshCompanyList(true);

                                                Account account = PrefUtil.getAccount();

                                                // Both stored credentials must be non-empty for an
                                                // automatic login. LoginUtil is given MainActivity
                                                // as its target.
                                                if (!TextUtils.isEmpty(account.username) && !TextUtils.isEmpty(account.password)) {
                                                    new LoginUtil(account.username, account.password, MainActivity.class, CreateEcCompActivity.this).loginWithAccount();
                                                } else {
                                                    ToastUtil.showText("加入成功,请重新登录App");
                                                    // The progress dialog is dismissed right after
                                                    // loginOut in the same call. Then the login screen
                                                    // opens, and MainActivity's instance and this screen
                                                    // finish.
                                                    showProgress(R.string.handling);
                                                    CCApplicationDelegate.getInstance().loginOut(null);
                                                    dismissProgress();
                                                    ToActivity.openLogin(CreateEcCompActivity.this);
                                                    MainActivity.getInstance().finish();
                                                    finish();
                                                }
                                            } else {
                                                ToastUtil.showText("创建失败，请稍后重试！");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void failure(HttpError error) {
                                        ToastUtil.show(R.string.get_failed_please_check);
                                    }
                                });
            } else {
                ToastUtil.showText("请阅读并同意服务条款");
            }
        } else {
            ToastUtil.showText("所有选项都必填");
        }
    }

    /**
     * The dialog is built once, on the first tap after the names have loaded. Until then a tap
     * requests the business list again. mIndustryNames is read when the dialog is built, so names
     * that arrive later do not appear in an already built dialog.
     */
    void showIndustryDialog() {
        if (mIndustryNames == null) {
            loadData();
            return;
        }
        if (mIndustryDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Item 0 starts out checked. Because the same dialog is reused, it later opens with
            // whichever row was last chosen.
            builder.setSingleChoiceItems(mIndustryNames, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking an item records its index and dismisses the dialog, which fires the
                    // dismiss listener below.
                    position = which;
                    dialog.dismiss();
                }
            })
                    .setTitle("请选择行业");

            mIndustryDialog = builder.create();
            mIndustryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every dismissal writes the entry at position, so closing with back before
                    // choosing fills in the first industry and its id. Example: picking the third
                    // row sets position to 2, then industryEt shows mIndustryNames[2] and
                    // businessId becomes businessList.get(2).id.
                    if (mIndustryNames != null && mIndustryNames.length > 0) {
                        industryEt.setText(mIndustryNames[position]);
                        businessId = businessList.get(position).id;
                    }
                }
            });
        }
        mIndustryDialog.show();
    }

    @Override
    public void onComplete(String areaName, String proviceName, String cityName, String districtName, String zipcode) {
        areaEt.setText(areaName);
        postcodeEt.setText(zipcode);
        mCurrentProviceName = proviceName;
        mCurrentCityName = cityName;
        mCurrentDistrictName = districtName;
        mCurrentZipCode = zipcode;
    }

    @Override
    public void onCancel() {
    }
}
