/*
 * Event bundling an ImageInfo, a tag name and an editing flag, all set once by the constructor.
 */
package com.valvanor.tiananyungu.model;

public class AddTagEvent extends BaseEvent {
    // TAG信息
    public com.fenlario.common.entity.ImageInfo tag;
    public String tagName;
    // 是否在编辑图片与标签
    public boolean inEdit;

    public AddTagEvent(com.fenlario.common.entity.ImageInfo tag, String tagName, boolean inEdit) {
        this.tag = tag;
        this.tagName = tagName;
        this.inEdit = inEdit;
    }
}
