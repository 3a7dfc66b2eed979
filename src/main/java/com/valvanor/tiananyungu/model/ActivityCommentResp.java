/*
 * Holds one page of TopicComment entries with its paging counters, on top of the common result
 * fields of BaseResult.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ActivityCommentResp extends BaseResult {

    public int totalRecords;
    public String filePreviewUrl;
    public int totalPages;
    public int currentPage;
    public int pageRows;
    public List<TopicComment> list;

}
