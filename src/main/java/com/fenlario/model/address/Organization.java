/*
 * Maps one row of the ORMLite table "organizations" to a bean, with the row id stored in column
 * "_id". Only the annotated fields are stored; the member links and child organizations are lists
 * attached in memory.
 */
package com.fenlario.model.address;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A company or a department of the address book.
 */
@DatabaseTable(tableName = "organizations")
public class Organization implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The primary key, so ORMLite finds, updates and deletes the row by this value, and two
     * organizations with the same id share one row.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String parentId;
    @DatabaseField
    private String thisCompanyId;
    @DatabaseField
    private String headCompanyId;
    /**
     * orderIndex and status are ints, so an object that never set them, or a row read without a
     * value, holds 0.
     */
    @DatabaseField
    private int orderIndex;
    @DatabaseField
    private int status;
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads this list; an
     * organization read from the table has it null until setMemberDepts is called.
     */
    private java.util.List<MemberDept> memberDepts;
    /**
     * Also kept outside the table; an Organization can nest child Organization objects here, which
     * forms a tree in memory only.
     */
    private java.util.List<Organization> organizations;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getThisCompanyId() {
        return thisCompanyId;
    }

    public void setThisCompanyId(String thisCompanyId) {
        this.thisCompanyId = thisCompanyId;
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

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * organization.
     */
    public java.util.List<MemberDept> getMemberDepts() {
        return memberDepts;
    }

    public void setMemberDepts(java.util.List<MemberDept> memberDepts) {
        this.memberDepts = memberDepts;
    }

    public java.util.List<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(java.util.List<Organization> organizations) {
        this.organizations = organizations;
    }
}
