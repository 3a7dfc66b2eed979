/*
 * Response for an image upload: a list of storage records, one per image, each giving its field
 * name, storage path, suffix, pixel width and height, and a result flag.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ImageUpload extends BaseModel {

    public List<ImageStorage> data;

    public static class ImageStorage extends BaseModel {
        public String fieldName;
        public String storagePath;
        public String postfix;
        public int imageWidth;
        public int imageHight;
        public boolean result;
    }
}
