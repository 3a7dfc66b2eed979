/*
 * Lists the push-notification settings of one type and lets the user toggle each entry. The type
 * comes from the launching intent, and both the first load and pull-to-refresh go through getData.
 * A usable response is kept as the model, and its detail entries are copied into the list the
 * adapter shows, so the model and the list share the same entry objects. Toggling a row flips the
 * flag in the model, sends the whole setting back, and flips it back if the server refuses or the
 * call fails.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.PushNewModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageControl extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.cc_common_list)
    ListView ccCommonList;
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.titlebar)
    TitleBar titlebar;

    /**
     * Last usable response; stays null until a load returns a non-empty list, and row switches
     * send nothing until then.
     */
    PushNewModel pushModel;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
     * same list reference.
     */
    ArrayList<PushNewModel.PushsettingBean.PushSettingDetailListBean> pushSettingList = new ArrayList<>();
    String type;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_ctrl);
        ButterKnife.bind(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MyAdapter(this, pushSettingList);
        ccCommonList.setAdapter(adapter);
        type = getIntent().getStringExtra("type");
        // Type "2" gets the SMS-settings title; any other value leaves the title bar's title as it
        // is.
        if ("2".equals(type)) {
            titlebar.setTitle(getString(R.string.sms_seting));
        }
        getData();
    }

    void getData() {
        CCPlusAPI.getInstance().getPushSetting(type, new Callback() {
            @Override
            public void success(Object o, Response response) {
                onSettingsLoaded((PushNewModel) o, response);
            }

            public void onSettingsLoaded(PushNewModel pushModel, Response response) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // A response with result false or no pushsetting changes nothing: the old rows and
                // the old model stay.
                if (pushModel != null && pushModel.result && pushModel.pushsetting != null) {

                    // An empty or missing detail list also keeps the previous rows and only shows
                    // a toast.
                    if (pushModel.pushsetting.pushSettingDetailList != null && pushModel.pushsetting.pushSettingDetailList.size() > 0) {
                        MessageControl.this.pushModel = pushModel;
                        pushSettingList.clear();
                        pushSettingList.addAll(pushModel.pushsetting.pushSettingDetailList);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showText("暂无推送设置");
                    }

                }
            }

            @Override
            public void failure(HttpError error) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    class MyAdapter extends LazyBaseAdapter<PushNewModel.PushsettingBean.PushSettingDetailListBean> {

        public MyAdapter(Context context, List<PushNewModel.PushsettingBean.PushSettingDetailListBean> list) {
            super(context, list);
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_push_setting;
        }

        @Override
        public View bindViews(LazyBaseAdapter.ViewHolder lazyHolder, int position) {
            final PushNewModel.PushsettingBean.PushSettingDetailListBean detailListBean = getItem(position);
            TextView tvName = (TextView) lazyHolder.findView(R.id.tv_name);
            TextView tvContent = (TextView) lazyHolder.findView(R.id.tv_content);
            final CheckBox switchBox = (CheckBox) lazyHolder.findView(R.id.switch_park_notice);

            tvName.setText(detailListBean.name);

            // With a null or empty remark the row shows a default sentence built around the entry
            // name, which appears in it twice; otherwise the remark is shown as it is.
            if (TextUtils.isEmpty(detailListBean.remark) || "".equals(detailListBean.remark)) {
                tvContent.setText("关闭" + detailListBean.name + ",将不会收到" + detailListBean.name + "所发送的消息和推送");
            } else {
                tvContent.setText("" + detailListBean.remark);
            }

            // Rows are recycled, so the checked state is set from the entry on every bind instead
            // of being left over from a previous row.
            switchBox.setChecked(detailListBean.noticeStatus);
            // An OnClickListener rather than a checked-change listener, so the setChecked call
            // above never triggers a request.
            switchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already flipped itself on screen when this runs; the
                    // entry's flag is changed here to match before it is sent.
                    if (pushModel != null) {
                        // Because pushSettingList holds the same objects as the model's list,
                        // flipping the flag here also changes what the adapter shows for this row.
                        pushModel.pushsetting.pushSettingDetailList.get(position).noticeStatus = !pushModel.pushsetting.pushSettingDetailList.get(position).noticeStatus;
                        // Kept so each revert path undoes the flip on this exact entry, even if a
                        // refresh replaces pushModel before the reply arrives.
                        final PushNewModel.PushsettingBean.PushSettingDetailListBean toggled = pushModel.pushsetting.pushSettingDetailList.get(position);
                        // The whole setting object, with every entry, is serialized and sent, not
                        // only the toggled row.
                        CCPlusAPI.getInstance().setPushInfo(pushModel.pushsetting.toJson(), new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    // getBoolean throws JSONException if "result" is missing or
                                    // not readable as a boolean, which leads to the revert branch
                                    // below.
                                    boolean result = object.getBoolean("result");
                                    if (result) {
                                        switchBox.setChecked(pushModel.pushsetting.pushSettingDetailList.get(position).noticeStatus);
                                        ToastUtil.showText("设置成功");
                                    } else {
                                        // Server refused: undo the flip and rebind so the switch
                                        // shows the old state again; this path shows no toast.
                                        toggled.noticeStatus = !toggled.noticeStatus;
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    toggled.noticeStatus = !toggled.noticeStatus;
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showText("设置失败,请重试");
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void failure(HttpError err) {
                                // A network or HTTP failure is rolled back the same way as a
                                // refusal, with an error toast.
                                toggled.noticeStatus = !toggled.noticeStatus;
                                adapter.notifyDataSetChanged();
                                ToastUtil.show(R.string.get_failed_please_check);
                            }
                        });
                    }

                }
            });

            return lazyHolder.convertView;
        }
    }
}
