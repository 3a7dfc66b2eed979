/*
 * Data holder for one contact. The public id and detail fields are read and written directly.
 * username, nick, avatar, header and unreadMsgCount go through accessors, and avatar has only a
 * setter. unreadMsgCount is 0 until it is set.
 */
package com.valvanor.tiananyungu.model;

/**
 * A contact of the user: the person's ids and details, the name shown, the index letter of the
 * list and the count of unread messages.
 */
public class Friend extends BaseModel {

    public String userId;
    public String friendId;
    public String realname;
    public String photoUrl;
    public String email;
    public String mobile;
    public String remark;

    private String username;
    private String nick;
    private String avatar;
    private String header;
    private int unreadMsgCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
