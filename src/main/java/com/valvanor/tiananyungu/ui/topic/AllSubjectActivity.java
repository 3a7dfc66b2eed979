package com.valvanor.tiananyungu.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.TopicSubjectResp;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.fragment.WaterFallFragment;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.ScaleImageView;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

/**
 专题列表页面;
 */
public class AllSubjectActivity extends BaseActivity {
    /**
     * Opens the list for a result. The caller always gets RESULT_OK back, because finish() sets
     * it. mySubjectsOnly travels under "serializable_key", the same key onCreate reads.
     */
    public static void start(Activity activity, boolean mySubjectsOnly, int requestCode) {
        Intent intent = new Intent(activity, AllSubjectActivity.class);
        intent.putExtra("serializable_key", mySubjectsOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain start with no result, using the same extra key as the other overload.
     */
    public static void start(Context context, boolean mySubjectsOnly) {
        Intent intent = new Intent(context, AllSubjectActivity.class);
        intent.putExtra("serializable_key", mySubjectsOnly);
        context.startActivity(intent);
    }

    /**
     * Every exit, including back, reports RESULT_OK, so the caller cannot tell from the result
     * code whether anything changed here.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    //===========================================widget
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    GridView mGridView;
    //============================================data
    boolean mySubjectsOnly;//是否是我订阅的
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_subject);
        ButterKnife.bind(this);
        // A missing extra means false, so the page shows all subjects under the layout's default
        // title.
        mySubjectsOnly = getIntent().getBooleanExtra("serializable_key", false);

        adapter = new MyAdapter(this);
        mGridView.setAdapter(adapter);
        // Both requests share subjectCallback. The title is only overridden for the subscribed
        // list.
        if (!mySubjectsOnly) {
            DataApi.getSubjectsByType("item_type_zhuanti", subjectCallback);//全部专题
        } else {
            mTitleBar.setTitle("我订阅的专题");
            DataApi.getSubscribedSubjects(subjectCallback);//我订阅的
        }
    }

    Callback<TopicSubjectResp> subjectCallback = new Callback<TopicSubjectResp>() {
        @Override
        public void success(TopicSubjectResp topicSubjectResp, Response response) {
            handleResponse(topicSubjectResp, response);
        }

        public void failure(HttpError error) {

        }

        public void handleResponse(TopicSubjectResp topicSubjectResp, Response response) {
            // A null body or result == false leaves the grid as it was. Otherwise the whole list
            // is replaced, not appended to.
            if (topicSubjectResp != null && topicSubjectResp.result)
                adapter.replaceAll(topicSubjectResp.list);
        }
    };

    //===================================GridView Adapter
    class MyAdapter extends LazyBaseAdapter<TopicSubjectResp.Entity> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_all_subject_list_layout;
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {

            final TopicSubjectResp.Entity topicTag = getItem(position);

            ScaleImageView icon = holder.findView(R.id.icon);
            TextView name = holder.findView(R.id.name);

            String imgUrl;
            // The two requests shape the entity differently: the subscribed list carries imgPath
            // on the entity itself, while the full list nests it in imageInfo, which may be
            // absent.
            if (mySubjectsOnly) {
                imgUrl = Global.getBaseFileServer() + (topicTag.imgPath);
            } else {
                imgUrl = Global.getBaseFileServer() + (topicTag.imageInfo != null ? topicTag.imageInfo.imgPath : null);
            }
            Picasso.with(mContext).load(imgUrl).centerCrop().fit().placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).into(icon);
            name.setText(topicTag.name);
            // Views are recycled, so the listener is set again on every bind and captures the
            // entity for this position.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    TopicSubjectDetailActivity.start(AllSubjectActivity.this, topicTag.id, WaterFallFragment.TopicType.zhuanti, topicTag.isHarkEye());
                }
            });
            return holder.convertView;
        }
    }
}
