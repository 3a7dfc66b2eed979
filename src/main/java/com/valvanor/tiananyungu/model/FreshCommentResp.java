/*
 * Paged BaseResult of TopicComment entries with paging counters and a preview base string.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class FreshCommentResp extends BaseResult{
    public int currentPage;
    public int totalPages;
    public int total;
    public int totalRecords;
    public int pageRows;
    public String filePreviewUrl;
    public List<TopicComment> list;
}
