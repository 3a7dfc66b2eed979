/*
 * Extends ScheduleDayEntity with two more strings, remind and isRepeat, so it also carries every
 * field and accessor of the day entry.
 */
package com.fenlario.model.schedule;

/**
 * A schedule entry with its reminder and repetition (the day view's entry plus those two).
 */
public class ScheduleDayDetailEntity extends ScheduleDayEntity {
    private static final long serialVersionUID = 1L;

    private String remind;
    /**
     * A String, not a boolean, so callers test its text and must allow for null.
     */
    private String isRepeat;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

}
