/*
 * Runs a background queue of topic posts one at a time. publish() adds a model to
 * PublishTopicQueue and, when that model is at the head, starts PublishTask. The task uploads each
 * local image and records its server path, then the topic body is sent with DataApi.releaseTopic.
 * Queue callbacks write every state change to PublishTopicDB, so unfinished posts outlive the
 * process. When a task ends, onPublishFinished drops the head and uses this Handler's delayed
 * posts either to start the next item after a second or to stop the service two seconds after the
 * queue empties.
 */
package com.valvanor.tiananyungu.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.FreshModels;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.TopReleaseResp;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.LogCatUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**后台发布管理类
 */
public class PublishTopicManager extends Handler implements PublishTopicQueue.PublishQueueCallback {

	/**
	 * Message code that handleMessage turns into a publish() call, with msg.obj as the model.
	 */
	public static final int PUBLISH_MESSAGE = 1;
	// 过1s再发布下一个
	private static final long NEXT_PUBLISH_DELAY = 1000;

	/**
	 * Holds the application context taken in the constructor, not the service passed in.
	 */
	private Context mContext;
	/**
	 * Task for the current queue head; null until the first publish, and replaced each time a head
	 * item starts.
	 */
	private PublishTask publishTask;
	private PublishTopicQueue queue;
	private PublishTopicNotifier notifier;

	/**
	 * The no-argument Handler super constructor binds to the calling thread's looper, so the
	 * delayed runnables below run on the thread that built this manager.
	 */
	public PublishTopicManager(Context context) {
		this.mContext = context.getApplicationContext();
		this.queue = new PublishTopicQueue(this);
		this.notifier = new PublishTopicNotifier(mContext);
		// The publishing notification is shown, with empty text, as soon as the manager exists.
		this.notifier.showPublishingNotification("");
	}

	public void stop() {
		if (publishTask != null && publishTask.getStatus() != AsyncTask.Status.FINISHED) {
			publishTask.cancel(true);
		}
		// Pending PUBLISH_MESSAGE messages are dropped before the queue is cleared, so no queued
		// message can call publish() after the clear.
		removeMessages(PUBLISH_MESSAGE);
		queue.clear();
		PublishNotifier.cancelAll();
	}

	/** 根据bean model对象发布一条信息：文字+图片
	 * @param requestBean 发布请求的参数
	 * 先上传图片，获取到图片地址后再调用接口发布
	 */
	public void publish(PublishTopicModel requestBean) {
		if (requestBean == null) {return;}

		// An empty queue gets the request first, so the peek below finds it at the head and it
		// starts at once.
		if (queue.isEmpty()) {
			queue.add2DB(requestBean);
		}

		final PublishTopicModel peek = queue.peek();
		// Matches by uuid, not identity. The head model starts a new PublishTask on the app thread
		// pool; any other model is stored and marked waiting. Example: the queue holds A, which is
		// sending; publish(B) adds B behind A and marks B waiting, and B starts later when
		// onPublishFinished peeks it.
		if (peek != null && peek.getUuid().equals(requestBean.getUuid())) {
			Timber.i(requestBean.getUuid() + "-\u7acb\u5373\u53d1\u5e03");
			publishTask = new PublishTask(requestBean);
			publishTask.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
		} else {
			Timber.i(requestBean.getUuid() + "-\u6dfb\u52a0\u5230\u961f\u5217\u7b49\u7b49\u53d1\u5e03");
			queue.add2DB(requestBean);
			// If the head was empty at peek time, the call retries now that the request has been
			// added, so the request can start.
			if (peek == null) {
				publish(requestBean);
			}

			// A model already in the waiting state has that state saved, so the write below is
			// skipped.
			if (requestBean.getStatus() == PublishTopicModel.PublishStatus.waiting) {
				return;
			}
			requestBean.setStatus(PublishTopicModel.PublishStatus.waiting);
			PublishTopicDB.save(requestBean); // 更新状态为等待
		}
	}

