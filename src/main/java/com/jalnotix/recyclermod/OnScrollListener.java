/*
 * Callbacks for a scroll entering the dragging, settling or idle state, plus each scroll's
 * horizontal and vertical offsets.
 */
package com.jalnotix.recyclermod;

public interface OnScrollListener {

    void onScrollDragging();

    void onScrollSettling();

    void onScrollIdle();

    void onScrolled(int dx, int dy);

}
