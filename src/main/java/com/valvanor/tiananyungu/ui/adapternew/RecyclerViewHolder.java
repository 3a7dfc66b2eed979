/*
 * Holds one row view and caches its child lookups by id in a SparseArray, so repeated getView
 * calls for an id that was found skip findViewById.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> itemViews = new SparseArray<>();

    RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = itemViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            itemViews.put(id, view);
        }
        return view;
    }

}