	public void removeFromQueue(PublishTopicModel topicModel) {
		// Compares by reference, so only the same object instance is removed; the first match is
		// also deleted from the database, and then the loop stops.
		for (Iterator<PublishTopicModel> lt = queue.iterator(); lt.hasNext();) {
			if (topicModel == lt.next()) {
				lt.remove();
				PublishTopicDB.delete3(topicModel);
				break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PUBLISH_MESSAGE) {
			publish((PublishTopicModel)msg.obj);
		}
	}

	/**
	 * Queue callback. A failed bean keeps its row in PublishTopicDB; a bean with any other status
	 * has its row deleted.
	 */
	@Override
	public void onPolled(PublishTopicModel bean) {
		// 失败了,不要从sqlite删除
		if (bean.getStatus() != PublishTopicModel.PublishStatus.faild) {
			PublishTopicDB.delete3(bean);
		}
	}

	@Override
	public void onAddedToDB(PublishTopicModel bean) {
		PublishTopicDB.save(bean);
	}

	@Override
	public void onPeeked(PublishTopicModel bean) {
		bean.setStatus(PublishTopicModel.PublishStatus.sending);
		PublishTopicDB.save(bean);
	}

	/**
	 * Called from onPostExecute for success and failure alike, and always polls the head. With two
	 * items queued, one remains, so the next publish runs after NEXT_PUBLISH_DELAY. With one item,
	 * the size becomes 0 and the service stop runs after 2000 ms.
	 */
	private synchronized void onPublishFinished(PublishTopicModel bean) {
		queue.poll();
		Timber.i("publishFinished: " + queue.size());
		if (queue.size() == 0) {
			//没有新发布的话,2s后关闭服务
			postDelayed(new Runnable() {
				@Override
				public void run() {
					PublishTopicService.stop();
				}
			}, 2000);
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// Re-enters publish() with the new head; its uuid matches the head's, so it
					// starts at once.
					publish(queue.peek());
				}
			}, NEXT_PUBLISH_DELAY);
		}
	}

	/**
	 * Uploads the model's images off the main thread and returns false only when the model is null
	 * or an exception occurs; the topic release happens in onPostExecute.
	 */
	private class PublishTask extends AsyncTask<Void, Void, Boolean> {

		PublishTopicModel publishModel;

		public PublishTask(PublishTopicModel entity) {
			this.publishModel = entity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (publishModel == null){
				Timber.e("\u4f20\u5165\u7684 bean \u4e3a null");
				return false;
			}
			// A model without images goes straight to true, so only the topic body is sent.
			if (publishModel.imageLocalPaths != null && publishModel.imageLocalPaths.size() > 0){
				int i = 0;
				try {
					for (; i < publishModel.imageLocalPaths.size(); i++) {
						String uploadImagePath;
						File croppedOldFile = null;
						// A cropped copy, when present, is uploaded instead of the original, and
						// the cropped file is deleted after a successful upload.
						if (TextUtils.isEmpty(publishModel.imageLocalPaths.get(i).crop_data)) {
							uploadImagePath = publishModel.imageLocalPaths.get(i)._data;
						} else {//有本地裁剪图片
							uploadImagePath = publishModel.imageLocalPaths.get(i).crop_data;
							croppedOldFile = new File(uploadImagePath);
						}
						File imgFile = new File(uploadImagePath);
						// Missing files are skipped without an error, so the post can go out with
						// fewer images than were chosen.
						if (!imgFile.exists()){
							continue; //待上传的图片不存在
						}
						if (publishModel.imageLabelList == null){
							publishModel.imageLabelList = new ArrayList<>();
						}
						// uploadedImages maps each local path to its server result and is saved
						// with the model, so a retried post reuses earlier uploads instead of
						// sending them again; the map is created on first use.
						if (publishModel.uploadedImages != null) {
							FreshModels.Image serverBean = publishModel.uploadedImages.get(uploadImagePath);
							if (serverBean != null && serverBean.imageUrl != null) {
								String serverImgPath = serverBean.imageUrl;
								FreshModels.Image imageResp = new FreshModels.Image();
								imageResp.imageUrl = serverImgPath;
								imageResp.width = serverBean.width;
								imageResp.height = serverBean.height;

								// 图片标签
								if (publishModel.imageLocalPaths.get(i).mTagList == null) publishModel.imageLocalPaths.get(i).mTagList = new ArrayList<String>();
								// The image's tag list is made non-null and shared by reference as
								// the label of the server entry.
								imageResp.label = publishModel.imageLocalPaths.get(i).mTagList;

								publishModel.imageLabelList.add(imageResp);
								Timber.i("\u8df3\u8fc7,\u5df2\u7ecf\u4e0a\u4f20\u8fc7\u4e86:"+uploadImagePath);
								continue; // 表明已经上传过了此图片
							}
						} else {
							publishModel.uploadedImages = new HashMap<>();
						}

						PublishImageModel image = new PublishImageModel();
						// Builds a per-upload name from the millisecond timestamp followed by the
						// loop index; for example, time 5000 and i = 3 give "50003".
						String randomUUID = "" + new Date().getTime() + i;
						String serverImgPath = GridViewHelper.setImageServerPath(randomUUID, uploadImagePath);
						Timber.i("serverImgPath: "+serverImgPath);
						LogCatUtil.logMessage("serverImgPath= " + serverImgPath);
						{
							image.setFilePath(uploadImagePath);
							image.setServerPath(serverImgPath);
							image.setPicType(UpPicType.topic);
						}
						File file = CommonUtils.getUploadFile(image);
						LogCatUtil.logMessage("\u4e0a\u4f20\u56fe\u7247\u5927\u5c0f: " + (file.length() / 1024)  +"KB \u8def\u5f84:"+file.getAbsolutePath());
						// The upload URL gets the directory part of serverImgPath, up to and
						// including the last slash; "a/b/c.jpg" gives "a/b/".
						String url = image.getFormatUrl(Global.getAccessToken(), serverImgPath.substring(0, serverImgPath.lastIndexOf("/") + 1));
						String uploadResult = uploadFile(url, image.getServerPath(), file);
						LogCatUtil.logMessage("\u4e0a\u4f20\u56fe\u7247\u8fd4\u56de: " + uploadResult);
						Timber.i(uploadResult);
						// A null result (a non-2xx response or an exception in uploadFile) or the
						// literal text "null" becomes an IOException, which marks the whole model
						// failed below.
						if (uploadResult == null || uploadResult.trim().equals("null")) {
							Timber.e("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25: " + serverImgPath);
							throw new IOException("upload liveness_image to server failed");
						}
						JSONObject jsonRet = new JSONObject(uploadResult);
						JSONArray jsonArr = jsonRet.getJSONArray("data");
						// An empty data array or a false result skips this image without failing
						// the post.
						if (jsonArr.length() == 0) {
							continue;
						}
						JSONObject jsonObj = jsonArr.getJSONObject(0);
						boolean result = jsonObj.getBoolean("result");
						if (!result){
							continue;
						}
						Timber.i("\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01");
						FreshModels.Image remoteBean = new FreshModels.Image();
						remoteBean.imageUrl = jsonObj.getString("storagePath");
						remoteBean.width = image.width;
						remoteBean.height = image.height;
						// Stored and then saved with the model, so a later failure on another
						// image does not lose this upload.
						publishModel.uploadedImages.put(uploadImagePath, remoteBean); // 服务器存放路径

						// 图片标签
						if (publishModel.imageLocalPaths.get(i).mTagList == null) publishModel.imageLocalPaths.get(i).mTagList = new ArrayList<>();
						remoteBean.label = publishModel.imageLocalPaths.get(i).mTagList;

						publishModel.imageLabelList.add(remoteBean); // 服务器存放路径
						PublishTopicDB.save(publishModel); // 更新对应图片为上传成功状态

						// The temporary upload file, and the cropped file if any, are removed only
						// after a successful upload.
						file.delete();
						if (croppedOldFile != null && croppedOldFile.exists()) croppedOldFile.delete();
					}
				} catch (Exception e) {
					publishModel.setStatus(PublishTopicModel.PublishStatus.faild);
					publishModel.exception = "\u7f51\u7edc\u9519\u8bef,\u90e8\u5206\u56fe\u7247\u4e0a\u4f20\u5931\u8d25";
					PublishTopicDB.save(publishModel);

					e.printStackTrace();
					Timber.e("\u53d1\u751f\u5f02\u5e38:" + e.getMessage());
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean uploadSuccess) {
			super.onPostExecute(uploadSuccess);
			if (uploadSuccess) {
				if (publishModel != null) {
					// The topic body is sent only when every image step passed; the result updates
					// the notifier and PublishTopicDB.
					DataApi.releaseTopic(publishModel.getRequestBody(), new com.valvanor.tiananyungu.api.http.Callback<TopReleaseResp>() {

						@Override
						public void success(TopReleaseResp model, Response response) {
							if (model == null) {
								return;
							}
							Timber.i("\u53d1\u5e03\u7ed3\u679c:"+model.toJson());
							// Only a true result deletes the row; a false result leaves the model
							// and its row as they were.
							if (model.result) {
								Timber.i("\u53d1\u5e03\u6210\u529f \u4eceDB\u5220\u9664: "+publishModel.getUuid());
								notifier.notifyPublishSuccess(publishModel);
								PublishTopicDB.delete3(publishModel);
							}
						}

						@Override
						public void failure(HttpError error) {
							Timber.e("\u53d1\u5e03\u5931\u8d25 HttpError: "+error.getMessage());
							// On failure the row is kept, and the failed status and its message
							// are saved.
							publishModel.exception = "\u7f51\u7edc\u9519\u8bef,\u53d1\u5e03\u5931\u8d25";
							publishModel.setStatus(PublishTopicModel.PublishStatus.faild);
							notifier.onPublishResult("\u7f51\u7edc\u9519\u8bef,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", publishModel);
							PublishTopicDB.save(publishModel);
						}
					});
				}
			} else {
				if (publishModel != null) {
					publishModel.setStatus(PublishTopicModel.PublishStatus.faild);
				}
				// The failed task also notifies, and publishModel may be null here.
				notifier.onPublishResult("\u7f51\u7edc\u9519\u8bef,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", publishModel);
			}

			// Runs for success and failure alike, so a failed item does not hold up the queue.
			onPublishFinished(publishModel);
		}
	}
	/**
	 * multipart/form-data 格式参数上传文件
	 *
	 * @param actionUrl 地址
	 * @param filePath 服务器存放路径参数
	 * @param file 待上传的文件
	 * @return 服务器返回内容, 失败时为 null
	 */
	public static String uploadFile(String actionUrl, String filePath, File file) {
		// Blocking call on the shared OkHttp client, so it must run off the main thread, as it
		// does from doInBackground.
		String flag = null;
		try {
			MediaType mediaType = MediaType.parse("liveness_image/jpeg; charset=utf-8");
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			// The server path goes as a plain form field beside the file part.
			builder.addFormDataPart("filePath", filePath);
			Timber.i("params: filePath ="+filePath);
			builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
			MultipartBody requestBody = builder.build();
			Request request = new Request.Builder().url(actionUrl).post(requestBody).build();
			Response response = CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute();
			// Only a 2xx response body is returned; other codes and any exception give null.
			if (response.isSuccessful()){
				flag = response.body().string();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
}
