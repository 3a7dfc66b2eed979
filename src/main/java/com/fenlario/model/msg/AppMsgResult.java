package com.fenlario.model.msg;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

/**
 * Wraps one Group of AppMsgEntity messages, null until set and returned by reference, so callers
 * share the same group.
 */
public class AppMsgResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<AppMsgEntity> appMsgList;

    public Group<AppMsgEntity> getAppMsgList() {
        return appMsgList;
    }

    public void setAppMsgList(Group<AppMsgEntity> appMsgList) {
        this.appMsgList = appMsgList;
    }
}
