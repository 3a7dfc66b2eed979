/*
 * Runs image uploads one at a time from a queue whose head is the task in progress. The queue
 * callbacks keep each model's database row in step: adding saves it, peeking marks it sending, and
 * polling deletes it unless it failed. dispatch either queues a model behind the current head or,
 * for the head with a timing that is not positive, counts its delay down in one-second Handler
 * messages and then starts a PublishTask on the app's thread pool. onPublishFinished polls the
 * ended task and dispatches the next head a second later. Once the queue is empty, checkUnfinished
 * stops the service and reports leftover rows as a failure or announces success.
 */
package com.valvanor.tiananyungu.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlario.Global;
import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.LogCatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * <strong>类说明：</strong><br>
 * <p/>
 * 图片发布管理器，管理发布任务，包括分配任务。
 */
public class PublishManager extends Handler implements PublishQueue.PublishQueueCallback {

    public static final int MSG_PUBLISH = 1;
    private static final long PUBLISH_INTERVAL_MS = 1000;
    private PublishQueue queue;
    private Context mContext;
    private PublishTask currentTask;
    private PublishNotifier notifier;

    public PublishManager(Context context) {
        super();
        this.mContext = context.getApplicationContext();
        queue = new PublishQueue(this);
        notifier = new PublishNotifier(mContext);
    }

