/*
 * One bottom navigation tab: an icon, a label, a red-dot counter and a divider, inflated from a
 * layout into this RelativeLayout. The tab keeps its selected state in its own field, and that
 * state decides the label color and which icon is shown. toggleSelect applies the state: it loads
 * the icon from the file server through Glide when a URL is set, and otherwise uses a resource id.
 * The URL, icon and color setters only store values, so toggleSelect must be called afterwards for
 * them to show.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;

/**
 * 底部导航栏单个Tab
 */
public class BottomTab extends RelativeLayout {

    private ImageView iconIv;
    private TextView nameTv;
    private RedDotView mRedDotView;
    private View mDividerLine;

    ImageView mTarget;


    private boolean isSelected = false;

    private String normalIconUrl;
    private String selectedIconUrl;
    private int defaultIcon;
    private int defaultSelectedIcon;
    private String TextColor;
    private String SelectedTextColor;

    public BottomTab(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_btn, this, true);
        iconIv = (ImageView) findViewById(R.id.icon);
        nameTv = (TextView) findViewById(R.id.name);
        mRedDotView = (RedDotView) findViewById(R.id.red_dot_view);
        mDividerLine = findViewById(R.id.tab_top_divider);

        mTarget = new ImageView(context);

        // Attributes are read by index from the BottomTab styleable: 1 is the label, 0 the icon
        // resource, 2 the selected flag. Both default icons get the same resource, so until the
        // setters are used both states show the same image. Any exception is printed, and the tab
        // keeps whatever was already set.
        try {
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
                String text = typedArray.getString(1);
                int icon = typedArray.getResourceId(0, 0);
                defaultIcon = icon;
                defaultSelectedIcon = icon;
                isSelected = typedArray.getBoolean(2, false);
                iconIv.setImageResource(icon);
                nameTv.setText(text);
                toggleSelect(isSelected, false);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the state and refreshes the label color and icon. The fallback colors are
     * R.color.blue when selected and the platform darker_gray when not.
     */
    public void toggleSelect(boolean isSelected, boolean isAnimation) {
        this.isSelected = isSelected;

        if (isSelected) {
            setTextColor(nameTv, SelectedTextColor, R.color.blue);
            if (!TextUtils.isEmpty(selectedIconUrl)) {
                // The URL is appended to Global.getBaseFileServer(), and if loading fails Glide
                // shows defaultSelectedIcon. The unselected branch also center-crops the image.
                Glide.with(getContext()).load(Global.getBaseFileServer() + selectedIconUrl).error(defaultSelectedIcon).into(iconIv);
            } else {
                iconIv.setImageResource(defaultSelectedIcon);
            }
        } else {
            setTextColor(nameTv, TextColor, android.R.color.darker_gray);
            if (!TextUtils.isEmpty(normalIconUrl)) {
                Glide.with(getContext()).load(Global.getBaseFileServer() + normalIconUrl).centerCrop().error(defaultIcon).into(iconIv);
            } else {
                iconIv.setImageResource(defaultIcon);
            }
        }
    }

    /**
     * Returns this tab's own flag, set by toggleSelect, not the View's selected state.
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

    public void setName(String text) {
        nameTv.setText(text);
    }

    /**
     * Passes the count to the RedDotView, which decides how to show it.
     */
    public void setRedDotNum(int num) {
        mRedDotView.setUnCheckNum(num);
    }

    public View getIconView() {
        return iconIv;
    }

    public View getDividerLine() {
        return mDividerLine;
    }

    public void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public void setDefaultSelectedIcon(int defaultSelectedIcon) {
        this.defaultSelectedIcon = defaultSelectedIcon;
    }

    public void setTextColor(String textColor) {
        TextColor = textColor;
    }

    public void setSelectedTextColor(String selectedTextColor) {
        SelectedTextColor = selectedTextColor;
    }

    /**
     * An empty or null string uses the default resource color. Otherwise Color.parseColor is used,
     * which accepts #RRGGBB, #AARRGGBB or a color name; it throws on anything else, and the
     * default is used then. For example, "#FF0000" gives red.
     */
    private void setTextColor(TextView textView, String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            textView.setTextColor(getResources().getColor(defaultColor));
        } else {
            try {
                textView.setTextColor(Color.parseColor(colorStr));
            } catch (Exception e) {
                e.printStackTrace();
                textView.setTextColor(getResources().getColor(defaultColor));
            }
        }
    }
}
