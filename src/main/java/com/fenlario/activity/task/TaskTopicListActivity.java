/*
 * Shows the discussion thread of one task topic and lets the logged-in member post, reply to and
 * delete comments. On creation it reads the topic ids from the intent and loads the topic detail
 * on the shared thread pool. It then hands the converted comment group to the main thread through
 * mHandler, which swaps in a fresh TaskTopicAdapter. Posting and deleting also run on the pool,
 * and their results come back through runOnUiThread or mHandler messages. discussionId is shared
 * state: it is filled from the first loaded comment, from a successful first post or from the
 * topic screen's result, and is sent with new comments. When started with a message center id, the
 * activity marks that message as read and, only if the server answers "success", returns the topic
 * id as RESULT_OK when it finishes.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicLinkAdapter;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.TopicUtil;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ResultTopicDetail;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.model.address.Member;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务页面转参
 */
public class TaskTopicListActivity extends BaseActivity
{
    /**
     * Request codes for startActivityForResult. REQUEST_TOPIC_DETAIL and REQUEST_REPLY also serve
     * as mHandler message codes (1 carries loaded comments, 3 reports a failed delete), so their
     * values must stay distinct from MSG_DELETE_ITEM.
     */
    private final static int REQUEST_TOPIC_DETAIL = 1;
    private final static int REQUEST_REPLY = 3;

    /**
     * MODE_REPLY is sent to TopicReleaseActivity under "mode". MSG_DELETE_ITEM (2) is the handler
     * code for a confirmed deletion, and the message carries the removed comment's id.
     */
    private final static int MODE_REPLY = 1;
    private final static int MSG_DELETE_ITEM = 2;


    private String topicTitle;
    private String topicId;
    private String topicTypeId;
    /**
     * Discussion that new comments join. Empty or "-1" means none exists yet; sendComment then
     * posts without one and adopts the id the server returns. It is written on a pool thread in
     * load() and on the main thread elsewhere.
     */
    private String discussionId;
    private String messageCenterId;

    /**
     * File extension lists from resources, used to split each comment's files into attachments and
     * pictures.
     */
    private List<String> attachExts;
    private List<String> picExts;

    private HttpFileLoader mFileLoader;
    private ListView mListView;
    private EditText commentInput;
    private TaskTopicAdapter topicAdapter;

    /**
     * Becomes true only when the message-center read call answers "success"; finish() then reports
     * the topic id back to the caller.
     */
    private boolean messageTopicValid;

