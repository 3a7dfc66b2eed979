/*
 * Holds a paged list of topic groups. total and totalPages count the results, and rows carries
 * each Subject.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话题小组响应
 */

public class SubjectResp extends BaseResult {

    public int total;
    public int totalPages;
    public List<Subject> rows;

    public static class Subject extends BaseModel implements Serializable {
        /**
         * The fixed serialVersionUID keeps serialized Subject objects readable after compatible
         * class changes.
         */
        private static final long serialVersionUID = 8554628861830935300L;

        public String createTime;
        public String guide;
        public String id;
        public String imgPath;
        public String imagePath;
        public String name;
        public int orderIndex;
        public String realname;
        public int status;
        public int activityCount;
        public int topicCount;
    }
}
