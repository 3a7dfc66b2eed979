package com.valvanor.tiananyungu.publish;

import com.fenlario.model.pic.PublishImageModel;

/**
 * <br><strong>接口说明：</strong><br>
 * 任务发布接口。
 */
public interface IPublisher {
    /**
     * 发布任务
     *
     * @param task 需要执行发布的任务
     */
    void publish(PublishImageModel task);
}
