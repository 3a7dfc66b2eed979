/*
 * Connects AddFriendsActivity's annotated fields and click handler to the views in a layout, in
 * the way Butter Knife does. The constructor looks up three typed fields and four clickable views
 * under the given root. It routes each click to target.Click through a debouncing listener and
 * keeps each clickable view so unbind can detach it. unbind can succeed only once, because it
 * clears target before clearing anything else.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class AddFriendsActivity_ViewBinding implements Unbinder {
    private AddFriendsActivity target;

    private View inviteView;
    private View createGroupView;
    private View scanCodeView;
    private View qrcodeView;

    public AddFriendsActivity_ViewBinding(AddFriendsActivity target) {
        // Uses the window's decor view as the root, so setContentView must have run before this
        // constructor or the lookups find nothing.
        this(target, target.getWindow().getDecorView());
    }

    public AddFriendsActivity_ViewBinding(final AddFriendsActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has the
        // wrong type; the quoted description names the field in that error.
        target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.cc_search_et, "field 'mSearchEt'", TextView.class);
        target.mSearchFrame = Utils.findRequiredViewAsType(source, R.id.cc_search_frame, "field 'mSearchFrame'", LinearLayout.class);
        target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.cc_myaccount_tv, "field 'mAccountTv'", TextView.class);
        // The returned view is kept in a field only so unbind can remove the listener later.
        view = Utils.findRequiredView(source, R.id.cc_invite_ll, "method 'Click'");
        inviteView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the current click's
        // frame has finished, then forwards the view to Click, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cc_createg_ll, "method 'Click'");
        createGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cc_scancode_ll, "method 'Click'");
        scanCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cc_myqrcode_iv, "method 'Click'");
        qrcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Click(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddFriendsActivity target = this.target;
        // A second unbind finds target already null and throws; target is nulled first so a
        // partial unbind is not retried.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields stops it from holding views after unbind.
        target.mSearchEt = null;
        target.mSearchFrame = null;
        target.mAccountTv = null;

        // Removing each listener breaks the view-to-activity link held by the anonymous listener
        // classes.
        inviteView.setOnClickListener(null);
        inviteView = null;
        createGroupView.setOnClickListener(null);
        createGroupView = null;
        scanCodeView.setOnClickListener(null);
        scanCodeView = null;
        qrcodeView.setOnClickListener(null);
        qrcodeView = null;
    }
}
