/*
 * Serializable tree node: a department's id and name, its member list and a list of child
 * departments of the same type, so a whole hierarchy serializes as one object graph.
 */
package com.fenlario.model.address;

import java.io.Serializable;
import java.util.List;

/**
 * A department of an organization stamp, with its members and sub-departments.
 */
public class Department implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Fully qualified to the Member of this package; both lists stay null until set, so callers
     * must treat null as none.
     */
    private List<com.fenlario.model.address.Member> members;
    private List<Department> subDept;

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

    public List<com.fenlario.model.address.Member> getMembers() {
        return members;
    }

    public void setMembers(List<com.fenlario.model.address.Member> members) {
        this.members = members;
    }

    public List<Department> getSubDept() {
        return subDept;
    }

    public void setSubDept(List<Department> subDept) {
        this.subDept = subDept;
    }
}
