/*
 * Result object with a success flag, error message and code, a timestamp and a string payload.
 * Each constructor and setErrorMessage stamps the time through DateUtil.
 */
package com.valvanor.tiananyungu.model;

import com.valvanor.tiananyungu.utils.DateUtil;

public class JSResult extends BaseModel {

    public boolean isSuccess;
    public String errorMsg;
    public int errorCode;
    public String timeStamp;
    public String data;

    public JSResult() {
    }

    /**
     * Sets errorCode to 200 whatever the flag is; the other constructors leave it at 0.
     */
    public JSResult(boolean isSuccess) {
        this.errorCode = 200;
        this.isSuccess = isSuccess;
        this.timeStamp = DateUtil.currentTimeStamp();
    }

    /**
     * Marks success and stores the payload, while errorCode stays 0.
     */
    public JSResult(String data) {
        this.isSuccess = true;
        this.data = data;
        this.timeStamp = DateUtil.currentTimeStamp();
    }

    /**
     * Turns any result into a failure and refreshes the timestamp. It returns this, so calls can
     * be chained after a constructor.
     */
    public JSResult setErrorMessage(String msg) {
        this.isSuccess = false;
        this.errorMsg = msg;
        this.timeStamp = DateUtil.currentTimeStamp();
        return this;
    }

}
