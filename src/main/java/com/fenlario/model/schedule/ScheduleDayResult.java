package com.fenlario.model.schedule;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of ScheduleDayEntity days, which may include ScheduleDayDetailEntity objects since
 * that type extends it.
 */
public class ScheduleDayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ScheduleDayEntity> scheDayEntities;

    public List<ScheduleDayEntity> getScheDayEntities() {
        return scheDayEntities;
    }

    public void setScheDayEntities(List<ScheduleDayEntity> scheDayEntities) {
        this.scheDayEntities = scheDayEntities;
    }

    /**
     * Hands this whole object, with its list, to JSonUtils.toJson and returns that result
     * unchanged.
     */
    public String toJson() {
        return com.fenlario.common.utils.JSonUtils.toJson(this);
    }
}
