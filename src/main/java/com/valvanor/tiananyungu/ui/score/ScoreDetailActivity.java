/*
 * Shows a paged credit history list with a filter panel. loadDetails sends the current ruleCode,
 * startTime, endTime and currentPage. Page 1 replaces the list and later pages append to it, and a
 * failed load steps currentPage back. Pulling down resets to page 1 and pulling up advances a
 * page. The title bar's right text toggles the filter panel, in which tags built from the
 * response's projectList choose ruleCode and two pickers fill the time labels. tv_sure copies
 * these into the filter fields and reloads from page 1, and tv_reset clears them without
 * reloading.
 */
package com.valvanor.tiananyungu.ui.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ScoreDetailModel;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import okhttp3.Response;

public class ScoreDetailActivity extends BaseActivity {

    @BindView(R.id.listview)
    PullToRefreshListView listview;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.lineary)
    LinearLayout linearLayout;
    //背景
    @BindView(R.id.bg_view)
    View bg_view;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;

    /**
     * An empty string means no filter for that field, and each of the three values is sent to the
     * API exactly as stored.
     */
    private String ruleCode = "";//规则id
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间

    /**
     * Backs the tag layout, so a tag's click index points into this list. It is refilled from
     * projectList on every successful response.
     */
    public ArrayList<ScoreDetailModel.ProjectList> choseData = new ArrayList<>();//筛选数据

    /**
     * Loads started by pull-to-refresh are submitted to the application delegate's shared executor
     * rather than called directly.
     */
    public Executor mThreadPool = CCApplicationDelegate.getInstance().mThreadPool;
    /**
     * Starts at 1 and is changed before a request is sent: set to 1 on pull-down or apply, and
     * incremented on pull-up. failure moves it back by one.
     */
    public int currentPage = 1;//分页号
    private ArrayList<ScoreDetailModel.Rows> rows = new ArrayList<>();
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_detail);
        ButterKnife.bind(this);
        // BOTH enables pull-down and pull-up on the same list.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setVerticalScrollBarEnabled(false);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting page 1 makes handleDetails clear the rows before adding, so a pull-down
                // replaces the list.
                currentPage = 1;
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadDetails();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pageCount 3 and page 3 already shown, a pull-up asks for page
                // 4. handleDetails then appends nothing and shows the all-loaded toast.
                currentPage++;
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadDetails();
                    }
                });
            }
        });
        adapter = new MyAdapter(this, rows);
        listview.setAdapter(adapter);
        loadDetails();
        // The right title text toggles the filter panel and its background view together, so both
        // are always shown or hidden as a pair.
        titlebar.getRightTv().setText("筛选");
        titlebar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.setVisibility(View.GONE);
                    bg_view.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    bg_view.setVisibility(View.VISIBLE);
                }
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                // Only records the tapped tag's id. The list is not reloaded until tv_sure is
                // pressed.
                ruleCode = choseData.get(i).id;
                LogCatUtil.logMessage("=====================" + ruleCode);
                return true;
            }

        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> set) {

            }
        });

    }

    /**
     * 积分明细的数据请求
     */
    void loadDetails() {
        // The request is sent only when stored SmartiInfo has a user. Otherwise no request is made
        // and no callback runs.
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        if (smartiInfo != null && smartiInfo.data.user != null) {
            CCPlusAPI.getInstance().getScoreDetails(ruleCode, startTime, endTime, currentPage, new Callback<ScoreDetailModel>() {
                @Override
                public void success(ScoreDetailModel body, Response response) {
                    handleDetails(body, response);
                }

                public void handleDetails(ScoreDetailModel data, Response response) {
                    // A null body is handled as a failure, which steps the page back and shows the
                    // generic error toast.
                    if (data == null) {
                        failure(null);
                        return;
                    }
                    if (data.result) {
                        if (data.data != null && data.data.rows != null) {
                            // Page 1 clears the old rows so the response replaces them, and later
                            // pages append.
                            if (1 == currentPage) {
                                rows.clear();
                            }
                            // Rows are added only while the requested page is within pageCount.
                            // For example, pageCount 2 with currentPage 3 adds nothing and shows
                            // the toast.
                            if (currentPage <= data.data.pageCount) {
                                rows.addAll(data.data.rows);
                            } else if (currentPage > data.data.pageCount) {
                                ToastUtil.showText("已加载全部");
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // The tag layout is rebuilt whenever result is true, even when the rows
                        // part of the response is missing.
                        final LayoutInflater mInflater = LayoutInflater.from(ScoreDetailActivity.this);
                        choseData.clear();
                        choseData.addAll(data.projectList);
                        mFlowLayout.setAdapter(new TagAdapter<ScoreDetailModel.ProjectList>(choseData) {
                            @Override
                            public View getView(FlowLayout parent, int position, ScoreDetailModel.ProjectList o) {
                                TextView tv = (TextView) mInflater.inflate(
                                        R.layout.tv, mFlowLayout, false);
                                tv.setText(o.title);
                                return tv;
                            }
                        });
                    } else {
                        ToastUtil.showText(data.message + "");
                    }
                    // Called for both result outcomes so the pull indicator always finishes after
                    // a response.
                    listview.onRefreshComplete();
                }

                @Override
                public void failure(HttpError error) {
                    // Undoing the increment keeps currentPage on the last page that loaded, so the
                    // next pull-up asks for the same page again. Page 1 is never stepped below 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    ToastUtil.show(R.string.get_failed_please_check);
                    listview.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Binds one credit record per row: the description, the creation time, a signed amount and an
     * optional remark.
     */
    class MyAdapter extends LazyBaseAdapter<ScoreDetailModel.Rows> {


        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<ScoreDetailModel.Rows> data) {
            super(context, data);
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            ScoreDetailModel.Rows item = getItem(position);
            TextView tv_score_title = (TextView) holder.findView(R.id.tv_score_title);
            TextView tv_score_subTitle = (TextView) holder.findView(R.id.tv_score_subTitle);
            TextView tv_score_ifadd = (TextView) holder.findView(R.id.tv_score_ifadd);
            TextView tv_remark = (TextView) holder.findView(R.id.tv_remark);
            // Zero and positive credits get a "+" prefix and the score_detail_bt color. Negative
            // credits keep the minus sign from their own text and use the 40%-black color.
            if (0.0 <= item.credit.doubleValue()) {
                tv_score_ifadd.setTextColor(ScoreDetailActivity.this.getResources().getColor(R.color.score_detail_bt));
                tv_score_ifadd.setText("+" + item.credit);
            } else {
                tv_score_ifadd.setTextColor(ScoreDetailActivity.this.getResources().getColor(R.color.alpha_40_black));
                tv_score_ifadd.setText(item.credit + "");
            }
            ImageView imageView = (ImageView) holder.findView(R.id.right_image);
            // The right_image view in item_score_get_way is hidden for every row in this list.
            imageView.setVisibility(View.GONE);
            tv_score_title.setText(item.creditDesc);
            tv_score_subTitle.setText(item.createTime);
            // Both branches set the remark's visibility, so each binding decides it on its own and
            // a row never keeps the state from a previous item.
            if (item.remark != null && !"".equals(item.remark)) {
                tv_remark.setText(item.remark);
                tv_remark.setVisibility(View.VISIBLE);
            } else {
                tv_remark.setVisibility(View.GONE);
            }
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_score_get_way;
        }
    }

    @OnClick({R.id.tv_reset, R.id.tv_sure, R.id.tv_start_time, R.id.tv_end_time})
    void clicks(View v) {
        switch (v.getId()) {
            //重置
            case R.id.tv_reset:
                // Reset puts the placeholder labels back and clears all three filters. It rebuilds
                // the tag adapter over the same choseData, but neither reloads the list nor closes
                // the panel.
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
                ruleCode = "";
                startTime = "";
                endTime = "";
                final LayoutInflater mInflater = LayoutInflater.from(ScoreDetailActivity.this);
                mFlowLayout.setAdapter(new TagAdapter<ScoreDetailModel.ProjectList>(choseData) {
                    @Override
                    public View getView(FlowLayout parent, int position, ScoreDetailModel.ProjectList o) {
                        TextView tv = (TextView) mInflater.inflate(
                                R.layout.tv, mFlowLayout, false);
                        tv.setText(o.title);
                        return tv;
                    }
                });
                break;
            //确定
            case R.id.tv_sure:
                // The label text is copied before the labels are reset below. A label still
                // showing its placeholder is mapped back to "" so that an untouched picker means
                // no bound.
                startTime = tv_start_time.getText().toString();
                endTime = tv_end_time.getText().toString();
                linearLayout.setVisibility(View.GONE);
                bg_view.setVisibility(View.GONE);
                // Applying filters always starts again from page 1, so the filtered result
                // replaces the list.
                currentPage = 1;
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
                if ("开始时间".equals(startTime)) {
                    startTime = "";
                }
                if ("结束时间".equals(endTime)) {
                    endTime = "";
                }
                loadDetails();
                break;
            case R.id.tv_start_time:
                // The picked value ends up as this TextView's text, which tv_sure later reads as
                // the start time.
                StringFormatters.showDateTimePicker(this, tv_start_time);
                break;
            case R.id.tv_end_time:
                StringFormatters.showDateTimePicker(this, tv_end_time);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
