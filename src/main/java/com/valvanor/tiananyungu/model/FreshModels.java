/*
 * Serializable data holders for images and the tags placed on them. Image carries URLs, pixel size
 * and a list of Labels. Each Label carries its text, id, pixel and percentage position, size, and
 * a direction string that getDirection maps to ImageTag.Direction.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.widget.imagetag.ImageTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class FreshModels extends BaseResult {


    public static class Image extends BaseModel implements Serializable {

        private static final long serialVersionUID = 1869075722044703746L;

        public String url;
        public String imageUrl;
        public String original;
        /**
         * 图片宽
         */
        public int width;
        /**
         * 图片高
         */
        public int height;

        public ArrayList<Label> label;
    }

    public static class Label extends BaseModel implements Serializable {
        private static final long serialVersionUID = -154585451749461406L;
        public String labelName;
        public String labelId;
        /**
         * 标签的x坐标 int
         */
        public int x;
        /**
         * 标签的y坐标 int
         */
        public int y;
        /**
         * 自身宽
         */
        public int width;
        /**
         * 自身高
         */
        public int height;
        /**
         * 水平方向的百分比 float
         */
        public float percentX;
        /**
         * 垂直方向的百分比 float
         */

        public float percentY;

        //左或者右
        public String direction;// left 标签文字右，原点在左 . right 标签在右

        public String uuid;

        public Label() {
            // Each construction gets a fresh random UUID, so two labels with the same name still
            // differ by uuid.
            uuid = UUID.randomUUID().toString();
        }

        public Label(String labelName) {
            this();
            this.labelName = labelName;
        }

        /**
         * The match is exact and case-sensitive: "left" gives Left and "right" gives Right, while
         * null, empty or any other value such as "Left" returns null.
         */
        public ImageTag.Direction getDirection() {
            if (!TextUtils.isEmpty(direction)) {
                if ("left".equals(direction)) {
                    return ImageTag.Direction.Left;
                } else if ("right".equals(direction)) {
                    return ImageTag.Direction.Right;
                }
            }
            return null;
        }

    }

}
