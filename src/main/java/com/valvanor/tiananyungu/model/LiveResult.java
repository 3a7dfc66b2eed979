/*
 * JSResult subclass whose no-argument constructor stamps the current time and sets data to an
 * empty string rather than null.
 */
package com.valvanor.tiananyungu.model;

import com.valvanor.tiananyungu.utils.DateUtil;

import java.io.Serializable;

public class LiveResult extends JSResult implements Serializable {
    private static final long serialVersionUID = -5891998957622225355L;

    /**
     * isSuccess stays false and errorCode stays 0 because the parent's no-argument constructor
     * sets nothing.
     */
    public LiveResult(){
        this.timeStamp = DateUtil.currentTimeStamp();
        this.data = "";
    }
}
