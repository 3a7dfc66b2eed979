/*
 * BaseResult with a preview base string and a list of Serializable images, each holding an id, a
 * label name and a path.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class ImageList extends BaseResult {
    public String filePreviewUrl;
    public List<Image> list;

    public static class Image extends BaseModel implements Serializable {

        private static final long serialVersionUID = 372943364147031787L;
        public String id;
        public String labelName;
        public String path;
    }
}
