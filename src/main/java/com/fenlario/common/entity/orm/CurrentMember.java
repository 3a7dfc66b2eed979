/*
 * Adds no fields of its own; it only gives Member's columns a second table name, current_members.
 */
package com.fenlario.common.entity.orm;

import com.fenlario.model.address.Member;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user's own copy of a Member row (ORMLite reads the columns from Member).
 */
@DatabaseTable(tableName = "current_members")
public class CurrentMember extends Member {
    private static final long serialVersionUID = 1L;
}
