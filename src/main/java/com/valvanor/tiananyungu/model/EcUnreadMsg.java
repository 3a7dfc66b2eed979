/*
 * Holds five unread or pending counters and exposes their total.
 */
package com.valvanor.tiananyungu.model;

public class EcUnreadMsg extends BaseModel{
    public int todoCount;
    public int appToReadCount;
    public int toReadCount;
    public int taskToReadCount;
    public int calendarCount;

    /**
     * Plain int sum; for example, counts of 1, 2, 0, 3 and 4 give 10.
     */
    public int getTotalCount() {
        return appToReadCount + toReadCount + todoCount + taskToReadCount + calendarCount;
    }
}
