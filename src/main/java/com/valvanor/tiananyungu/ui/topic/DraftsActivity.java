/*
 * Lists locally stored post drafts, loaded from PublishTopicDB on a thread-pool task each time the
 * screen resumes. It also reloads when a TopicEvent of type send arrives, which the resend button
 * itself posts. Tapping a row reopens the draft in the editor, and long-pressing offers deletion
 * from both list and database. Resend takes the row out of the list, resets non-draft items to the
 * create status, and hands them to PublishTopicService.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.TopicEvent;
import com.valvanor.tiananyungu.publish.PublishTopicDB;
import com.valvanor.tiananyungu.publish.PublishTopicService;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class DraftsActivity extends BaseActivity {
    //===========================================widget
    @BindView(android.R.id.empty)
    TextView mEmptyView;
    @BindView(R.id.content_listview)
    ListView mListView;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        ButterKnife.bind(this);
        initView();
        // Registration comes after the views and adapter exist, because a sticky event can be
        // delivered right away and calls loadData, which uses the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity is destroyed stops posted events from reaching a dead
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // The empty text view appears by itself whenever the adapter holds no rows.
        mListView.setEmptyView(mEmptyView);
        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreshReleaseActivity.start(DraftsActivity.this, adapter.getItem(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog offers two options; index 0 is delete and any other choice just
                // closes it.
                new AlertDialog.Builder(DraftsActivity.this).setItems(new String[]{getString(R.string.delete), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The item is looked up when the option is chosen, using the position
                            // captured at the long press.
                            final PublishTopicModel publishModel = adapter.getItem(position);
                            adapter.remove(publishModel);
                            // The row is removed from the adapter first, so the list updates
                            // without waiting for a reload from the database.
                            PublishTopicDB.delete3(publishModel);
                        }
                        dialog.dismiss();
                    }
                }).show();
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up drafts saved or changed in the editor.
        loadData();
    }
    /**
     * Because the subscription is sticky, a send event posted before this screen registered is
     * delivered at registration and triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final TopicEvent event) {
        if (event == null) return;
        if (event.type == TopicEvent.Type.send) {
            loadData();
        }
    }
    /**
     * Each call starts a new task. Results are applied in completion order, so the last task to
     * finish decides what the list shows.
     */
    void loadData() {
        AsyncTask task = new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                // doInBackground runs on the pool thread and does only the database query; the
                // adapter is touched in onPostExecute on the main thread.
                return queryDrafts((Void[])params);
            }

            protected void onPostExecute(Object param) {
                applyDrafts((ArrayList<PublishTopicModel>)param);
            }

            protected ArrayList<PublishTopicModel> queryDrafts(Void... params) {
                return PublishTopicDB.queryAll();
            }

            protected void applyDrafts(ArrayList<PublishTopicModel> result) {
                // Passes the result on to the base onPostExecute before replacing all adapter rows
                // with the fresh query result.
                super.onPostExecute(result);
                adapter.replaceAll(result);
            }
        };
        // Runs on the application's shared pool rather than the default executor, with an empty
        // parameter array.
        task.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool, new Void[0]);
    }

    //===================================ListView Adapter
    class MyAdapter extends LazyBaseAdapter<PublishTopicModel> {
        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<PublishTopicModel> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_drafts_lsit;
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {

            TextView title = holder.findView(R.id.title_main_tv);
            TextView subTitle = holder.findView(R.id.title_sub_tv);
            TextView resend = holder.findView(R.id.cc_draft_resend);
            TextView content = holder.findView(R.id.content);
            ImageView icon = holder.findView(R.id.icon);
            TextView exception = holder.findView(R.id.cc_draft_exception_tv);
            final PublishTopicModel draft = getItem(position);
            Timber.i("id:" + draft.getId());
            subTitle.setText(draft.localCreateTime);
            content.setText(draft.content);
            // The error text is cleared and hidden for non-failed rows, so a recycled view does
            // not keep a previous row's error.
            if (draft.getStatus() == PublishTopicModel.PublishStatus.faild) {
                exception.setVisibility(View.VISIBLE);
                exception.setText(draft.exception);
            } else {
                exception.setVisibility(View.GONE);
                exception.setText("");
            }
            // Only the first local image is shown as a thumbnail, loaded from the file path; with
            // no images the icon is hidden.
            if (draft.imageLocalPaths != null && draft.imageLocalPaths.size() > 0) {
                icon.setVisibility(View.VISIBLE);
                String path = draft.imageLocalPaths.get(0)._data;
                Picasso.with(mContext).load(new File(path)).centerCrop().fit().placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            Timber.i(draft.toJson());

            resend.setOnClickListener(new DebouncingClickListener() {
                //重新发表
                @Override
                public void doClick(View v) {
                    // The row leaves the list before resubmission. Non-draft items get the create
                    // status, are saved, and are announced with a send event, which makes this
                    // screen reload from the database.
                    remove(draft);
                    if (draft.getStatus() != PublishTopicModel.PublishStatus.draft) {
                        draft.setStatus(PublishTopicModel.PublishStatus.create);
                        PublishTopicDB.save(draft);
                        EventBus.getDefault().post(new TopicEvent(TopicEvent.Type.send, draft));

                    }
                    // The service is started for plain drafts too, which skip the status reset and
                    // the event.
                    PublishTopicService.start(mContext, draft);

                }
            });
            return holder.convertView;
        }
    }
}
