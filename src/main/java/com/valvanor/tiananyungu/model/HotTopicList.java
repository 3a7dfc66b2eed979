/*
 * BaseResult with a detail URL, a preview base string and a list of Topic entries.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class HotTopicList extends BaseResult{
    public String detailUrl;
    public String filePreviewUrl;
    public List<TopicList.Topic> list;
}
