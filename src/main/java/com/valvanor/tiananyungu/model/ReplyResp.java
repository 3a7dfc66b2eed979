/*
 * Response with a result flag, an id, an int commentCount, a list of TopicComment entries and a
 * filePreviewUrl string.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ReplyResp extends BaseModel {
    public boolean result;
    public String id;
    public int commentCount;
    public List<TopicComment> commentList;
    public String filePreviewUrl;
}
