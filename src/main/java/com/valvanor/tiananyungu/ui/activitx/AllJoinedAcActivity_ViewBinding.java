/*
 * Binds content_listview to the activity's mListView field and clears it again on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class AllJoinedAcActivity_ViewBinding implements Unbinder {
    private AllJoinedAcActivity target;

    public AllJoinedAcActivity_ViewBinding(AllJoinedAcActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AllJoinedAcActivity_ViewBinding(AllJoinedAcActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        AllJoinedAcActivity target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
