/*
 * Adds no fields of its own; it only gives Organization's columns a second table name,
 * current_organizations.
 */
package com.fenlario.common.entity.orm;

import com.fenlario.model.address.Organization;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user's own copy of a Organization row (ORMLite reads the columns from Organization).
 */
@DatabaseTable(tableName = "current_organizations")
public class CurrentOrganization extends Organization {
    private static final long serialVersionUID = 1L;
}
