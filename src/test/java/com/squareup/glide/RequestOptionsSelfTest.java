/*
 * Builds RequestOptionsSelf with the application context and checks what its constructor sets up:
 * the same default image as placeholder and error image, high priority, the automatic disk cache
 * strategy and a rounding transform.
 */
package com.squareup.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's shared Glide options. */
@RunWith(RobolectricTestRunner.class)
public class RequestOptionsSelfTest {

    @Test
    public void theOptionsThemselvesCarryThePlaceholderPriorityCacheAndRounding() {
        RequestOptionsSelf options = new RequestOptionsSelf(RuntimeEnvironment.getApplication());

        assertEquals(R.drawable.cc_bg_default_image, options.getPlaceholderId());
        assertEquals(R.drawable.cc_bg_default_image, options.getErrorId());
        assertEquals(Priority.HIGH, options.getPriority());
        assertEquals(DiskCacheStrategy.AUTOMATIC, options.getDiskCacheStrategy());
        // Glide keeps transformations keyed by resource class, and the Bitmap entry is the one
        // applied to decoded images.
        assertTrue(options.getTransformations().get(Bitmap.class) instanceof GlideRoundTransform);
    }
}
