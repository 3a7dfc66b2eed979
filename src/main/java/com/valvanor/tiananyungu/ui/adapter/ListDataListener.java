/*
 * Callback for list screens to report loaded data or an empty result.
 */
package com.valvanor.tiananyungu.ui.adapter;

public interface ListDataListener {
    public String ACTIVITY = "activity";
    public String TOPIC = "topic";
    void onDataLoaded();
    void noData(String notNodataDesc);
}
