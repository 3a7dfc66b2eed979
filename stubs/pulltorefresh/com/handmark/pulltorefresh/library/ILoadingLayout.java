package com.handmark.pulltorefresh.library;

/**
 * Stand-in for handmark PullToRefresh's loading-layout interface (the library is served only as a
 * 2013 apklib that no longer builds): the header and footer shown while refreshing.
 */
public interface ILoadingLayout {

    /**
     * The library's interface also sets pull, release and refreshing labels.
     */
    void setLastUpdatedLabel(CharSequence label);
}
