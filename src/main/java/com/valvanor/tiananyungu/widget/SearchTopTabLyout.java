/*
 * Writes titles onto tabs that already exist: bindTitle copies the list, then sets tab i's text to
 * title i for as many positions as both have.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tabs of the service search. bindTitle keeps one title per tab, in tab order, and
 * writes each onto its tab.
 */
public class SearchTopTabLyout extends TabLayout {

    private final List<String> titles = new ArrayList<>();

    public SearchTopTabLyout(Context context) {
        super(context);
    }

    public SearchTopTabLyout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTitle(List<String> titleList) {
        // Copies instead of keeping the caller's list, so later changes to that list don't reach
        // titles.
        titles.clear();
        titles.addAll(titleList);
        // Titles with no tab and tabs with no title are left alone, e.g. 5 titles and 3 tabs set
        // only the first 3.
        for (int i = 0; i < getTabCount() && i < titles.size(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setText(titles.get(i));
            }
        }
    }
}
