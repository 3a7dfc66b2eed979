/*
 * Callback that carries the chosen row's position, its text and the dialog's request code.
 */
package com.fenlario.common;

/**
 * Receives the item picked in a list dialog.
 */
public interface ITopicListDialogListener {
    void onListItemSelected(int position, String value, int requestCode);
}
