package com.fenlario.model.library;

import java.io.Serializable;

/**
 * Carries two paging ints, recordStart and totalCount, that default to 0 and are not checked
 * against each other, so recordStart may exceed totalCount.
 */
public class LibraryPageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int recordStart;
    private int totalCount;

    public int getRecordStart() {
        return recordStart;
    }

    public void setRecordStart(int recordStart) {
        this.recordStart = recordStart;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
