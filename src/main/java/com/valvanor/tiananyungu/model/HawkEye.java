/*
 * BaseResult with a preview base string and one entity holding content, an image, a sponsor and
 * praise data.
 */
package com.valvanor.tiananyungu.model;

public class HawkEye extends BaseResult {

    public String filePreviewUrl;
    public HawkEyeEntity hawkEye;

    public static class HawkEyeEntity {

        public String id;
        public String content;
        public FreshImage imageInfo;
        public String createTime;
        public String url;
        public int isPraised;
        public int praisedCount;
        public String name;
        public int type;
        public TopicUser sponsor;
        public String simpleDesc;
        /**
         * The int field is read as a flag where only 1 means praised; 0, 2 or a missing value all
         * give false.
         */
        public boolean isPraised() {
            return isPraised == 1;
        }
    }
}
