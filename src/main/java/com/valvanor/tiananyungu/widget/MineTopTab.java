/*
 * Tab view that inflates an icon and a name into itself and keeps its own selected flag. When the
 * tab is built from XML, its icon, name and initial selection come from the BottomTab styleable.
 * toggleSelect updates the flag and the icon's selected state, and isSelected reports that flag
 * rather than the view's own selection.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

public class MineTopTab extends LinearLayout {

    private ImageView iconIv;
    private TextView nameTv;
    private boolean isSelected = false;

    public MineTopTab(Context context) {
        super(context);
        init(context, null);
    }

    public MineTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.tab_mine_layout, this, true);
        iconIv = (ImageView)findViewById(R.id.icon);
        nameTv = (TextView)findViewById(R.id.name);
        // A tab built from code has no attributes, so it starts unselected and shows whatever the
        // layout provides.
        if (attrs == null) {
            return;
        }
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
            // The raw indices 0, 1 and 2 must stay aligned with the attribute positions in the
            // BottomTab styleable.
            CharSequence name = typedArray.getString(1);
            int icon = typedArray.getResourceId(0, 0);
            isSelected = typedArray.getBoolean(2, false);

            iconIv.setImageResource(icon);
            nameTv.setText(name);

            toggleSelect(isSelected);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleSelect(boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            iconIv.setSelected(true);
        } else {
            iconIv.setSelected(false);
        }
    }

    /**
     * Returns only the tab's own flag, so calling setSelected on this layout does not change what
     * this method reports.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setIcon(int res) {
        iconIv.setImageResource(res);
    }

    public void setName(int res) {
        nameTv.setText(res);
    }

    public void setName(String nameStr) {
        nameTv.setText(nameStr);
    }
}
