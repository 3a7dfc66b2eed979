/*
 * Live video response envelope with a message id, timestamp, error code and message, two success
 * flags and a data object.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class LiveIscInfo extends BaseModel implements Serializable{

    private static final long serialVersionUID = 7047967341030157945L;
    public String msgGuid;
    public String timeStamp;
    public String errorMsg;
    public int errorCode;
    public boolean isSuccess;
    public boolean result;
    public DataInfo data;

    /**
     * Holds only the preview URL string.
     */
    public static class DataInfo extends BaseModel implements Serializable{
        public String previewurl;
    }

}