    /**
     * 终止全部发布
     */
    public void stop() {
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
            currentTask.cancel(true);
        }
        this.removeMessages(MSG_PUBLISH);
        // clear() does not go through poll, so no onPolled callback runs and the rows stay in the
        // database, where a later queryAll still finds them.
        queue.clear();
        PublishNotifier.cancelAll();
    }

    /**
     * @param model 发布对象
     */
    public void dispatch(PublishImageModel model) {

        if (model == null) {
            return;
        }
        if (queue.isEmpty()) {
            queue.add2DB(model);
        }
        // Peeking fires onPeeked, which marks the head sending and saves it, even when the model
        // ends up only being queued behind it.
        PublishImageModel current = queue.peek();
        // Only the head is compared, by uuid; any other model is appended, so dispatching one
        // already queued further back adds it a second time.
        if (current == null || !current.getUuid().equals(model.getUuid())) {

            Timber.i(model.getFilePath() + "-添加到队列等等发布");
            queue.add2DB(model);

            if (current == null) {
                dispatch(model);
            }
            if (model.getStatus() != PublishImageModel.PublishStatus.waiting) {
                model.setStatus(PublishImageModel.PublishStatus.waiting);
                PublishImageDB.save(model);
            }
        } else {
            // A model with a positive timing is neither started nor rescheduled here.
            if (model.getTiming() <= 0) {
                if (model.getDelay() > 0) {
                    Timber.i(model.getFilePath() + "-延迟发布");
                    Message msg = obtainMessage(MSG_PUBLISH);
                    msg.obj = model;
                    // Each tick takes PUBLISH_INTERVAL_MS off the delay and the message calls
                    // dispatch again. For a delay of 2500 the values go 1500, 500, -500, and the
                    // upload starts on the fourth call, about 3 s later.
                    model.setDelay(model.getDelay() - PUBLISH_INTERVAL_MS);
                    sendMessageDelayed(msg, PUBLISH_INTERVAL_MS);
                    // When the model is the peeked head object itself, onPeeked has just set it to
                    // sending; this puts it back to waiting while it counts down.
                    if (model.getStatus() != PublishImageModel.PublishStatus.waiting) {
                        model.setStatus(PublishImageModel.PublishStatus.waiting);
                        PublishImageDB.save(model);
                    }
                } else {
                    Timber.i(model.getFilePath() + "-立即发布");
                    currentTask = new PublishTask(model);
                    currentTask.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
                }
            }
        }
    }

    /**
     * Matches by reference, not uuid, and removes only the first match; the iterator bypasses
     * poll, so the row is deleted here directly.
     */
    public void remove(PublishImageModel model) {
        Iterator<PublishImageModel> itr = queue.iterator();
        while (itr.hasNext()) {
            if (model == itr.next()) {
                itr.remove();
                PublishImageDB.delete2(model);
                break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PUBLISH) {
            dispatch((PublishImageModel) msg.obj);
        }
    }

    @Override
    public void onPolled(PublishImageModel modelV1) {
        // 出队后，未失败的任务从DB删除
        if (modelV1.getStatus() != PublishImageModel.PublishStatus.faild) {
            // A successful PublishTask has already deleted its row; failed ones were saved as
            // faild and stay for checkUnfinished to report.
            PublishImageDB.delete2(modelV1);
        }
    }

    @Override
    public void onAdded(PublishImageModel modelV1) {
        PublishImageDB.save(modelV1);
    }

    @Override
    public void onPeeked(PublishImageModel modelV1) {
        modelV1.setStatus(PublishImageModel.PublishStatus.sending);
        PublishImageDB.save(modelV1);
    }

    /**
     * 任务结束回调
     *
     * @param model 任务对象信息
     */
    private synchronized void onPublishFinished(PublishImageModel model) {
        // Removes the finished task whether it succeeded or failed; a failed task is not retried
        // in this run.
        queue.poll();
        Timber.i("publishFinished: " + queue.size());
        if (queue.size() == 0) {
            checkUnfinished();
        } else {
            notifier.notifyPublishing(model, "剩余待上传: " + queue.size() + " 张");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatch(queue.peek());
                }
            }, PUBLISH_INTERVAL_MS);
        }
    }

    private void checkUnfinished() {
        // The service's onDestroy calls stop() on its manager, clearing the queue and
        // notifications. This Runnable is not an MSG_PUBLISH message, so stop() leaves it queued
        // and the check still runs a second later.
        PublishService.stop();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                new AsyncTask<Void, Void, ArrayList<PublishImageModel>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Timber.i("开始检查 是否仍有未上传完成图片 ...");
                    }

                    @Override
                    protected ArrayList<PublishImageModel> doInBackground(
                            Void... params) {
                        return PublishImageDB.queryAll();
                    }

                    @Override
                    protected void onPostExecute(
                            ArrayList<PublishImageModel> list) {
                        onLoaded(list);
                    }

                    protected void onLoaded(ArrayList<PublishImageModel> list) {
                        super.onPostExecute(list);
                        // Any row left in the table, failed or otherwise, counts as unfinished;
                        // the list goes into the failure notification, whose tap restarts
                        // PublishService with it.
                        if (list != null && list.size() > 0) {
                            queue.clear();
                            notifier.notifyPublishFailed("请点击重新上传", list);
                        } else {
                            notifier.notifyPublishSuccess("图片全部上传完成");
                        }
                    }
                }.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
            }
        }, PUBLISH_INTERVAL_MS);
    }

    /**
     * 日志中隐藏访问令牌
     */
    private static String maskToken(String url, String token) {
        // An empty token is returned unchanged because String.replace with an empty target would
        // insert *** between every character.
        if (url == null || token == null || token.isEmpty()) {
            return url;
        }
        return url.replace(token, "***");
    }

    /**
     * <br><strong>类说明：</strong><br>
     * 图片发布任务
     */
    private class PublishTask extends AsyncTask<Void, Void, Boolean> {
        PublishImageModel model;

        public PublishTask(PublishImageModel model) {
            super();
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (model != null) {
                try {
                    String urlName = model.getServerPath();

                    // A source file that no longer exists counts as success, so onPostExecute
                    // deletes its row instead of marking it faild.
                    if (!new File(model.getFilePath()).exists()){
                        return true;
                    }
                    File compressCacheFile = CommonUtils.compressPublishImage(model);

                    // Size is in whole kilobytes by integer division, so 1535999 bytes logs as
                    // 1499KB.
                    Timber.i("上传图片大小: " + compressCacheFile.length() / 1024
                            + "KB 路径:" + compressCacheFile.getAbsolutePath());
                    LogCatUtil.logMessage("PublishManager=上传图片大小: " + compressCacheFile.length() / 1024
                            + "KB 路径:" + compressCacheFile.getAbsolutePath());
                    String accessToken = Global.getAccessToken();
                    // The second argument is the server path up to and including its last slash:
                    // "img/2/a.jpg" gives "img/2/", and a path with no slash gives an empty
                    // string.
                    String url = model.getFormatUrl(accessToken,
                            urlName.substring(0, urlName.lastIndexOf("/") + 1));

                    String loggedUrl = maskToken(url, accessToken);
                    Timber.i("上传图片url:" + loggedUrl);
                    LogCatUtil.logMessage("PublishManager=上传图片url:" + loggedUrl);
                    String jsonResponse = PublishManager.upload(url,
                            model.getServerPath(), compressCacheFile);

                    // Success needs a body other than the literal null whose data array's first
                    // element has result true; anything else, including an exception, falls
                    // through to mark the model faild.
                    if (jsonResponse != null && !jsonResponse.trim().equals("null")) {

                        JSONObject object = new JSONObject(jsonResponse);
                        JSONArray jArray = object.getJSONArray("data");

                        if (jArray.length() != 0) {
                            JSONObject o = (JSONObject) jArray.get(0);
                            Boolean result = o.getBoolean("result");
                            if (result) {
                                Timber.i("图片上传成功！");
                                compressCacheFile.delete();
                                return true;
                            }
                        }
                    } else {
                        Timber.e("图片上传失败: " + urlName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                model.setStatus(PublishImageModel.PublishStatus.faild);
                PublishImageDB.save(model);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The source image is deleted on the thread pool, and only when its path contains
            // capture; other sources are kept.
            if (result && model != null) {
                Timber.i("发布成功 从DB删除: " + model.getFilePath());
                CCApplicationDelegate.getInstance().mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (model.getFilePath().contains("capture")) {
                            new File(model.getFilePath()).delete();
                        }
                    }
                });
                PublishImageDB.delete2(model);
            }
            // Runs after success and failure alike, so the queue advances after either outcome.
            onPublishFinished(model);
        }

    }

    /**
     * Posts a multipart form with a filePath field and a file part, blocking until the response
     * arrives, so it runs off the main thread. Returns the body text for a 2xx status, or null for
     * any other status or exception.
     */
    public static String upload(String urlServer, String path, File file) {
        try {
            MediaType MEDIA_TYPE_PNG = MediaType.parse("liveness_image/jpeg; charset=utf-8");

            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            requestBody.addFormDataPart("filePath", path);
            Timber.i("params: filePath =" + path);

            requestBody.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
            RequestBody body = requestBody.build();

            Request request = new Request.Builder().url(urlServer)
                    .post(body).build();
            Response response = CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
