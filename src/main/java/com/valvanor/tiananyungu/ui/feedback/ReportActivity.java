/*
 * Lets the user report a piece of content. The ReportModel passed in through start gets a chosen
 * report type and optional text, and is then posted to the server. onCreate binds the views, wires
 * up the type list and fetches the available types; the empty view serves as the loading, error
 * and retry indicator. Tapping a row stores its position both in mCurrentPosition and in
 * TypeAdapter, which enables the submit button and lets send read the type id. send posts only
 * after a type is chosen, and it closes the screen once the server accepts the report.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ReportModel;
import com.valvanor.tiananyungu.model.ReportType;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.NoScrollListView;

import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity {
    @BindView(R.id.yg_toolsbar_back) TextView mTitlebarTv;
    @BindView(R.id.yg_toolsbar_right) TextView mSendTv;
    @BindView(R.id.report_content_et) BanEmojiEditText mContentEt;
    @BindView(R.id.content_listview) NoScrollListView mTypeLV;
    @BindView(android.R.id.empty) AdapterEmptyView mEmptyView;
    TypeAdapter typeAdapter;
    ReportModel report; // 被举报的报文
    /**
     * -1 means no type has been chosen yet; send refuses to submit while it stays -1.
     */
    private int mCurrentPosition = -1;

    /**
     * Opens the screen for the given model; the extra key must match the one read back in
     * onCreate.
     */
    public static void start(Context context, ReportModel model) {
        Intent itt = new Intent(context, ReportActivity.class);
        itt.putExtra("serializable_key", model);
        context.startActivity(itt);
    }

    @Override
    protected void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        // Submit starts greyed out and disabled; itemClickListener re-enables it with a highlight
        // color once a type is tapped.
        mSendTv.setText(R.string.submit);
        mSendTv.setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        mSendTv.setEnabled(false);
        typeAdapter = new TypeAdapter(this);
        mTypeLV.setOnItemClickListener(itemClickListener);
        mTypeLV.setAdapter(typeAdapter);
        // The extra is read as a Parcelable and cast. If it is missing, report stays null and send
        // later posts nothing.
        Parcelable arg = getIntent().getParcelableExtra("serializable_key");
        report = (ReportModel)arg;
        // Tapping the empty view, for example after a failed load, repeats the type request.
        mEmptyView.setOnClickListener(new DebouncingClickListener() {
            @Override public void doClick(View v) {
                loadReportTypes();
            }
        });
        loadReportTypes();
    }

    /**
     * Fetches report types and moves the empty view through its states: reset and shown while
     * waiting, hidden when the list arrives, error when the body is missing or result is false,
     * and netError when the request itself fails.
     */
    void loadReportTypes() {
        mEmptyView.reset();
        mEmptyView.show();
        DataApi.loadReportTypes(new Callback<ReportType>() {
            @Override public void success(ReportType reportType, Response response) {
                handleResult(reportType, response);
            }

            public void handleResult(ReportType reportType, Response response) {
                if (reportType != null) {
                    Timber.i(reportType.toJson());
                    if (reportType.result) {
                        mEmptyView.hidden();
                        // Only a successful result fills the adapter; the other branches leave the
                        // list as it was.
                        typeAdapter.replaceAll(reportType.list);
                    } else {
                        mEmptyView.error();
                        ToastUtil.showText(reportType.errorMsg);
                    }
                } else {
                    mEmptyView.error();
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            }

            @Override public void failure(HttpError error) {
                mEmptyView.netError();
                Timber.e(error, error.getMessage());
            }
        });
    }

    /**
     * Both toolbar views route here: the left one closes the screen and the right one submits.
     */
    @OnClick({R.id.yg_toolsbar_back, R.id.yg_toolsbar_right}) void clicks(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.yg_toolsbar_right:
                send();
                break;
        }
    }

    /**
     * Checks that a type was chosen, copies the typed text and the selected type id into report,
     * then posts report.getForm(). Success shows a toast and finishes. A false result shows the
     * server's errorMsg, and a missing body shows a generic server error toast; both leave the
     * screen open for another try.
     */
    private void send() {
        // Backs up the disabled submit button: with no row chosen, the user is asked to pick a
        // type.
        if (mCurrentPosition == -1) {
            ToastUtil.showText("请选择举报内容的类型");
            return;
        }
        String c = mContentEt.getText().toString();
        if (report != null) {
            // Empty text is not written, so any additionalContent already on the model is kept.
            if (!TextUtils.isEmpty(c))
                report.additionalContent = c;
            // The id comes from the adapter's own position, which the item click keeps equal to
            // mCurrentPosition.
            report.reportTypeId = typeAdapter.getSelectedTypeId();
            Timber.i(report.toJson());
            DataApi.saveReport(report.getForm(), new Callback<BaseResult>() {
                @Override public void success(BaseResult baseResult, Response response) {
                    handleResult(baseResult, response);
                }

                public void handleResult(BaseResult baseResult, Response response) {
                    if (baseResult != null) {
                        if (baseResult.result) {
                            ToastUtil.showText("举报成功");
                            finish();
                        } else {
                            ToastUtil.showText(baseResult.errorMsg);
                        }
                    } else {
                        ToastUtil.showText("服务器错误");
                    }
                }

                @Override public void failure(HttpError error) {
                    ToastUtil.show(R.string.net_error_tip);
                    Timber.e(error, error.getMessage());
                }
            });
        }
    }

    /**
     * Single-choice selection: stores the tapped position, redraws so that just that row's
     * checkbox is checked, and enables submit.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCurrentPosition = position;
            typeAdapter.setSelectedPosition(mCurrentPosition);
            typeAdapter.notifyDataSetChanged();
            mSendTv.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
            mSendTv.setEnabled(true);
        }
    };

    /**
     * Adapter
     */
    class TypeAdapter extends LazyBaseAdapter<ReportType.TypeEntity> {

        /**
         * Selected row; -1 means none, and getSelectedTypeId then returns null.
         */
        int mPos = -1;

        public TypeAdapter(Context context) {
            super(context);
        }

        public TypeAdapter(Context ctx, List<ReportType.TypeEntity> data) {
            super(ctx, data);
        }

        public void setSelectedPosition(int pos) {
            mPos = pos;
        }

        public String getSelectedTypeId() {
            if (mPos != -1)
                return getItem(mPos).id;
            return null;
        }

        @Override public View bindViews(ViewHolder holder, int position) {
            ReportType.TypeEntity type = getItem(position);
            TextView tv = (TextView) holder.findView(R.id.title_main_tv);
            CheckBox cb = (CheckBox) holder.findView(R.id.icon);
            // The checkbox does not take clicks itself; its state is set only from mPos below.
            cb.setClickable(false);
            tv.setText(type.typeName);
            // With a single type the checkbox is shown disabled, though the row can still be
            // tapped to select it.
            if(getCount() == 1) {
                cb.setEnabled(false);
            } else {
                cb.setEnabled(true);
            }
            // Both states are set, because a recycled row view may still show an earlier check.
            if (mPos == position)
                cb.setChecked(true);
            else
                cb.setChecked(false);
            return holder.convertView;
        }

        @Override public int getItemLayoutId() {
            return R.layout.item_company_change_list;
        }
    }
}
