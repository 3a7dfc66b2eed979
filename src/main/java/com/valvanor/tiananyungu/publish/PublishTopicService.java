/*
 * Started service that receives topic models in the "data" extra, either one model or a list. It
 * hands each model to a single, lazily created PublishTopicManager after setting the model's
 * status to create. START_REDELIVER_INTENT asks the system to redeliver the last intent if the
 * process is killed. start, enqueueAll and stop are static entry points, and onDestroy stops the
 * manager.
 */
package com.valvanor.tiananyungu.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.model.PublishTopicModel;

import java.util.ArrayList;

import timber.log.Timber;

public class PublishTopicService extends Service{

	private PublishTopicService instance;

	private PublishTopicManager mManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (instance == null) {
			instance = this;
		}
		// One manager per service instance, reused by every later start command.
		if (mManager == null) {
			mManager = new PublishTopicManager(this);
		}

		if (intent != null) {
			// A list is checked before a single model; anything else in "data" is ignored.
			if (intent.getSerializableExtra("data") instanceof ArrayList) {
				enqueueList((ArrayList<PublishTopicModel>) intent.getSerializableExtra("data"));
			} else if (intent.getSerializableExtra("data") instanceof PublishTopicModel) {
				enqueue((PublishTopicModel) intent.getSerializableExtra("data"));
			}
		}

		return START_REDELIVER_INTENT;
	}

	/**
	 * 将列表中的每一条逐个加入发布
	 */
	private void enqueueList(ArrayList<PublishTopicModel> list) {
		if (list != null && list.size() > 0) {
			for (PublishTopicModel topicModel : list) {
				enqueue(topicModel);
			}
		}
	}

	public void enqueue(PublishTopicModel topicModel){
		// Any status other than create, such as faild or waiting, is reset to create and saved
		// before publishing.
		if (topicModel.getStatus() == PublishTopicModel.PublishStatus.create) {
			mManager.publish(topicModel);
		} else {
			topicModel.setStatus(PublishTopicModel.PublishStatus.create);
			PublishTopicDB.save(topicModel);
			mManager.publish(topicModel);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Timber.i("\u505c\u6b62\u53d1\u5e03\u670d\u52a1");
		mManager.stop();
	}

	public static void start(Context context, PublishTopicModel topicModel) {
		Intent intent = new Intent(context, PublishTopicService.class);
		intent.putExtra("data", topicModel);
		context.startService(intent);
	}

	public static void enqueueAll(Context context, ArrayList<PublishTopicModel> topicModels) {
		Intent intent = new Intent(context, PublishTopicService.class);
		intent.putExtra("data", topicModels);
		context.startService(intent);
	}

	public static void stop() {
		Intent intent = new Intent(CCApplicationDelegate.getAppContext(), PublishTopicService.class);
		CCApplicationDelegate.getAppContext().stopService(intent);
	}
}
