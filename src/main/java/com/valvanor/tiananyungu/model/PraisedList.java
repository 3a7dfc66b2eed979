/*
 * Response with a result flag, an error message, a list of TopicUser entries and a filePreviewUrl
 * string.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class PraisedList extends BaseModel {
    public boolean result;
    public String errorMsg;
    public List<TopicUser> list;
    public String filePreviewUrl;
}
