/*
 * Shows the user's credit total and a grid of ways to earn credit, both fetched by loadData, which
 * runs once on creation and again on each swipe-to-refresh. The summary request fills tv_score and
 * stores ruleIndex. The get-ways request refills the rows list that backs MyAdapter. Tapping a
 * grid item passes that item as JSON to ScoreGetActivity. tv_see opens ScoreDetailActivity, and
 * tv_how_use opens a web page built from ruleIndex once the summary has loaded.
 */
package com.valvanor.tiananyungu.ui.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ScoreGetWayModel;
import com.valvanor.tiananyungu.model.ScoreSumModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ScoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_see)
    TextView tv_see;
    @BindView(R.id.tv_how_use)
    TextView tv_how_use;
    @BindView(R.id.swipe_layout)
    MultiSwipeRefreshLayout swipe_layout;
    /**
     * This is the same list instance given to MyAdapter, so the get-ways callback changes it in
     * place and then calls notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<ScoreGetWayModel.Rows> rows = new ArrayList<>();
    @BindView(R.id.mine_score_grid)
    NoScrollGridView mLineGridView;
    private MyAdapter adapter;
    /**
     * Stays null until a successful summary response carries data, and until then a tap on
     * tv_how_use does nothing.
     */
    private String ruleIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        ButterKnife.bind(this);
        swipe_layout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipe_layout.setOnRefreshListener(this);
        // The adapter must exist before loadData, because the get-ways callback calls
        // adapter.notifyDataSetChanged.
        adapter = new MyAdapter(this, rows);
        mLineGridView.setAdapter(adapter);
        loadData();
        mLineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This local rows is a single tapped item and shadows the field list of the same
                // name.
                ScoreGetWayModel.Rows rows = adapter.getItem(i);
                if (rows != null) {
                    Intent intent = new Intent();
                    intent.setClass(ScoreActivity.this, ScoreGetActivity.class);
                    // The item travels as a JSON string under the key "serializable_data", so the
                    // receiving screen has to parse it back with the same model type.
                    intent.putExtra("serializable_data", GsonUtil.toJson(rows));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends two independent requests with no order between their callbacks, and each callback
     * updates only its own part of the screen.
     */
    void loadData() {
        //查询积分总额
        CCPlusAPI.getInstance().getScoreSum(new Callback<ScoreSumModel>() {
            @Override
            public void success(ScoreSumModel body, Response response) {
                handleSummary(body, response);
            }

            public void handleSummary(ScoreSumModel data, Response response) {
                if (data != null) {
                    if (data.result) {
                        if (data.data != null) {
                            tv_score.setText(data.data.credit + "");
                            ruleIndex = data.data.ruleIndex;
                        }
                    } else {
                        // Concatenating with "" means a null message is shown as the text "null"
                        // rather than throwing.
                        ToastUtil.showText(data.message + "");
                    }
                }
                // The refresh spinner is stopped here for every successful callback, including a
                // null body. The get-ways callbacks never stop it, so the spinner's end follows
                // the summary request only.
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
                swipe_layout.setRefreshing(false);
            }
        });
        //查询积分获取方式
        CCPlusAPI.getInstance().getScoreGetWays(new Callback<ScoreGetWayModel>() {
            @Override
            public void success(ScoreGetWayModel body, Response response) {
                handleGetWays(body, response);
            }

            public void handleGetWays(ScoreGetWayModel data, Response response) {
                // If any level of the response is missing, the old rows stay on screen and no
                // message is shown.
                if (data != null && data.result && data.data != null && data.data.rows != null) {
                    // Clearing before addAll makes a refresh replace the grid instead of appending
                    // duplicates.
                    rows.clear();
                    rows.addAll(data.data.rows);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each earn-credit item to a title, a subtitle and an icon in item_score_activity.
     */
    class MyAdapter extends LazyBaseAdapter<ScoreGetWayModel.Rows> {


        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<ScoreGetWayModel.Rows> data) {
            super(context, data);
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            ScoreGetWayModel.Rows item = getItem(position);
            TextView tv_score_title = (TextView) holder.findView(R.id.tv_score_title);
            TextView tv_score_subTitle = (TextView) holder.findView(R.id.tv_score_subTitle);
            ImageView cc_mine_app_icon = (ImageView) holder.findView(R.id.cc_mine_app_icon);
            tv_score_title.setText(item.title);
            tv_score_subTitle.setText(item.subTitle);
            // The icon URL is the file-server base from Global.getBaseFileServer with item.icon
            // appended. default_image is shown while loading and when loading fails.
            Glide.with(ScoreActivity.this)
                    .load(Global.getBaseFileServer()+item.icon)
                    .centerCrop()
                    .error(R.drawable.default_image) // 设置错误图片
                    .placeholder(R.drawable.default_image)
                    .into(cc_mine_app_icon);
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_score_activity;
        }
    }

    @OnClick({R.id.tv_see, R.id.tv_how_use})
    void clicks(View view) {
        // The switch is on the clicked view's id, because the binding sends taps on both tv_see
        // and tv_how_use to this one method.
        switch (view.getId()) {
            //积分明细
            case R.id.tv_see:
                Intent intent = new Intent();
                intent.setClass(ScoreActivity.this, ScoreDetailActivity.class);
                startActivity(intent);
                break;
            //如何使用
            case R.id.tv_how_use:
                if (ruleIndex != null) {
                    // The page title is passed as an empty string, and the URL comes from
                    // StringUtil.toWebUrl applied to ruleIndex.
                    ToActivity.openWebPage(ScoreActivity.this,"", StringUtil.toWebUrl(ruleIndex));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads both the total and the grid.
        loadData();
    }
}
