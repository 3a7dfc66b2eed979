/*
 * Door-opening response whose code, state and data are boxed Integer values, so they can be null,
 * plus an error message, timestamp, success flag and message id.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class OpenVisitDoor extends BaseModel implements Serializable {
    public Integer errorCode;
    public String errorMsg;
    public Integer state;
    public Integer data;
    public String timeStamp;
    public boolean isSuccess;
    public String msgGuid;
}
