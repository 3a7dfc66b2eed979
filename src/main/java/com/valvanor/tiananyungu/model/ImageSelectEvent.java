/*
 * Event that carries one flag, fixed when it is built, saying whether an image selection finished.
 */
package com.valvanor.tiananyungu.model;

public class ImageSelectEvent extends BaseEvent {
    public boolean selectCompleted;

    public ImageSelectEvent(boolean selectCompleted) {
        this.selectCompleted = selectCompleted;
    }
}
