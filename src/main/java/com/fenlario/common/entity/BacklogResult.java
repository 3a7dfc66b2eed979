/*
 * Response wrapper that pairs a Group of RequisitionMaster rows with a PageInfo holding the total
 * page count.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class BacklogResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<com.fenlario.model.requisiton.RequisitionMaster> backlogList;
    private PageInfo page;

    public Group<com.fenlario.model.requisiton.RequisitionMaster> getBacklogList() {
        return backlogList;
    }

    public void setBacklogList(Group<com.fenlario.model.requisiton.RequisitionMaster> backlogList) {
        this.backlogList = backlogList;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }

    /**
     * Static nested class, so an instance needs no enclosing BacklogResult; totalPages stays 0
     * until it is set.
     */
    public static class PageInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int totalPages;
    }
}
