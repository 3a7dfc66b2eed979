/*
 * Result listing the users who gave likes, with total counts, page count and a file preview URL.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class LikesList extends BaseResult{

    public int total;
    public int totalPages;
    public String filePreviewUrl;

    public List<TopicUser> list;
}
