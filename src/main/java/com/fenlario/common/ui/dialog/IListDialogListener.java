/*
 * Receives the chosen text and its index from ListDialogFragment.
 */
package com.fenlario.common.ui.dialog;

/**
 * The activity behind a ListDialogFragment: told which item was picked.
 */
public interface IListDialogListener {
    void onListItemSelected(String value, int position);
}
