/*
 * Adds no fields of its own; it only gives User2's columns a second table name, current_user.
 */
package com.fenlario.common.entity.orm;

import com.fenlario.common.entity.User2;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user's own copy of a User2 row (ORMLite reads the columns from User2).
 */
@DatabaseTable(tableName = "current_user")
public class CurrentUser extends User2 {
    private static final long serialVersionUID = 1L;
}
