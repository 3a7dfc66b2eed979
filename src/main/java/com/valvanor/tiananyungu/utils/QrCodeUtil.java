/*
 * Encodes text into a black-on-white QR bitmap with ZXing, and can paint a smaller bitmap over the
 * centre of a bitmap. createQrCode returns a mutable bitmap, so it can serve as the target passed
 * to drawCenteredBitmap.
 */
package com.valvanor.tiananyungu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {

    /**
     * @param content  文字内容
     * @param size 图片大小　长宽一样
     * @return Bitmap 图片
     */
    public static Bitmap createQrCode(String content, int size) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Level H lets the code be read with roughly 30% of it obscured, which leaves room for
            // a centred logo. A margin of 0 removes the quiet zone, so the code fills the whole
            // bitmap.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE , size ,size,hints);
            int[] pixels ;
            // The dimensions are read back from the matrix, which can be larger than size when
            // size is too small for the code.
            int width = encode.getWidth();
            int height = encode.getHeight();
            pixels = new int[width * height];
            for(int i = 0; i < width; i++){
                for(int j = 0; j < height; j++){
                    if(encode.get(i,j)){
                        // The pixel array is row-major: the module at column i, row j goes to
                        // j*width+i. For example, column 3, row 2 of a 200-wide matrix lands at
                        // index 403.
                        pixels[j*width+i] = 0xff000000;
                    }else{
                        pixels[j*width+i] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用RGB_565
            Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels,0,width,0,0,width,height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returns null when encoding fails, so callers must check before drawing on the result.
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    public static void drawCenteredBitmap(Bitmap first, Bitmap bit, int size) {

        int w = bit.getWidth();
        int h = bit.getHeight();

        // Centres the bitmap, and first is painted in place. For example, with size 300 and a
        // 60×60 logo the offset is 120, giving a destination rect of 120..180 on both axes. size
        // should equal first's width and height.
        int offsetW = (size - w)/2;
        int offsetH = (size - h)/2;
        Rect rect = new Rect(offsetW, offsetH, offsetW+w, offsetH+h);

        Rect rect2 = new Rect(0, 0, w, h);

        Canvas canvas = new Canvas(first);
        canvas.drawBitmap(bit, rect2, rect, null);
    }

}
