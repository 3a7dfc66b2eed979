/*
 * Unbounded LinkedBlockingQueue of publish models that reports queue events to a callback so a
 * listener can mirror them, as PublishManager does with the database. poll reports a removed
 * model, add2DB reports a successful add, and peek reports the head each time it is read. Plain
 * add, clear, remove and the iterator report nothing.
 */
package com.valvanor.tiananyungu.publish;

import com.fenlario.model.pic.PublishImageModel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * <br><strong>类说明：</strong><<p>
 * 图片发布队列
 * </p>
 */
public class PublishQueue extends LinkedBlockingQueue<PublishImageModel> {

    private static final long serialVersionUID = -6164198008164016201L;

    private PublishQueueCallback callback;

    public PublishQueue(PublishQueueCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public PublishImageModel poll() {
        PublishImageModel model = super.poll();
        if (callback != null && model != null) {
            callback.onPolled(model);
        }
        return model;
    }


    /**
     * Adds without calling onAdded; only add2DB saves through the callback.
     */
    @Override
    public boolean add(PublishImageModel model) {
        return super.add(model);
    }

    /**
     * 和数据库同步的入队接口，入队成功后通过回调保存入DB。
     *
     * @param model 入队模型对象
     * @return 入队结果：true为成功入队， false为入队失败
     */
    public boolean add2DB(PublishImageModel model) {
        boolean rs = super.add(model);
        if (rs && callback != null) {
            callback.onAdded(model);
        }
        return rs;
    }

    @Override
    public PublishImageModel peek() {
        PublishImageModel modelV1 = super.peek();
        // Unlike a plain peek this has a side effect, so reading the head repeatedly fires
        // onPeeked each time.
        if (modelV1 != null && callback != null) {
            callback.onPeeked(modelV1);
        }
        return modelV1;
    }

    /**
     * PublishQueue回调接口
     */
    public interface PublishQueueCallback {
        public abstract void onPolled(PublishImageModel model);

        public abstract void onAdded(PublishImageModel model);

        public abstract void onPeeked(PublishImageModel model);
    }
}
