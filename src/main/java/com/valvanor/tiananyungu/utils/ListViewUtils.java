/*
 * Scrolls a ListView back to its first row, using a smooth scroll where available and setting the
 * selection again after a delay so the list lands at the top.
 */
package com.valvanor.tiananyungu.utils;

import android.os.Build;
import android.widget.ListView;

public class ListViewUtils {
    private ListViewUtils() {
    }

    public static void scrollToTop(final ListView listView) {
        // A null list is ignored.
        if (listView == null) {
            return;
        }

        scrollToPosition(listView, 0);
        // The delayed setSelection runs 300 ms later and puts the list at row 0 once the smooth
        // scroll has had time to start.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 300);
    }

    public static void scrollToPosition(ListView listView, int position) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else {
            listView.setSelection(position);
        }
    }
}
