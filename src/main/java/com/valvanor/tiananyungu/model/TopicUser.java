package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class TopicUser extends BaseModel implements Serializable{

    private static final long serialVersionUID = -2956947050890272753L;


    /**
     * 用户ID
     */
    public String id;

    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 用户昵称
     */
    public String nickName;

    /**
     * 该用户是否已关注
     */
    public boolean isFocus;

    /**
     * 创建时间
     */
    public String createTime;

    public String realname;

    public String photoUrl;

    public TopicUser(String id, String realname, String photoUrl) {
        this.id = id;
        this.realname = realname;
        this.photoUrl = photoUrl;
    }

    public TopicUser() {
    }
}
