/*
 * Wires HisroryActivityInfo's views by id. It assigns the four annotated fields and gives the back
 * icon, title and right text click listeners that all call onViewClicked. Those three views are
 * kept so unbind can detach the listeners. findRequiredView and castView fail when a view is
 * missing or has the wrong type, so the layout must contain every id used here.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class HisroryActivityInfo_ViewBinding implements Unbinder {
    private HisroryActivityInfo target;

    /**
     * These are kept only so unbind can remove the click listeners; the fields in target are
     * cleared separately.
     */
    private View ivLeftView;
    private View titleView;
    private View rightView;

    public HisroryActivityInfo_ViewBinding(HisroryActivityInfo target) {
        this(target, target.getWindow().getDecorView());
    }

    public HisroryActivityInfo_ViewBinding(final HisroryActivityInfo target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
        target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        ivLeftView = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before the previous one is
        // handled, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.yg_toolsbar_title, "field 'ygToolsbarTitle' and method 'onViewClicked'");
        target.ygToolsbarTitle = Utils.castView(view, R.id.yg_toolsbar_title, "field 'ygToolsbarTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.rule_webview, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        HisroryActivityInfo target = this.target;
        // Calling unbind twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLeft = null;
        target.ygToolsbarTitle = null;
        target.tvRight = null;
        target.webView = null;

        // Removing the listeners stops the views from holding the target through the anonymous
        // classes, which capture it.
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
