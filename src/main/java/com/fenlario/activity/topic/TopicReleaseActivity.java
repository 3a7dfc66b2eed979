/*
 * Composes and posts one of five kinds of post: a share, an event, or a reply or comment (three
 * modes that share one path). The mode comes from the launching intent and decides the title, the
 * visible fields, the validation, the form fields and the endpoint. send() validates input, parses
 * the typed text into content and forward targets, joins the @ ids, then posts on the thread pool.
 * On success, handleShareResult hands any picked images to the grid, waits two seconds, returns an
 * entity to the caller and finishes. The image ids are kept in a static map shared through
 * getUpPicCacheMap().
 */
package com.fenlario.activity.topic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.Global;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.model.address.Member;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicReleaseActivity extends BaseReleaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; launchers must use these names for the values to reach
     * this screen.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_DISCUSS_ID = "discussId";
    public static final String EXTRA_PARENT_ID = "parentId";
    public static final String EXTRA_TOPIC_TYPE_ID = "topicTypeId";
    public static final String EXTRA_TOPIC_ID = "topicId";
    public static final String EXTRA_REPLY_MBR = "replyMbr";
    /**
     * Values for EXTRA_MODE. A missing extra falls back to MODE_SHARE_RELEASE. Any other value
     * leaves the layout as the base class built it, and checkReadyToSend returns false, so nothing
     * is sent.
     */
    public static final int MODE_SHARE_RELEASE = 0;
    public static final int MODE_SHARE_REPLY = 1;
    public static final int MODE_HUODONG = 2;
    public static final int MODE_ONESTOP_REPLY = 3;
    public static final int MODE_SHARE_COMMENT = 4;

    /* 模式 */
    private int mode;
    /* 微享讨论Id （下个页面的父id）*/
    private String discussId = "0";
    /*微享发表后返回后的交流id*/
    private String parentId = "0";
    /**
     * Rebuilt by joinAtTargets on every send as a comma-joined id string, so any earlier value is
     * discarded.
     */
    private String atMember = "";// 发送内容中@的人员
    private String atOrganization = "";// 发送内容中@的组织
    /* 活动主题类型 */
    private int topicTypeId;
    /* 活动主题 */
    private String topicId;
    /* 回复人 */
    private String replyMbr;
    /*转发对象List*/
    private Group<ForwardMember> forwardMembers;
    /**
     * Blocks re-entry into send() while a post is in flight; cleared when validation fails and
     * after the background request returns.
     */
    private boolean sending;

    private ProgressDialog progressDialog3;//等待对话框
    /**
     * Static, so it outlives this activity. It maps a discussion id (share and event modes) or an
     * item id (reply modes) to the list returned by imageGrid.dscsitemSubmit.
     */
    private static Map<String, List<String>> upPicCache;

    /**
     * Creates the map on the first call and returns that same instance on every later call.
     */
    public static Map<String, List<String>> getUpPicCacheMap() {
        if (upPicCache == null) {
            upPicCache = new HashMap<>();
        }
        return upPicCache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they already hold the intent values
        // while the base class's creation runs.
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_MODE, MODE_SHARE_RELEASE);
        // When these extras are absent, getStringExtra returns null, which replaces the "0"
        // defaults.
        discussId = intent.getStringExtra(EXTRA_DISCUSS_ID);
        parentId = intent.getStringExtra(EXTRA_PARENT_ID);
        topicTypeId = intent.getIntExtra(EXTRA_TOPIC_TYPE_ID, 0);
        topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
        replyMbr = intent.getStringExtra(EXTRA_REPLY_MBR);
        // Only event mode needs the type list; the fetch runs on the pool and nothing waits for
        // it.
        if (mode == MODE_HUODONG) {
            loadActivityTypes();
        }
        super.onCreate(savedInstanceState);
    }


    // 获取活动类型列表并保存
    private void loadActivityTypes() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The sns_activity_type dictionary comes back as raw text. It is saved only when
                // it is non-null and contains "selectBoxVoList", so a null or unrelated response
                // is not stored.
                String content = CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(HttpParameters.buildUrl("/sys/dict/getSelectBoxList.json?categoryType=sns_activity_type"), String.class, false, true);
                if (content != null && content.contains("selectBoxVoList")) {
                    Global.saveHuodongType(TopicReleaseActivity.this, content);
                }
            }
        });
    }


    @Override
    protected void initView() {
        // Base views are set up first; each branch below only changes titles, hints, focus and
        // visibility.
        super.initView();
        // 显示资源
        // 分享发表
        if (mode == MODE_SHARE_RELEASE) {
            setTitleRes(R.string.tip_release_share);

            // 活动类型隐藏,title隐藏,地点隐藏,可见范围显示，开始时间,结束时间
            huodongTypeLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            // 限制,开始限制,结束限制
            releaseLine4.setVisibility(View.GONE);
            releaseLine5.setVisibility(View.GONE);
            releaseLine6.setVisibility(View.GONE);
            // 地点,纬度,经度
            releaseLine8.setVisibility(View.GONE);
            releaseLine9.setVisibility(View.GONE);
            releaseLine10.setVisibility(View.GONE);
            // 开始时间,结束时间
            releaseLine11.setVisibility(View.GONE);
            releaseLine13.setVisibility(View.GONE);


            aboveGridLine.setVisibility(View.GONE);
            // 获取焦点
            contentEdit.requestFocus();
        } else if (mode == MODE_SHARE_REPLY||mode==MODE_ONESTOP_REPLY||mode==MODE_SHARE_COMMENT) {
            if (mode == MODE_SHARE_REPLY) {
                setTitleRes(R.string.reply_tip);
            } else {
                setTitleRes(R.string.timeline_comment);
            }
            if(!TextUtils.isEmpty(replyMbr)){
                // The hint is the reply_tip string with replyMbr appended directly, with no
                // separator.
                contentEdit.setHint(getResources().getString(R.string.reply_tip)+replyMbr);
            }
            // 活动类型隐藏,title隐藏,地点隐藏,可见范围隐藏，开始时间,结束时间
            huodongTypeLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            visualTypeLayout.setVisibility(View.GONE);
            visualStartLine.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            // 限制,开始限制,结束限制
            releaseLine4.setVisibility(View.GONE);
            releaseLine5.setVisibility(View.GONE);
            releaseLine6.setVisibility(View.GONE);
            // 地点,纬度,经度
            releaseLine8.setVisibility(View.GONE);
            releaseLine9.setVisibility(View.GONE);
            releaseLine10.setVisibility(View.GONE);
            // 开始时间,结束时间
            releaseLine11.setVisibility(View.GONE);
            releaseLine13.setVisibility(View.GONE);
            // 添加图片
            aboveGridLine.setVisibility(View.VISIBLE);
            // 获取焦点
            contentEdit.requestFocus();
        } else if (mode == MODE_HUODONG) {
            // Event mode keeps the event fields, hides the visibility scope and puts the cursor in
            // the title field.
            releaseLine7.setVisibility(View.GONE);
            visualTypeLayout.setVisibility(View.GONE);
            visualStartLine.setVisibility(View.GONE);

            aboveGridLine.setVisibility(View.GONE);

            // 获取焦点
            titleText.requestFocus();

            setTitleRes(R.string.tip_huodong_send);

            titleText.setHint(R.string.hint_huodong_title);

        }

    }

    @Override
    protected void send() {
        // A second tap while a send is pending is dropped.
        if (sending) {
            return;
        }
        sending = true;
        hideKeyboard();// 隐藏键盘
        if (!checkReadyToSend()) {
            // Clearing the flag here lets the user retry after fixing the input.
            sending = false;
            return;// 发表内容检测
        }
        //内容装换并解析出格式来
        TopicEntity forwardTopic = TopicParserUtil.parseTopic(contentEdit.getText().toString());
        // The parser splits the raw text into the posted content and the forward targets; a null
        // content is sent as an empty string.
        final String textCopy = forwardTopic.getContent()==null?"":forwardTopic.getContent();
        forwardMembers=forwardTopic.getSnsDscsFwdMbr();
        // Must run before buildFormParams, which reads atMember and atOrganization.
        joinAtTargets();// 把atMemberIds和atOrganIds 添加到 atMember atOrganization
        final HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
        progressDialog3=getmProgressDialog();
        // Not cancelable, so the user cannot dismiss the dialog while the request and the result
        // handling run.
        progressDialog3.setCancelable(false);
        progressDialog3.show();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String time = "" + new Date().getTime();
                // The form is built on the worker thread and reads the current view texts there.
                FormEncodingBuilder param = buildFormParams(mode, textCopy);
                // getUrl picks the endpoint for the mode. re is null or not "success" when the
                // post fails, and handleShareResult checks for both.
                ResultShare re = httpApi.doPostRequest(getUrl(), param, ResultShare.class, false, false);
                Log.w("LAG", "HttpParameters.publishShare2(re)" + re);
                handleShareResult(re, time);
                // The flag reset and the dismiss come after handleShareResult, so on success they
                // follow its two-second wait and finish().
                sending = false;

                progressDialog3.dismiss();
            }
        });

    }

    /**
     * 构建参数
     */
    private FormEncodingBuilder buildFormParams(int mode, String content) {
        // Mode-specific fields go first, then the fields shared by every mode.
        FormEncodingBuilder param = new FormEncodingBuilder();
        if (mode == MODE_SHARE_RELEASE) {
            param.add("content", content);
            param.add("groupIds", visualGroupIds);
            param.add("visible", String.valueOf(visualType));
        } else if (mode == MODE_SHARE_REPLY||mode==MODE_ONESTOP_REPLY||mode==MODE_SHARE_COMMENT) {
            param.add("discussId", discussId);
            param.add("content", content);
            // String concatenation turns a null parentId into the text "null".
            param.add("parentId", "" + parentId);
        } else if (mode == MODE_HUODONG) {
            new StringBuilder();
            param.add("activityType", huodongTypeText.getText().toString());
            param.add("activityTitle", titleText.getText().toString());
            param.add("content", content);
            param.add("address", addressEdit.getText().toString());
            param.add("startTime", startTimeText.getText().toString());
            param.add("endTime", endTimeText.getText().toString());
        }
        // Added in every mode, including an unknown one.
        param.add("mobileType", "Android");
        param.add("atMember", atMember);// 要@的人员们
        param.add("atOrganization", atOrganization);// 要@的组织们
        // The attachment list is read from the image grid through GridViewHelper.
        param.add("attachmentFile", GridViewHelper.getAllImagePath(imageGrid));// 图片地址
        return param;
    }

    /**
     * Joins the id lists with commas, keeping their order and any duplicates. For example,
     * atMemberIds ["12","34"] gives "12,34", and an empty list gives "".
     */
    private void joinAtTargets() {
        StringBuilder atPersons = new StringBuilder();
        StringBuilder atOrgs = new StringBuilder();
        for (String id : atMemberIds) {
            if (atPersons.length() > 0) {
                atPersons.append(",");
            }
            atPersons.append(id);
        }
        for (String id : atOrganIds) {
            if (atOrgs.length() > 0) {
                atOrgs.append(",");
            }
            atOrgs.append(id);
        }
        atMember = atPersons.toString();
        atOrganization = atOrgs.toString();
    }

    /**
     * Returns "" for an unknown mode; the three reply modes share one endpoint.
     */
    private String getUrl() {
        String url = "";
        if (mode == MODE_SHARE_RELEASE) {
            url = HttpParameters.saveShareSnsUrl();
            Log.w("LAG", "HttpParameters.publishShare2()" + url);
        } else if (mode == MODE_SHARE_REPLY||mode==MODE_ONESTOP_REPLY||mode==MODE_SHARE_COMMENT) {
            url = HttpParameters.discussReplyBaseUrl();
        } else if (mode == MODE_HUODONG) {
            url = HttpParameters.saveActivityBaseUrl();
        }
        return url;
    }

    /**
     * 处理发送成功或者失败，弹出提示框
     */
    private void handleShareResult(ResultShare re, String time) {
        // Runs on the worker thread. A null response or any result other than "success" is a
        // failure, and the toast is posted to the UI thread.
        if (re == null || !"success".equals(re.getResult())) {
            final String contentText = contentEdit.getText().toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // More than 500 characters, for example 501, shows the too-long message;
                    // anything else shows the generic failure. The activity stays open so the user
                    // can retry.
                    if (!TextUtils.isEmpty(contentText) && contentText.length() > 500) {
                        T.showLongRes(TopicReleaseActivity.this, R.string.over_words_release);
                    } else {
                        T.showLongRes(TopicReleaseActivity.this, R.string.fail_release);
                    }
                }
            });
        } else {
            final List<String> upid;
            // The validators treat a list size of 1 as having no picture, so only a size above 1
            // starts an upload.
            if (imageGrid.getImageList().size() > 1) {//上传图片
                upid = imageGrid.dscsitemSubmit(UpPicType.ecuploadfile, re.getDiscuss().getDscsItemId());
                //构建一个上传成功并确认成功后发起上传服务的信息.
                if (mode == MODE_SHARE_RELEASE || mode == MODE_HUODONG) {//以消息id为主键
                    getUpPicCacheMap().put(re.getDiscuss().getDiscussionId(), upid);
                } else {//以交流id为主键
                    getUpPicCacheMap().put(re.getDiscuss().getDscsItemId(), upid);
                }
            } else {
                upid = null;
            }
            //延迟2秒
            try {
                // Blocks the worker thread for two seconds before the result is built; an
                // interruption is only printed.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 处理返回结果
            // 如果是分享，返回新发表的讨论
            if (mode == MODE_SHARE_RELEASE) {
                setShareResult(re, upid);
            }
            // 如果是分享回复或者评论，返回新发表的回复
            else if (mode == MODE_SHARE_REPLY||mode==MODE_ONESTOP_REPLY||mode==MODE_SHARE_COMMENT) {
                setReplyResult(re, upid);
            } else if (mode == MODE_HUODONG) {
                setResult(RESULT_OK);
            }
            // Reached only on success; finish is called from the worker thread after the result is
            // set.
            finish();
        }
    }

    /**
     * 发送微享成功后的处理
     */
    private void setShareResult(ResultShare re, List<String> upid) {
        // Builds the new share for the caller's list. Likes and replies are set to 0, it is not
        // collected ("N"), and the author comes from Global.getMember().
        TopicEntity share = new TopicEntity();

        Member member = Global.getMember();
        ReleaseEntity discuss = re.getDiscuss();

        // The id is the discussion id as text, the same key the image cache uses for shares.
        share.setId(String.valueOf(discuss.getDiscussionId()));
        share.setTopicId(discuss.getTopicId());
        share.setDiscussionId(discuss.getDiscussionId());
        share.setCreatedAt(discuss.getTime());
        share.setContent(discuss.getContent());
        share.setPushTypeName(getResources().getString(R.string.from_of_android));
        share.setGoodCount(0);// 点赞个数为0
        share.setReplCount(0);// 讨论回复数为0
        share.setIfCol("N");
        share.setCreateMbrId(member.getId());
        share.setUserName(member.getName());
        share.setIconUrl(member.getPhotoUrl());
        // forwardMembers holds the targets parsed in the latest send().
        share.setSnsDscsFwdMbr(forwardMembers);
        share.setSnsItemFiles(buildSnsFiles(upid));
        Intent data = new Intent();
        data.putExtra("topic", share);
        setResult(RESULT_OK, data);
    }

    /**
     * 发微享评论成功后的处理
     */
    private void setReplyResult(ResultShare re, List<String> upid) {
        // Builds the new reply, identified by its item id. The name of the person replied to comes
        // from the replyMbr extra.
        SnsItem share = new SnsItem();

        Member member = Global.getMember();
        ReleaseEntity discuss = re.getDiscuss();

        share.setId(String.valueOf(discuss.getDscsItemId()));
        share.setDiscussionId(discuss.getDiscussionId());
        share.setCreateTime(discuss.getTime());
        share.setParentMemName(replyMbr);
        share.setContent(discuss.getContent());
        share.setPushFrom(getResources().getString(R.string.from_of_android));
        share.setCreateMbrId(member.getId());
        share.setCreateMbrName(member.getName());
        share.setIconUrl(member.getPhotoUrl());
        share.setSnsItemFiles(buildSnsFiles(upid));
        share.setSnsDscsFwdMbr(forwardMembers);

        Intent data = new Intent();
        data.putExtra("topic", share);
        setResult(RESULT_OK, data);
    }

    /**
     * 构建微享图片List
     */
    private Group<SnsFileItem> buildSnsFiles(List<String> upid) {
        List<String> paths = new ArrayList<>();
        Group<SnsFileItem> files = new Group<>();
        // 构造上传文件路径（缩略图），变形路径可能仅存在与当前设备，非服务器存在。
        for (ImageInfo imageInfo : imageGrid.getImageList()) {
            paths.add(GridViewHelper.getNewFilePath(imageInfo.getNewPath(), imageInfo._data));
        }
        // 构造SnsFile
        if (upid == null) {
            return files;
        }
        // Each url must contain a dot, or substring(-1) throws. For example, "/a/b/pic.jpg" gives
        // type ".jpg", name "pic.jpg" and short path "/a/b/scalepic.jpg".
        for (String url : upid) {
            String fileType = url.substring(url.lastIndexOf("."));
            String name = url.substring(url.lastIndexOf("/") + 1);
            String small = url.substring(0, url.lastIndexOf("/") + 1) + "scale" + name;
            SnsFileItem item = new SnsFileItem();
            ServerFile serverFile = new ServerFile();
            serverFile.setFileType(fileType);
            serverFile.setOriginalFileName(name);
            serverFile.setShortpath(small);
            serverFile.setFilePath(url);
            item.setSnsServerFile(serverFile);
            files.add(item);
        }
        return files;
    }


    /**
     * 发送前内容检测
     */
    @Override
    protected boolean checkReadyToSend() {
        // Dispatches by mode; an unknown mode returns false, so send() stops.
        if (mode == MODE_SHARE_RELEASE) {
            return validateShareInput();
        } else if (mode == MODE_SHARE_REPLY||mode==MODE_ONESTOP_REPLY||mode==MODE_SHARE_COMMENT) {
            return validateReplyInput();
        } else if (mode == MODE_HUODONG) {
            return validateActivityInput();
        }

        return false;
    }

    /**
     * 分享输入验证
     */
    private boolean validateShareInput() {
        // Text alone or a picture alone is enough; only empty text with a grid list of size 1 is
        // rejected.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && imageGrid.getImageList().size() == 1) {
            T.showShortRes(this, R.string.error_content_pic);
            return false;
        }
        return true;
    }

    /**
     * 回复验证
     */
    private boolean validateReplyInput() {
        // Same rule as for a share: empty text with a grid list of size 1 is rejected.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && imageGrid.getImageList().size() == 1) {
            T.showShortRes(this, R.string.error_content_pic);
            return false;
        }
        return true;
    }

    /**
     * 活动验证
     */
    private boolean validateActivityInput() {
        // Checks run in order: type, title, address, content or picture, both times, then start
        // before end. Only the first failure is shown.
        if (TextUtils.isEmpty(huodongTypeText.getText().toString())) {
            T.showShortRes(this, R.string.error_huodong_type);
            return false;
        } else if (TextUtils.isEmpty(titleText.getText().toString())) {
            T.showShortRes(this, R.string.error_huodong_title);
            return false;
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            T.showShortRes(this, R.string.error_huodong_address);
            return false;
        } else if (TextUtils.isEmpty(contentEdit.getText().toString()) && imageGrid.getImageList().size() == 1) {
            T.showShortRes(this, R.string.error_content_pic);
            return false;
        } else if (TextUtils.isEmpty(startTimeText.getText().toString()) || TextUtils.isEmpty(endTimeText.getText().toString())) {
            T.showShortRes(this, R.string.error_select_time);
            return false;
        } else {
            String starTime = startTimeText.getText().toString();
            String endTime = endTimeText.getText().toString();
            // The start must be strictly earlier, so equal minutes fail. For example, "10:00" to
            // "10:00" shows the end-time error.
            if (StringFormatters.parseMinuteMillis(starTime) >= StringFormatters.parseMinuteMillis(endTime)) {
                T.showShortRes(this, R.string.error_select_end_time);
                return false;
            }
        }
        return true;
    }

}
