/*
 * Bundles a list of DepartmentResult entries with a select time string; both are plain references
 * set and read through the accessors.
 */
package com.fenlario.model.address;

import java.io.Serializable;
import java.util.List;

/**
 * A company's address book: its departments, and the server time of the answer.
 */
public class OrganizationMembersResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DepartmentResult> addressBook;
    /**
     * Kept as a String, so this class does no time parsing and any comparison of times is left to
     * callers.
     */
    private String selectTime;

    public List<DepartmentResult> getAddressBook() {
        return addressBook;
    }

    public void setAddressBook(List<DepartmentResult> addressBook) {
        this.addressBook = addressBook;
    }

    public String getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(String selectTime) {
        this.selectTime = selectTime;
    }
}
