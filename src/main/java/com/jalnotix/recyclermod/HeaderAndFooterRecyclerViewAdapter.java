/*
 * Builds one list from three runs of positions: headers, the wrapped adapter's items, then
 * footers. Positions and change events are shifted by the header count, and each header or footer
 * view gets its own negative view type from register. Holders of those types just wrap the stored
 * view; every other type is created and bound by the wrapped adapter. In a staggered grid, binding
 * also sets the full-span flag.
 */
package com.jalnotix.recyclermod;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the header/footer RecyclerView helpers (com.jalnotix.recyclermod)
 * that the first commit lacks, written from its callers.
 * Wraps a list adapter and shows header views above its items and footer views below them. Each
 * added header or footer gets its own view type; the wrapped adapter's view types must not be
 * negative. An optional empty view is shown while the wrapped adapter has no items.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast once so holders can be handed back to it; the wildcard type of the constructor argument
     * would not accept onBindViewHolder calls.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    /**
     * View types of the headers and footers in display order; the index in each list is the
     * position inside its run.
     */
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    private final List<Integer> mFooterTypes = new ArrayList<>();
    /**
     * Maps each header or footer view type to its view; a type absent here belongs to the wrapped
     * adapter.
     */
    private final SparseArray<View> mViewsByType = new SparseArray<>();
    /**
     * Counts up from Integer.MIN_VALUE, so types given out stay negative and cannot clash with the
     * wrapped adapter's non-negative types; types of removed views are never reused.
     */
    private int mNextType = Integer.MIN_VALUE;
    private View mEmptyView;
    private RecyclerView mRecyclerView;

    /**
     * Listens to the wrapped adapter and re-sends its changes at positions moved past the headers,
     * e.g. an insert at 0 with 2 headers is reported at 2.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        mInnerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mObserver);
    }

    public void addHeaderView(View header) {
        mHeaderTypes.add(register(header));
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (unregister(mHeaderTypes, header)) notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterTypes.add(register(footer));
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (unregister(mFooterTypes, footer)) notifyDataSetChanged();
    }

    /** The first footer, or null when there is none. */
    public View getFooterView() {
        return mFooterTypes.isEmpty() ? null : mViewsByType.get(mFooterTypes.get(0));
    }

    public int getFooterViewsCount() {
        return mFooterTypes.size();
    }

    public int getHeaderViewsCount() {
        return mHeaderTypes.size();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderTypes.size();
    }

    /**
     * Example: 2 headers, 5 items and 1 footer make 8 positions: 0-1 headers, 2-6 items, 7 the
     * footer.
     */
    public boolean isFooter(int position) {
        return position >= mHeaderTypes.size() + mInnerAdapter.getItemCount() && position < getItemCount();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            // Shown only while the wrapped adapter has no items; headers and footers do not count.
            mEmptyView.setVisibility(mInnerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private int register(View view) {
        int type = mNextType++;
        mViewsByType.put(type, view);
        return type;
    }

    private boolean unregister(List<Integer> types, View view) {
        for (int i = 0; i < types.size(); i++) {
            // Compared by identity, and only the first match is removed; types.remove(i) takes the
            // entry at index i and returns its type, which then leaves the map.
            if (mViewsByType.get(types.get(i)) == view) {
                mViewsByType.remove(types.remove(i));
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mHeaderTypes.size() + mInnerAdapter.getItemCount() + mFooterTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return mHeaderTypes.get(position);
        int innerPosition = position - mHeaderTypes.size();
        // A position past the items falls through to the footers, indexed from the end of the
        // items.
        if (innerPosition < mInnerAdapter.getItemCount()) return mInnerAdapter.getItemViewType(innerPosition);
        return mFooterTypes.get(innerPosition - mInnerAdapter.getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mViewsByType.get(viewType);
        if (view == null) return mInnerAdapter.onCreateViewHolder(parent, viewType);
        // Each header or footer is one view reused by every holder of its type, so it is detached
        // from any earlier parent first; a view cannot be added to a second parent.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // Default params fill the width and wrap the height, so a header made without params spans
        // the list.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Runs for every position, items included, so a recycled holder also gets its full-span
        // flag reset.
        setFullSpan(holder.itemView, position);
        int innerPosition = position - mHeaderTypes.size();
        if (!isHeader(position) && innerPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    /**
     * In a staggered grid, headers and footers (or, under ExStaggeredGridLayoutManager, whatever its
     * span lookup makes as wide as the grid) take the whole row. Set at bind time, before the grid
     * places the item.
     */
    private void setFullSpan(View itemView, int position) {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) return;
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        boolean fullSpan = isHeader(position) || isFooter(position);
        if (manager instanceof ExStaggeredGridLayoutManager
                && ((ExStaggeredGridLayoutManager) manager).getSpanSizeLookup() != null) {
            // The lookup is asked with the list position, headers included, and when set it
            // decides for every position, headers and footers too.
            fullSpan = ((ExStaggeredGridLayoutManager) manager).getSpanSizeLookup().getSpanSize(position)
                    >= manager.getSpanCount();
        }
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp;
        // Existing staggered params are reused; other params are copied, with their margins where
        // they have any, so the view keeps its size settings.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            slp = (StaggeredGridLayoutManager.LayoutParams) lp;
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            slp = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else if (lp != null) {
            slp = new StaggeredGridLayoutManager.LayoutParams(lp);
        } else {
            slp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Params are set again only when the flag changes or new params were made, since setting
        // them asks for a new layout.
        if (slp.isFullSpan() != fullSpan || slp != lp) {
            slp.setFullSpan(fullSpan);
            itemView.setLayoutParams(slp);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
