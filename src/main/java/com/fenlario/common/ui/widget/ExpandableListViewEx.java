/*
 * Keeps expanded groups of the list down to one: when a group expands and the collapse flag is
 * set, the previously expanded group is collapsed. Every constructor registers the two listeners
 * that track which group is open.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableListViewEx extends ExpandableListView {
    /** 弹出的位置 */
    private int expandPosition = -1;
    /** 收缩标记 */
    private boolean collapseFlag = true;

    public ExpandableListViewEx(Context context) {
        super(context);
        setOnGroupExpandCollapseListener();
    }

    public ExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupExpandCollapseListener();
    }

    public ExpandableListViewEx(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setOnGroupExpandCollapseListener();
    }

    /**
     * 暴露处理器，可以改收缩标记
     *
     * @param collapseFlag 收缩标记
     */
    public void setCollapseFlag(boolean collapseFlag) {
        this.collapseFlag = collapseFlag;
    }

    // 设置展开或者关闭的事件
    private void setOnGroupExpandCollapseListener() {
        setOnGroupCollapseListener(new OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
                // Only the tracked group resets the marker, so collapsing some other group leaves
                // tracking intact. This also runs when the expand listener below calls
                // collapseGroup, before the new position is stored.
                if (expandPosition == groupPosition) {
                    expandPosition = -1;// 重置
                }
            }
        });
        setOnGroupExpandListener(new OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // With the flag false the earlier group stays open, but the marker still moves to
                // the newly expanded group.
                if (expandPosition != -1 && collapseFlag)
                    collapseGroup(expandPosition);
                expandPosition = groupPosition;
            }
        });
    }
}
