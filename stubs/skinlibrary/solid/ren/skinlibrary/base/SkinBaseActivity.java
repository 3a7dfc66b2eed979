package solid.ren.skinlibrary.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the skin library's base activity (solid.ren skinlibrary, not served by any registry).
 * A view added for skinning gets the default skin's resource for the attribute at once.
 */
public class SkinBaseActivity extends AppCompatActivity {

    /**
     * Applies the resource once, unlike the library, which keeps the view for later skin changes.
     */
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(this, attrValueResId));
        } else if ("background".equals(attrName)) {
            view.setBackgroundResource(attrValueResId);
        }
    }
}
