/*
 * Renders a QR code for an addfriends_ text at 300 pixels and checks its size. It then decodes the
 * code with ZXing's QRCodeReader to show that the text reads back unchanged.
 */
package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR card (My account) encodes "addfriends_<id>" in a square code that reads back as that text. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {

    @Test
    public void qrCardReadsBackItsContent() throws Exception {
        Bitmap code = QrCodeUtil.createQrCode("addfriends_13800000000", 300);
        assertEquals(300, code.getWidth());
        assertEquals(300, code.getHeight());

        // The code has no quiet zone; give the reader a white border, as a screen around the card does.
        int border = 40;
        // The bordered image is 300 + 2 × 40 = 380 pixels a side and is filled with opaque white
        // (0xffffffff) before the code is copied in.
        int side = 300 + 2 * border;
        int[] pixels = new int[side * side];
        java.util.Arrays.fill(pixels, 0xffffffff);
        int[] row = new int[300];
        for (int y = 0; y < 300; y++) {
            code.getPixels(row, 0, 300, 0, y, 300, 1);
            // Each 300-pixel row of the code is copied to row y + 40, column 40 of the larger
            // array. For example, row 0 starts at index 40 × 380 + 40 = 15240.
            System.arraycopy(row, 0, pixels, (y + border) * side + border, 300);
        }
        // HybridBinarizer turns the ARGB pixels into black and white for the reader.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(side, side, pixels)));
        assertEquals("addfriends_13800000000", new QRCodeReader().decode(image).getText());
    }
}
