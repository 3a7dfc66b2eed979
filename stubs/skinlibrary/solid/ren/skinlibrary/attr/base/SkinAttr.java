package solid.ren.skinlibrary.attr.base;

import android.view.View;

/**
 * Stand-in for the skin library's SkinAttr (solid.ren skinlibrary, not served by any registry):
 * one skinnable attribute of a view.
 */
public abstract class SkinAttr {

    /** The attribute's resource id. */
    protected int attrValueRefId;

    /** The resource type name: "color" or "drawable". */
    protected String attrValueTypeName;

    /** Applies the attribute to the view. */
    protected abstract void apply(View view);

    /** Whether the resource is a drawable. */
    protected boolean isDrawable() {
        return "drawable".equals(attrValueTypeName) || "mipmap".equals(attrValueTypeName);
    }

    /** Whether the resource is a colour. */
    protected boolean isColor() {
        return "color".equals(attrValueTypeName);
    }
}
