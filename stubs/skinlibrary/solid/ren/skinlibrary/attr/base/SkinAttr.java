package solid.ren.skinlibrary.attr.base;

import android.view.View;

/**
 * Stand-in for the skin library's SkinAttr (solid.ren skinlibrary, not served by any registry):
 * one skinnable attribute of a view. Members are named as the subclasses use them.
 */
public abstract class SkinAttr {

    /** The attribute's resource id. */
    protected int dIu;

    /** The resource type name: "color" or "drawable". */
    protected String attrValueTypeName;

    /** Applies the attribute to the view. */
    protected abstract void aQ(View view);

    /** Whether the resource is a drawable. */
    protected boolean aFK() {
        return "drawable".equals(attrValueTypeName) || "mipmap".equals(attrValueTypeName);
    }

    /** Whether the resource is a colour. */
    protected boolean aFL() {
        return "color".equals(attrValueTypeName);
    }
}
