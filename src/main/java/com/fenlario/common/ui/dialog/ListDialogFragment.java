/*
 * Shows a title and a list of strings in an AlertDialog. The owning activity receives the choice
 * through IListDialogListener. The title and items travel in the fragment arguments, so
 * onCreateDialog rebuilds the same list after the fragment is recreated.
 */
package com.fenlario.common.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A titled list to pick one item from; the pick goes to the activity, which implements
 * IListDialogListener.
 */
public class ListDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String TAG = "list_dialog";

    /**
     * The arguments Bundle is the only place the title and items are kept; fields would be lost
     * when the fragment is recreated.
     */
    public static void show(FragmentActivity activity, String title, String[] items) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, items);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read back from the arguments each time the dialog is built, and shared with the click
        // listener below.
        final String[] items = requireArguments().getStringArray(ARG_ITEMS);
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is looked up at click time, so a recreated activity still
                        // gets the choice. If the activity does not implement the interface, the
                        // choice is dropped, but the dialog still closes, because setItems
                        // dismisses on any tap.
                        if (getActivity() instanceof IListDialogListener) {
                            ((IListDialogListener) getActivity()).onListItemSelected(items[which], which);
                        }
                    }
                })
                .create();
    }
}
