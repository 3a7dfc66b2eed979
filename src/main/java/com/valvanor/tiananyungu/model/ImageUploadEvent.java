/*
 * Event that reports whether an upload succeeded and can carry the published topic model. The
 * no-argument constructor leaves isSucceed false and data null.
 */
package com.valvanor.tiananyungu.model;

public class ImageUploadEvent extends BaseEvent {

    public PublishTopicModel data;
    public boolean isSucceed;

    public ImageUploadEvent() {

    }

    public ImageUploadEvent(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public ImageUploadEvent(boolean isSucceed, PublishTopicModel data) {
        this.isSucceed = isSucceed;
        this.data = data;
    }
}
