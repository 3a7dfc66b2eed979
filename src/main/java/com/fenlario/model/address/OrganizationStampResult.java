package com.fenlario.model.address;

import java.io.Serializable;
import java.util.List;

/**
 * Carries one list of Department objects, which the getter and setter hand back and replace by
 * reference, with no copy.
 */
public class OrganizationStampResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Department> departments;

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }
}
