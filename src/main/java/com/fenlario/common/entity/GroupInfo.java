/*
 * Serializable description of a group: its name, a description text, begin and invalid times, and
 * its members. Every field is a plain property behind a getter and setter, with no checks and no
 * derived values, and each stays null until it is set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class GroupInfo implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String groupName;
    private String groupDescription;
    /**
     * Kept as the string it was given; nothing here parses it or compares it with
     * groupInvalidTime.
     */
    private String groupBeginTime;
    private String groupInvalidTime;
    /**
     * Holds GroupMember entries, each carrying only a name; the getter returns this Group itself,
     * so changes made through it show here.
     */
    private Group<GroupMember> groupMemberList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getGroupBeginTime() {
        return groupBeginTime;
    }

    public void setGroupBeginTime(String groupBeginTime) {
        this.groupBeginTime = groupBeginTime;
    }

    public String getGroupInvalidTime() {
        return groupInvalidTime;
    }

    public void setGroupInvalidTime(String groupInvalidTime) {
        this.groupInvalidTime = groupInvalidTime;
    }

    public Group<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(Group<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
}
