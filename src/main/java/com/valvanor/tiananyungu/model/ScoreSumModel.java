/*
 * Response carrying a credit total in Data, with a BigDecimal credit, park and user ids, type and
 * rule-index strings, and a last-update time string.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class ScoreSumModel extends BaseModel implements Serializable {

    /**
     * result : true
     * message : 成功
     */

    public boolean result;
    public Data data;
    public String message;

    /**
     * Non-static inner class, so an instance needs an enclosing ScoreSumModel.
     */
    public class Data {
        /**
         * credit : 0.00
         * id : 201702250932106
         * parkId : 1
         * type : 2
         * ruleIndex : 1
         * lastUpTime : 2017-04-25 10:10:04.0
         */

        public BigDecimal credit;
        public String userId;
        public String userName;
        public String id;
        public String parkId;
        public String userMobile;
        public String type;
        public String ruleIndex;
        public String lastUpTime;
    }
}
