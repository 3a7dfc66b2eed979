/*
 * Serializable image record whose dimensions come either from set width and height or from an
 * imgSize string. A scale ratio is then derived from them.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FreshImage extends BaseModel implements Serializable{
    private static final long serialVersionUID = 3981075949182904730L;

    public String imgId; // 爆料关联多媒体的图片文件ID

    public String imgPath; // 图片绝对路径

    public String imgShortPath; // 图片相对路径

    public String imgSize; // 图片规格(格式:width,height)

    public float width;

    public float height;

    public ArrayList<FreshModels.Label> label; // 图片标签

    /**
     * Returns true at once if both dimensions are already positive. Otherwise it splits imgSize on
     * commas, so "640,480" sets width 640 and height 480 and returns true. It returns false when
     * imgSize is empty or has fewer than two parts.
     */
    public boolean paserSize() {

        if (width > 0 && height > 0) {
            return true;
        }

        if (!TextUtils.isEmpty(imgSize)) {
            String[] sz = imgSize.split(",");
            if (null != sz && sz.length >= 2) {
                // Float.parseFloat throws NumberFormatException if either part is not a number,
                // for example "640px,480".
                width = Float.parseFloat(sz[0]);
                height = Float.parseFloat(sz[1]);
                return true;
            }
        }
        return false;
    }

    /**
     * Width over height, so 640 by 480 gives about 1.333. It falls back to 1 when height is 0,
     * which avoids an infinite or NaN ratio.
     */
    public float getScale() {
        if (height == 0) {
            return 1f;
        }
        return this.width / this.height;
    }
}
