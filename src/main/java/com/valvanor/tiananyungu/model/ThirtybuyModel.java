/*
 * Holds recommended product entries, each with name, brand, prices and attachment path.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class ThirtybuyModel extends BaseModel implements Serializable {

    public String current_session_user_index;
    public String system_result_key;

    public String app_result_key;
    public List<IndexRecommen> indexRecommendList;

    /**
     * Non-static inner class. The prices are typed Object, so readers must check their type before
     * use.
     */
    public class IndexRecommen {
        public String id;
        public String attachmentUrl;
        public Object privilegePrice;
        public String name;
        public String productBrandName;
        public Object productPrice;
        public String attachmentPrefix;
    }
}
