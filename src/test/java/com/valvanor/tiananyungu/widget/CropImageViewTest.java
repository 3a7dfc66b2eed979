/*
 * Builds a window with a 60-pixel red bar stacked above a CropImageView that fills the rest, gives
 * the view a 100×100 all-blue bitmap, and lets the main looper settle before cropping. It then
 * checks that the cropped bitmap's top-left and bottom-right pixels are both blue.
 */
package com.valvanor.tiananyungu.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The crop frame's picture, with the view below a bar in its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the window snapshot holds what was drawn
public class CropImageViewTest {

    @Test
    public void cropBelowABarHoldsThePictureInTheFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        View bar = new View(activity);
        bar.setBackgroundColor(Color.RED);
        // The bar pushes the crop view 60 pixels down in the window. Since the bar is the only red
        // drawn, a red pixel in the result would mean it was taken into the crop.
        screen.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, 60);
        CropImageView crop = new CropImageView(activity);
        screen.addView(crop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        activity.setContentView(screen);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        crop.setImageBitmap(picture);
        // Idling runs the pending layout and drawing, so the view has a size and content before
        // cropBitmap is called.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap cropped = crop.cropBitmap();
        // Checking opposite corners covers both edges of the crop.
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
    }
}
