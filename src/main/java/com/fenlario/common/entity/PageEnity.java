/*
 * Serializable paging state with a current page and a total page count; both ints stay 0 until
 * set, and nothing checks that the current page stays within the total.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class PageEnity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int currentPage;
    private int totalPages;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
