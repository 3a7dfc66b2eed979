package com.fenlario.model.msg;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

/**
 * Wraps one Group of ScheduleMsgEntity items; the field is null until setScheduleMsgEntities is
 * called, and the getter returns that same group rather than a copy.
 */
public class ScheduleMsgResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<ScheduleMsgEntity> scheduleMsgEntities;

    public Group<ScheduleMsgEntity> getScheduleMsgEntities() {
        return scheduleMsgEntities;
    }

    public void setScheduleMsgEntities(Group<ScheduleMsgEntity> scheduleMsgEntities) {
        this.scheduleMsgEntities = scheduleMsgEntities;
    }
}