    /**
     * Created while the activity is constructed on the main thread, so its messages let pool
     * threads update the list and show toasts.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REQUEST_TOPIC_DETAIL:
                    // obj is the non-empty Group built in load(); the unchecked cast matches that
                    // sender.
                    Group<SnsItem> items = (Group<SnsItem>) msg.obj;
                    resetAdapter(items);
                    break;
                case MSG_DELETE_ITEM:
                    // obj is the id of the comment the server confirmed as deleted.
                    topicAdapter.delete((String) msg.obj);
                    CustomToast.showResource(TaskTopicListActivity.this, R.string.success_delete);
                    break;
                case REQUEST_REPLY:
                    // Sent by deleteComment when the request fails or does not answer "success".
                    CustomToast.showResource(TaskTopicListActivity.this, R.string.error_delete);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_topic_list_layout);

        topicTitle = getStringExtra("topicTitle");
        topicId = getStringExtra("topicId");
        topicTypeId = getStringExtra("topicTypeId");
        // Arrays.asList gives fixed-size lists, which is enough because they are only queried with
        // contains().
        attachExts = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(getResources().getStringArray(R.array.picfileExt));

        // Views are set up before loading starts, so mListView and topicAdapter exist when the
        // first handler message arrives.
        initViews();
        initTitleBar();

        mFileLoader = new HttpFileLoader();
        startLoading(); // 获取评论列表

        // 检查消息
        if (getIntent().hasExtra("message_center_id"))
        {
            // Verification starts only for a non-empty id and is not awaited; its outcome only
            // changes what finish() returns.
            messageCenterId = getStringExtra("message_center_id");
            if (!TextUtils.isEmpty(messageCenterId))
            {
                verifyMessageCenter();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens are ignored, so data is never read from them below.
        if (resultCode != RESULT_OK) return;

        switch (requestCode)
        {
            case REQUEST_REPLY:
                // TopicReleaseActivity returns the new reply as a serialized SnsItem under
                // "topic"; it is appended at the end of the list.
                SnsItem replyItem = (SnsItem) data.getSerializableExtra("topic");
                if (topicAdapter != null)
                    topicAdapter.addItem(replyItem);
                break;
            case REQUEST_TOPIC_DETAIL:
                if (data.hasExtra("snsItem"))
                {
                    // TaskTopicActivity returns the new post as JSON; if parsing yields null,
                    // nothing is added.
                    String strJson = data.getStringExtra("snsItem");
                    SnsItem snsItem = JSonUtils.fromJson(strJson, SnsItem.class);
                    if (snsItem != null)
                    {
                        // An existing discussionId is kept; the returned one is used only while
                        // none is known.
                        if (TextUtils.isEmpty(discussionId))
                        {
                            discussionId = snsItem.getDiscussionId();
                        }
                        if (topicAdapter != null)
                            topicAdapter.addItem(snsItem);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the loader that attachment lists in the rows were given.
        if (mFileLoader != null)
        {
            mFileLoader.stop();
            mFileLoader = null;
        }
    }

    @Override
    public void finish()
    {
        // The result must be set before super.finish() for the caller to receive it. If
        // verification failed or never ran, no result is set here.
        if (messageTopicValid)
        {
            returnTopicResult();
        }
        super.finish();
    }

    private void initViews()
    {
        // 评论列表
        mListView = (ListView) findViewById(R.id.listview);
        // Starts with an empty group so the list is usable before load() replaces the adapter.
        Group<SnsItem> list = new Group<SnsItem>();
        topicAdapter = new TaskTopicAdapter(this, list);
        mListView.setAdapter(topicAdapter);
        // The scroll listener remains this first adapter even after resetAdapter. Its callbacks
        // only use the activity's Glide, so they keep working.
        mListView.setOnScrollListener(topicAdapter); // 监听滚动事件

        // 评论框
        commentInput = (EditText) findViewById(R.id.edit_comment);
        Button sendButton = (Button) findViewById(R.id.iv_comment_send);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Captured as final for the worker. An empty box shows a hint instead of posting,
                // but whitespace-only text is still sent.
                final String content = commentInput.getText().toString();
                if (content != null && content.length() > 0)
                {
                    // The network call runs on the shared pool; sendComment brings its result back
                    // with runOnUiThread.
                    mThreadPool.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sendComment(content);
                        }
                    });
                }
                else
                {
                    CustomToast.showResource(TaskTopicListActivity.this, R.string.hint_input_content);
                }
            }
        });
    }

    private void initTitleBar()
    {
        // 标题栏
        TitleBar bar = (TitleBar) findViewById(R.id.bar);
        bar.setTitleText(topicTitle);
        TextView rightBtn = bar.getRightBtn();
        // The right button opens TaskTopicActivity for a new post; its result arrives as
        // REQUEST_TOPIC_DETAIL.
        bar.setTextVieDrawableRight(this,rightBtn,R.drawable.share_release_selector);
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openTopicActivity();
            }
        });
    }

    private void verifyMessageCenter()
    {
        // doInBackground makes the request off the main thread. onPostExecute runs on the main
        // thread and is the only place the flag can become true.
        AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>()
        {
            @Override
            protected Result doInBackground(Void... params)
            {
                return queryMessageCenter(params);
            }

            @Override
            protected void onPostExecute(Result result)
            {
                checkMessageResult(result);
            }

            protected Result queryMessageCenter(Void... params)
            {
                // The flag is reset first, so a failed or null answer leaves it false.
                messageTopicValid = false;
                String url = HttpParameters.setMcTaskToReadUrl(messageCenterId);
                return HttpApi.getInstance(TaskTopicListActivity.this)
                        .doGetRequest(url, Result.class, false, false);
            }

            protected void checkMessageResult(Result result)
            {
                // compareTo == 0 requires an exact match, so for example "Success" does not count.
                if (result != null && "success".compareTo(result.getResult()) == 0)
                {
                    messageTopicValid = true;
                }
            }
        };
        task.execute();
    }

    private void returnTopicResult()
    {
        // The caller receives the topic id under "id" together with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("id", topicId);
        setResult(RESULT_OK, data);
    }

    private void startLoading()
    {
        // The dialog stays up until load() returns, whether or not any comments were found.
        showProgressDialog(R.string.loading);
        mThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                load();
                dismissProgressDialog();
            }
        });
    }

    private void load()
    {
        // 获取服务器上评论内容
        String url = HttpParameters.topicDetailUrl(Integer.valueOf(topicTypeId), topicId);
        // Runs on a pool thread, with topicTypeId parsed to an int for the URL. A null result
        // means the request failed: nothing is posted, and the empty adapter stays.
        ResultTopicDetail topic = HttpApi.getInstance(this).doGetRequest(url, ResultTopicDetail.class, false, true);
        if (topic != null)
        {
            if (topic.getSnsDiscussion() != null)
            {
                Group<SnsItem> items = convertDiscussions(topic.getSnsDiscussion());
                // An empty group sends no message, so the initial empty adapter stays in place.
                if (items != null && items.size() > 0)
                {
                    Message msg = mHandler.obtainMessage(REQUEST_TOPIC_DETAIL);
                    msg.obj = items;
                    mHandler.sendMessage(msg);
                    // The id comes from the first remaining comment, after removeFirstFloor may
                    // have dropped floor 1. It is written after the message is sent, so the
                    // handler may run before it is set.
                    discussionId = items.get(0).getDiscussionId();//设置评论的id
                }
            }
        }
    }

    /**
     * 转换为显示数据
     *
     * @param discussions
     * @return
     */
    private Group<SnsItem> convertDiscussions(TopicEntity discussions)
    {
        // Returns null when the topic has no discussion entity; load() treats that the same as an
        // empty group.
        Group<SnsItem> items = new Group<SnsItem>();
        if (discussions == null) return null;
        Group<SnsItem> dscsItems = discussions.getSnsDscsItem();
        removeFirstFloor(dscsItems);
        items.addAll(dscsItems);
        return items;
    }

