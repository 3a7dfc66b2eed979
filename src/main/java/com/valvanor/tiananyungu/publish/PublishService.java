/*
 * Android service that takes lists of PublishImageModel from start intents and hands each to a
 * PublishManager it creates on the first start command. publish resets a model's status to create,
 * saving it when it changes, before dispatching it. Bound clients reach publish through
 * PublishBinder. Destroying the service stops the manager, which cancels the running upload and
 * clears its queue.
 */
package com.valvanor.tiananyungu.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * <br><strong>类说明：</strong><<p>
 * 图片发布服务，接收发布任务并交给发布管理器处理。</p>
 */
public class PublishService extends Service implements IPublisher {
    private PublishService instance;
    private PublishBinder binder;

    private PublishManager publishManager;

    public static final String EXTRA_DATA = "data";

    /**
     * The list travels as a Serializable extra, which onStartCommand reads back under the same
     * key.
     */
    public static void start(Context context, ArrayList<PublishImageModel> models) {
        Intent intent = new Intent(context, PublishService.class);
        intent.putExtra(EXTRA_DATA, models);
        context.startService(intent);
    }

    public static void stop() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), PublishService.class);
        CCApplicationDelegate.getAppContext().stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (instance == null) {
            instance = this;
        }
        if (binder == null) {
            binder = new PublishBinder();
        }
        if (publishManager == null) {
            publishManager = new PublishManager(this);
        }

        if (intent != null) {
            enqueueAll((ArrayList<PublishImageModel>) intent.getSerializableExtra(EXTRA_DATA));
        }
        // If the process is killed, the system restarts the service and redelivers the intent, so
        // its models are dispatched again.
        return START_REDELIVER_INTENT;
    }

    private void enqueueAll(ArrayList<PublishImageModel> models) {
        if (models != null && models.size() > 0) {
            for (PublishImageModel model : models) {
                publish(model);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // binder is created only in onStartCommand, so a bind before any start gets null.
        return binder;
    }

    public class PublishBinder extends Binder {
        public IPublisher getPublisher() {
            return instance;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("停止发布服务");
        publishManager.stop();
    }

    @Override
    public void publish(PublishImageModel task) {
        // Both paths end in dispatch; only a status other than create costs a database save first.
        if (task.getStatus() == PublishImageModel.PublishStatus.create) {
            publishManager.dispatch(task);
        } else {
            task.setStatus(PublishImageModel.PublishStatus.create);
            PublishImageDB.save(task);
            publishManager.dispatch(task);
        }
    }

}
