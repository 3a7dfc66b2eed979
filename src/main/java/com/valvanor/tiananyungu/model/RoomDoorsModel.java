/*
 * Door-access response: an error code and message, a success flag, and Data holding the account
 * fields and a list of Doors, each with ids, names and a visit password.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class RoomDoorsModel extends BaseModel implements Serializable {

    /**
     * errorCode : 0
     * errorMsg :
     * msgGuid :
     * timeStamp :
     * isSuccess : true
     */

    public Integer errorCode;
    public String errorMsg;
    public String msgGuid;
    public String timeStamp;
    /**
     * errorCode and isSuccess are boxed, so they are null when absent, and unboxing them directly
     * throws NullPointerException. Compare with Boolean.TRUE.equals or check for null first.
     */
    public Boolean isSuccess;
    public Data data;

    /**
     * Data and Doors are non-static inner classes, so each Doors holds a reference to its Data and
     * each Data holds one to the outer model.
     */
    public class Data extends BaseModel implements Serializable{

        public String userId;
        public String mobile;
        public String userName;
        public String alias;
        public String aliasPassword;
        public String password;
        public String visitPwd;
        public List<Doors> doors;

        public class Doors implements Serializable {
            /**
             * alias : 会议配送室
             * id : 02
             * name : 会议配送室门禁
             * serverId : 02
             * deviceId : 1265
             * visitPassword : D824D0
             */

            public String alias;
            public String id;
            public String name;
            public String serverId;
            public String deviceId;
            public String visitPassword;
        }
    }



}
