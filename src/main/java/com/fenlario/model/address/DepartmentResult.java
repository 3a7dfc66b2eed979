/*
 * Serializable flat record of one department: id, name, sort order, status and only the members
 * placed directly in it; unlike Department it has no child list.
 */
package com.fenlario.model.address;

import java.io.Serializable;
import java.util.List;

/**
 * A department of a company's address book with the members it holds itself.
 */
public class DepartmentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Both ints default to 0 when never set; this class gives them no further meaning.
     */
    private int orderIndex;
    private int status;
    /**
     * Holds members of this department only, not of any below it; null until set.
     */
    private List<Member> ownMembers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Member> getOwnMembers() {
        return ownMembers;
    }

    public void setOwnMembers(List<Member> ownMembers) {
        this.ownMembers = ownMembers;
    }
}
