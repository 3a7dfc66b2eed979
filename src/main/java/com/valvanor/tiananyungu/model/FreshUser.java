/*
 * Serializable holder of a user's id, names and photo URL. The fixed serialVersionUID keeps stored
 * forms readable after compatible changes.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class FreshUser extends BaseModel implements Serializable {

    private static final long serialVersionUID = 6004681467471764966L;

    public String id; // 用户id

    public String realName; // 用户真实姓名

    public String nickName; // 用户昵称

    public String photoUrl; // 用户头像

}
