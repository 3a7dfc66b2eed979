package com.fenlario.model.address;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one Rows object with lists of organizations and members; it has the same shape as
 * OrganizationResult's Rows but is a separate nested type, so the two are not interchangeable.
 */
public class OrganizationTreeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Rows rows;

    public Rows getRows() {
        return rows;
    }

    public void setRows(Rows rows) {
        this.rows = rows;
    }

    /** The companies (each with its departments) and their members. */
    public static class Rows implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * No setter exists, so these lists stay null unless something writes the fields
         * themselves.
         */
        private List<Organization> companies;
        private List<Member> members;

        public List<Organization> getCompanies() {
            return companies;
        }

        public List<Member> getMembers() {
            return members;
        }
    }
}