    /**
     * 第一层回复不显示
     *
     * @param dscsItems
     */
    private void removeFirstFloor(Group<SnsItem> dscsItems)
    {
        if (dscsItems == null) return;
        // Only topic types 4 and 15 hide the first floor; all other types show every item.
        if (!TextUtils.isEmpty(topicTypeId)
                && (Integer.valueOf(topicTypeId) == 4 || Integer.valueOf(topicTypeId) == 15))
        {
            for (SnsItem item : dscsItems)
            {
                String floorNumber = item.getFloorNumber();
                // Floor values "1" and "01" both parse to 1 and are removed; null or non-digit
                // floors are kept. Only the first match is removed.
                if (floorNumber != null && TextUtils.isDigitsOnly(floorNumber)
                        && Integer.parseInt(floorNumber) == 1)
                {
                    dscsItems.remove(item);
                    // Breaking right after remove ends the for-each before its iterator can see
                    // the changed list.
                    break;
                }
            }
        }
    }

    private void resetAdapter(Group<SnsItem> items)
    {
        // Replaces the whole list with the loaded group. Items added to the previous adapter are
        // not carried over.
        topicAdapter = new TaskTopicAdapter(this, items);
        mListView.setAdapter(topicAdapter);
    }

    private void openTopicActivity()
    {
        // discussionId may still be null if loading has not finished; it is passed as it is.
        Intent intent = new Intent(this, TaskTopicActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("discussionId", discussionId);
        intent.putExtra("topicTypeId", topicTypeId);
        startActivityForResult(intent, REQUEST_TOPIC_DETAIL);
    }

    /*
     * 分别添加图片类文件和附件类文件
     * */
    public ArrayList<ArrayList<ServerFile>> classPicAndAttach(Context context, Group<SnsFileItem> snsItemFiles)
    {
        ArrayList<ArrayList<ServerFile>> classPicAndAttachList = new ArrayList<ArrayList<ServerFile>>();
        List<ServerFile> mAttachList = new ArrayList<ServerFile>();
        List<ServerFile> mPictureList = new ArrayList<ServerFile>();

        for (SnsFileItem snsFileItem : snsItemFiles)
        {
            ServerFile serverFile = snsFileItem.getSnsServerFile();
            if (serverFile == null)
            {
                continue;
            }
            String fileType = serverFile.getFileType();
            if (fileType == null || TextUtils.isEmpty(fileType))
            {
                continue;
            }

            if (attachExts.contains(fileType))
            {
                mAttachList.add(serverFile);
            }
            else if (picExts.contains(serverFile.getFileType()))
            {
                mPictureList.add(serverFile);
            }
        }

        return classPicAndAttachList;
    }

    /**
     * 顶层回复是传递-1 此处为了匹配将传递过来的值变为相应的空("")
     *
     * @param content
     */
    private void sendComment(String content)
    {
        // Example: a discussionId of "-1" gives noDiscussion true and sends "", and on success the
        // server's discussion id is adopted. A discussionId of "57" is sent unchanged.
        final boolean noDiscussion = TextUtils.isEmpty(discussionId) || "-1".equals(discussionId);
        String tempDiscussionId = noDiscussion ? "" : String.valueOf(discussionId);
        // String.valueOf turns a null topicId into the text "null".
        String tempSuperSnsItemId = String.valueOf(topicId);
        String url = HttpParameters.saveDiscussReplyUrl(tempDiscussionId, content, "-1", topicTypeId, tempSuperSnsItemId);
        // This is a blocking request, made on the pool thread that called sendComment.
        final ResultShare replyResult = HttpApi.getInstance(this).doGetRequest(url, ResultShare.class, false, false);
        // Runs on mThreadPool, so the answer goes to the views on the main thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only a result equal to "success" counts; anything else, including a null reply,
                // shows the send error.
                if (replyResult != null && "success".compareTo(replyResult.getResult()) == 0)
                {
                    // 如果之前没有主题，则设置返回的主题id
                    if (noDiscussion)
                    {
                        // The id is adopted only on the first post, so later comments join the
                        // same discussion.
                        discussionId = replyResult.getDiscuss().getDiscussionId();
                    }

                    // 评论成功，加入到列表中
                    SnsItem item = toSnsItem(replyResult.getDiscuss());
                    // The item is built from the server's reply with the current member as author,
                    // and it is appended at the end of the list.
                    if (topicAdapter != null)
                        topicAdapter.addItem(item); // 添加到列表中

                    // The box is cleared only on success, so a failed comment can be sent again.
                    commentInput.setText("");
                    ImeHeper.hideSoftInput(TaskTopicListActivity.this, commentInput); // 关闭输入法
                }
                else
                {
                    CustomToast.showResource(TaskTopicListActivity.this, R.string.error_send);
                }
            }
        });
    }

    /**
     * 删除评论
     *
     * @param scsItemId 评论id
     */
    private void deleteComment(String scsItemId)
    {
        // Runs on a pool thread, so the outcome goes through mHandler instead of touching views
        // directly.
        String url = HttpParameters.deleteSnsReplyUrl(scsItemId);
        Result replyResult = HttpApi.getInstance(this).doGetRequest(url, Result.class, false, false);
        if (replyResult != null && "success".compareTo(replyResult.getResult()) == 0)
        {
            if (topicAdapter != null)
            {
                // Only the id travels; the adapter finds and removes the matching row on the main
                // thread.
                Message msg = mHandler.obtainMessage(MSG_DELETE_ITEM, scsItemId);
                mHandler.sendMessage(msg);
            }
        }
        else
        {
            mHandler.sendEmptyMessage(REQUEST_REPLY);// 失败
        }
    }

    /**
     * 将转发结果转换为显示元素
     *
     * @param item
     * @return
     */
    public static SnsItem toSnsItem(ReleaseEntity item)
    {
        // Author fields come from the logged-in member rather than from the reply; with no member
        // they stay unset.
        SnsItem sns = new SnsItem();
        sns.setId(String.valueOf(item.getDscsItemId()));
        sns.setCreateTime(item.getTime());
        sns.setDiscussionId(item.getDiscussionId());
        sns.setContent(item.getContent());

        Member m = Global.getMember();
        if (m != null)
        {
            sns.setCreateMbrId(m.getId());
            sns.setCreateMbrName(m.getName());
            sns.setIconUrl(m.getPhotoUrl());
        }
        return sns;
    }

    private String getStringExtra(String key)
    {
        Intent intent = getIntent();
        // A missing key gives null rather than a default, and onCreate stores that null as it is.
        return intent.hasExtra(key) ? intent.getStringExtra(key) : null;
    }

    private void openReplyActivity(SnsItem item)
    {
        Intent i = new Intent(this, TopicReleaseActivity.class);
        // parentId is the tapped comment's id, so the new reply is made to it. The result comes
        // back as REQUEST_REPLY.
        i.putExtra("mode", MODE_REPLY);
        i.putExtra("discussId", item.getDiscussionId());
        i.putExtra("parentId", item.getId());
        i.putExtra("replyMbr", item.getCreateMbrName());
        startActivityForResult(i, REQUEST_REPLY); // 等待回复完成
    }

    /**
     * 适配器
     */
    class TaskTopicAdapter extends BaseAdapter implements AbsListView.OnScrollListener
    {
        private LayoutInflater mInflater;
        /**
         * The constructor replaces this empty group with the given list. The list is shared, not
         * copied, so addItem and delete change the caller's group.
         */
        private Group<SnsItem> items = new Group<SnsItem>();

        public TaskTopicAdapter(Context context, Group<SnsItem> list)
        {
            mInflater = LayoutInflater.from(context);
            items = list;
        }

        public void addItem(SnsItem item)
        {
            // Appends at the end, so new comments always show last.
            items.add(item);

            notifyDataSetChanged();
        }

        public void delete(String id)
        {
            // Matches by id and removes only the first hit. Every item checked before the match
            // needs a non-null id.
            for (SnsItem item : items)
            {
                if (item.getId().equals(id))
                {
                    items.remove(item);
                    notifyDataSetChanged();
                    // Breaking right after removal stops the for-each before its iterator sees the
                    // change.
                    break;
                }
            }
        }

        @Override
        public int getCount()
        {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the row id, so ids shift when an item is deleted.
            return position;
        }

        public SnsItem getItemAt(int position)
        {
            // A position out of range gives null instead of throwing.
            if (position >= 0 && position < items.size()) return items.get(position);
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
            // findViewById calls.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.task_topic_item_layout, null);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            final SnsItem snsItem = getItemAt(position);

            // 头像
            String iconUrl = snsItem.getIconUrl();
            // The avatar URL is the global preview base followed by the item's icon path; both the
            // placeholder and the error image are default_photo.
            Glide.with(TaskTopicListActivity.this).load(Global.getEcFilePreviewUrl()+iconUrl)
                    .placeholder(R.drawable.default_photo)// 占位图
                    .error(R.drawable.default_photo)// 错误图
                    .centerCrop().fitCenter()
                    .into(holder.photoView);

            // 用户名
            if (snsItem.getParentMemName() != null)
            {
                // When the item answers another member, the topic_reply format receives the
                // creator's name first and the parent's name second.
                String format = TaskTopicListActivity.this.getResources().getString(R.string.topic_reply);
                String replyName = String.format(format, snsItem.getCreateMbrName(), snsItem.getParentMemName());
                holder.usernameView.setText(replyName);

            }
            else
            {
                holder.usernameView.setText(snsItem.getCreateMbrName());
            }

            // 内容
            String content = TopicUtil.toDisplayText(snsItem.getContent());
            // Content is converted for display, and LinkMovementMethod makes links in it
            // clickable.
            holder.contentView.setText(content);
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // 链接列表
            TopicLinkAdapter linkAdapter = new TopicLinkAdapter(TaskTopicListActivity.this, R.drawable.default_photo);
            linkAdapter.setContent(snsItem.getContent());
            if (linkAdapter.getCount() > 0)
            {
                holder.contentLinkList.setVisibility(View.VISIBLE);
                holder.contentLinkList.setAdapter(linkAdapter);
            }
            else
            {
                holder.contentLinkList.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(snsItem.getCreateTime()))
                // 时间
                holder.timeView.setText(snsItem.getCreateTime().substring(0, snsItem.getCreateTime().lastIndexOf(":")));

            // 删除按钮，只有自己回复的才能删除
            if (snsItem != null && snsItem.getCreateMbrId() != null && snsItem.getCreateMbrId().equals(Global.getMemberId()))
            {
                // Shown only when the creator id equals the logged-in member id. A click runs
                // deleteComment on the pool, and the row is removed later through mHandler.
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mThreadPool.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deleteComment(snsItem.getId());
                            }
                        });
                    }
                });
            }
            else
            {
                holder.deleteView.setVisibility(View.GONE);
            }

            // Files without a ServerFile or a type are skipped. A type in both extension lists
            // counts as an attachment, and a type in neither list is not shown.
            Group<SnsFileItem> snsItemFiles = snsItem.getSnsItemFiles();
            Group<ServerFile> picFileList = new Group<ServerFile>();
            Group<ServerFile> attachFileList = new Group<ServerFile>();

            if (snsItemFiles != null && snsItemFiles.size() > 0)
            {
                for (SnsFileItem snsFileItem : snsItemFiles)
                {
                    ServerFile serverFile = snsFileItem.getSnsServerFile();
                    if (serverFile == null)
                    {
                        continue;
                    }
                    String fileType = serverFile.getFileType();
                    if (fileType == null || TextUtils.isEmpty(fileType))
                    {
                        continue;
                    }

                    if (attachExts.contains(fileType))
                    {
                        attachFileList.add(serverFile);
                    }
                    else if (picExts.contains(serverFile.getFileType()))
                    {
                        picFileList.add(serverFile);
                    }
                }
            }

            // 更新图片列表
            if (picFileList.size() > 0)
            {
                holder.pictureGrid.setVisibility(View.VISIBLE);
                PicHelper.bindPictureGrid(TaskTopicListActivity.this, holder.pictureGrid, R.drawable.default_photo, picFileList);
            }
            else
            {
                holder.pictureGrid.setVisibility(View.GONE);
            }
            // 更新附件列表
            if (attachFileList.size() > 0)
            {
                holder.attachmentList.setVisibility(View.VISIBLE);
                // The attachment list receives the activity's shared mFileLoader.
                PicHelper.bindAttachList(TaskTopicListActivity.this, holder.attachmentList, mFileLoader, attachFileList);
            }
            else
            {
                holder.attachmentList.setVisibility(View.GONE);
            }

            // 点击Item从评论去回复
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping anywhere on the row opens a reply to that comment.
                    openReplyActivity(snsItem);
                }
            });

            return convertView;
        }

        private ViewHolder createViewHolder(View convertView)
        {
            // Looks up each child view once per inflated row.
            ViewHolder holder = new ViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
            holder.usernameView = (TextView) convertView.findViewById(R.id.child_item_username_tv);
            holder.contentView = (TextView) convertView.findViewById(R.id.child_item_content_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.child_item_time_tv);
            holder.deleteView = (TextView) convertView.findViewById(R.id.child_item_delete_tv);
            holder.pictureGrid = (GridView) convertView.findViewById(R.id.picture_gv);
            holder.attachmentList = (ListView) convertView.findViewById(R.id.attachment_lv);
            holder.contentLinkList = (ListView) convertView.findViewById(R.id.content_link_lv);
            return holder;
        }

        class ViewHolder
        {
            ImageView photoView;
            TextView usernameView;
            TextView timeView;

            TextView contentView;
            TextView deleteView;

            GridView pictureGrid;
            ListView attachmentList;
            ListView contentLinkList;
        }



        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount)
        {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // 快速滑动时暂停加载图片
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            {
                // Glide requests pause during a fling; any other scroll state, idle or touch
                // scrolling, resumes them.
                Glide.with(TaskTopicListActivity.this).pauseRequests();
            }
            else
            {
                Glide.with(TaskTopicListActivity.this).resumeRequests();
            }
        }
    }
}
